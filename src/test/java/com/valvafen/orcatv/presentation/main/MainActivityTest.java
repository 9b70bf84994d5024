/*
 * Drives MainActivity under Robolectric for a logged-in user with one stored favourite. It covers
 * tile labels, clock texts, focus images and scaling, and the double back press. It also covers
 * tiles opening live TV and the other screens, language switching, bus events, the push shutdown
 * countdown and channel lookup. The setup turns touch mode off so requestFocus moves focus, writes
 * the favourite before the login, and fully starts the activity. The teardown destroys the
 * activity, stops the server and restores favourites, locale and touch mode.
 */
package com.valvafen.orcatv.presentation.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.esp.technology.orca.pro.R;
import com.valvafen.orcatv.StandIn;
import com.valvafen.orcatv.bus.events.BackEvent;
import com.valvafen.orcatv.bus.events.ChannelIndexEvent;
import com.valvafen.orcatv.bus.events.ClickEvent;
import com.valvafen.orcatv.bus.events.ExitEvent;
import com.valvafen.orcatv.bus.events.SpinnerSelectEvent;
import com.valvafen.orcatv.data.AppState;
import com.valvafen.orcatv.data.model.live.TvList;
import com.valvafen.orcatv.presentation.EmptyActivity;
import com.valvafen.orcatv.presentation.OrcaTvApplication;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;
import com.valvafen.orcatv.presentation.livetv.TvMenuActivity;
import com.valvafen.orcatv.presentation.livetv.service.FireBaseService;
import com.valvafen.orcatv.presentation.livetv.views.CustomTextClock;
import com.valvafen.orcatv.presentation.settings.SettingsActivity;
import com.valvafen.orcatv.presentation.vod.VodLevelOneActivity;
import com.valvafen.standin.ApiStandIn;

import io.paperdb.Paper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Saved so that a test switching to French leaves the locale as it was for later tests.
     */
    private final Locale locale = Locale.getDefault();
    private ApiStandIn server;
    private ActivityController<MainActivity> home;

    @Before
    public void openHomeBehindTheLogin() {
        // With touch mode off, requestFocus and focusSearch move focus as key navigation does.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        AppState.INSTANCE.clear();
        HashMap<String, String> favorites = new HashMap<>();
        favorites.put("1-102", "Metro Report");
        Paper.book().write(AppState.FAVORITES_KEY, favorites);
        server = StandIn.start();
        StandIn.logIn();
        // setup() takes the activity through create, start and resume, so views and listeners are
        // live.
        home = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void leave() {
        home.pause().stop().destroy();
        server.stop();
        Paper.book().delete(AppState.FAVORITES_KEY);
        Locale.setDefault(locale);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @Test
    public void homeShowsTilesClockFocusImagesAndBackTwiceLeaves() {
        MainActivity a = home.get();
        assertEquals(Arrays.asList("Live TV", "Favorites", "Movies", "Settings"),
                texts(a, R.id.liveTv, R.id.favorite, R.id.movie, R.id.config));
        assertTrue(text(a, R.id.time_id).matches("\\d\\d:\\d\\d"));
        // The date text is a space followed by the day of the month.
        assertTrue(text(a, R.id.date_id).matches(" \\d{1,2}"));
        Calendar now = Calendar.getInstance();
        // Three-letter day names start with Sunday, since Calendar.DAY_OF_WEEK is 1 on Sunday.
        // Tuesday is 3, so it takes characters 6 to 9.
        assertEquals("dimlunmarmerjeuvensam".substring(3 * now.get(Calendar.DAY_OF_WEEK) - 3,
                3 * now.get(Calendar.DAY_OF_WEEK)), text(a, R.id.day_text_clock));
        // Calendar.MONTH counts from 0, so March, which is 2, takes characters 6 to 9.
        assertEquals("janfévmaravrmaijuijuiaoûsepoctnovdéc".substring(3 * now.get(Calendar.MONTH),
                3 * now.get(Calendar.MONTH) + 3), text(a, R.id.month_text_clock));

        View tv = a.findViewById(R.id.btn_tv);
        tv.requestFocus();
        // A focused tile shows its focused drawable and goes back to the plain one once focus
        // leaves.
        assertEquals(R.drawable.focused_livetv_image, image(a, R.id.live_tv_image));
        View favorite = tv.focusSearch(View.FOCUS_RIGHT);
        favorite.requestFocus();
        assertEquals(R.drawable.live_tv, image(a, R.id.live_tv_image));
        assertEquals(R.drawable.focused_favorite_image, image(a, R.id.favorite_image));
        // Lets the scale change finish: the focused tile reaches 1.1 and the other returns to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1.1f, favorite.getScaleX(), 0.01f);
        assertEquals(1f, tv.getScaleX(), 0.01f);

        // The first back press only shows a toast; the second finishes the activity.
        pressBack(a);
        assertEquals(a.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        pressBack(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void dayAndMonthNamesFollowTheDateChange() {
        MainActivity a = home.get();
        // A LiveTvActivity for group 1 supplies the CustomTextClock whose text is checked after
        // the broadcast.
        ActivityController<LiveTvActivity> live = Robolectric.buildActivity(LiveTvActivity.class,
                new Intent().putExtra("ID_GROUP", 1)).setup();
        CustomTextClock clock = clock(live.get().getWindow().getDecorView());
        String day = text(a, R.id.day_text_clock);
        String month = text(a, R.id.month_text_clock);
        ((TextView) a.findViewById(R.id.day_text_clock)).setText("");
        ((TextView) a.findViewById(R.id.month_text_clock)).setText("");
        // Both formats are set to fixed text, so the check below passes only if the date change
        // rewrites the clock.
        clock.setFormat12Hour("'yesterday'");
        clock.setFormat24Hour("'yesterday'");
        // Sent from the activity and handled once the main looper idles.
        a.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(day, month), texts(a, R.id.day_text_clock, R.id.month_text_clock));
        String date = clock.getText().toString();
        assertTrue(date, date.startsWith(day) && date.contains(" " + month + " "));
        live.pause().stop().destroy();
    }

    /**
     * Searches the view tree depth-first for the first CustomTextClock and returns null if there
     * is none.
     */
    private static CustomTextClock clock(View view) {
        if (view instanceof CustomTextClock) return (CustomTextClock) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CustomTextClock found = clock(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void tilesOpenFavoritesLiveTvMoviesAndSettings() {
        MainActivity a = home.get();
        a.findViewById(R.id.btn_favorite).performClick();
        // The favourites tile opens live TV with the FAVORITE group and its only channel.
        assertEquals(Arrays.asList("FAVORITE", "Metro Report"), liveTv(started(a)));

        a.findViewById(R.id.btn_tv).performClick();
        // Built from the intent the live TV tile started and only created. Its group list is the
        // first child of its content view.
        TvMenuActivity menu = Robolectric.buildActivity(TvMenuActivity.class,
                started(a)).create().get();
        ListView groups = (ListView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Sports", groups.getAdapter().getItem(1));
        // Clicking position 1 opens Sports with its four channels.
        groups.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("Sports", "Stadium One", "Stadium Two", "Racing Line", "Court Side"),
                liveTv(shadowOf(menu).getNextStartedActivity()));

        a.findViewById(R.id.btn_movies).performClick();
        assertEquals(VodLevelOneActivity.class.getName(), started(a).getComponent().getClassName());
        a.findViewById(R.id.btn_config).performClick();
        assertEquals(SettingsActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void choosingFrenchRecreatesHomeInFrench() {
        ((Spinner) home.get().findViewById(R.id.lang_spinner)).setSelection(1);
        // Polls until the live TV label reads in French, reading home.get() again on every check.
        StandIn.idleUntil(() -> "TV en direct".equals(text(home.get(), R.id.liveTv)));
        assertEquals("fr", home.get().getLanguageManager().getLanguage());
        assertEquals(1, ((Spinner) home.get().findViewById(R.id.lang_spinner)).getSelectedItemPosition());
    }

    @Test
    public void busEventsDriveHome() {
        MainActivity a = home.get();
        // A BackEvent on the bus shows the same first-press toast as the back key.
        OrcaTvApplication.bus.post(new BackEvent());
        assertEquals(a.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());

        OrcaTvApplication.bus.post(new ClickEvent(R.id.btn_config));
        assertEquals(SettingsActivity.class.getName(), started(a).getComponent().getClassName());

        Spinner spinner = a.findViewById(R.id.lang_spinner);
        OrcaTvApplication.bus.post(new SpinnerSelectEvent(1));
        assertEquals(1, spinner.getSelectedItemPosition());
        // Back to the first language before the channel events.
        OrcaTvApplication.bus.post(new SpinnerSelectEvent(0));

        // Channel 1 is 102, a favourite that stays in its own group and is listed once (13 channels).
        OrcaTvApplication.bus.post(new ChannelIndexEvent(1));
        assertEquals(1, started(a).getIntExtra("ID_GROUP", 0));
        // Index 13 is past the last of the 13 channels, so no activity starts.
        OrcaTvApplication.bus.post(new ChannelIndexEvent(13));
        assertNull(started(a));

        // ExitEvent starts EmptyActivity and finishes home.
        OrcaTvApplication.bus.post(new ExitEvent());
        assertEquals(EmptyActivity.class.getName(), started(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void pushWithAppExitShowsTheShutdownCountdown() {
        MainActivity a = home.get();
        // The service is created and started with an intent holding the app_exit extra.
        ServiceController<FireBaseService> push = Robolectric.buildService(FireBaseService.class,
                new Intent().putExtra("app_exit", "true")).create().startCommand(0, 1);
        // Waits for the shutdown container to become visible before its text is read.
        StandIn.idleUntil(() -> a.findViewById(R.id.main_shutdown_message_container).getVisibility() == View.VISIBLE);
        push.destroy();
        String message = text(a, R.id.main_shutdown_message);
        // The countdown number varies, so only the close text at the start and the seconds text at
        // the end are checked.
        assertTrue(message, message.startsWith(a.getString(R.string.close)) && message.endsWith(a.getString(R.string.sec)));
    }

    @Test
    public void channelManagerFindsChannelsAndNothingForUnknownIds() {
        // The channel manager is the same TvList type, so findById gives a channel for a known id
        // and null for an unknown one.
        TvList tv = AppState.INSTANCE.getChannelManager();
        assertEquals("Metro Report", tv.findById(102).getName());
        assertNull(tv.findById(999));
    }

    /**
     * Takes the next started intent from the shadow, or null. Each call consumes one intent.
     */
    private static Intent started(MainActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static List<String> liveTv(Intent intent) {
        // Only created; then its group title and every channel name from the adapter are collected
        // in order.
        LiveTvActivity live = Robolectric.buildActivity(LiveTvActivity.class, intent).create().get();
        List<String> shown = texts(live, R.id.live_tv_group);
        ListView channels = live.findViewById(R.id.live_tv_channels);
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            shown.add((String) channels.getAdapter().getItem(i));
        }
        return shown;
    }

    private static void pressBack(MainActivity a) {
        // Sends the down and then the up event of one back press.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static int image(MainActivity a, int id) {
        // The resource id the drawable was created from, as Robolectric records it.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> texts(android.app.Activity a, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(a, id));
        }
        return texts;
    }
}
