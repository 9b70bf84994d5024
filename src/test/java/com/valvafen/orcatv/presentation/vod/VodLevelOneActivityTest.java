/*
 * Exercises the VOD carousel screen and the tabbed screen it opens, against a server with a
 * logged-in user. Every activity goes through open, which records its controller so that tearDown
 * can destroy them all before stopping the server and clearing AppState. items reads the
 * carousel's visible children into a sorted list of names with the highlighted one starred, and
 * press sends a key and then drains the main looper, so that work posted by the key handling has
 * run before the next read.
 */
package com.valvafen.orcatv.presentation.vod;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.esp.technology.orca.pro.R;
import com.gtomato.android.ui.widget.CarouselView;
import com.valvafen.orcatv.StandIn;
import com.valvafen.orcatv.data.AppState;
import com.valvafen.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VodLevelOneActivityTest {
    private ApiStandIn server;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void logIn() {
        AppState.INSTANCE.clear();
        server = StandIn.start();
        StandIn.logIn();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        server.stop();
        AppState.INSTANCE.clear();
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The names of the visible items, sorted, with the highlighted one marked by '*'. */
    private static List<String> items(ViewGroup carousel) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < carousel.getChildCount(); i++) {
            View item = carousel.getChildAt(i);
            String name = ((TextView) item.findViewById(R.id.menu_item_name)).getText().toString();
            // A wrapping carousel can show the same item twice; only the first copy is kept, and
            // it alone decides whether the name gets the star.
            if (!names.contains(name) && !names.contains("*" + name)) names.add((item.isSelected() ? "*" : "") + name);
        }
        // '*' sorts before letters, so the highlighted name always comes first, as in [*Series,
        // Movies].
        Collections.sort(names);
        return names;
    }

    private static void press(VodLevelOneActivity activity, int key) {
        activity.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        // Draining the looper runs tasks posted while handling the key, such as the carousel's
        // select after a scroll, before the caller inspects the items.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keysMoveAndWrapTheHighlightAndAClickOpensTheSectionsTabs() {
        VodLevelOneActivity activity = open(VodLevelOneActivity.class, null);
        CarouselView carousel = activity.findViewById(R.id.vod_carousel_view);
        assertEquals(asList("*Movies", "Series"), items(carousel));
        List<List<String>> seen = new ArrayList<>();
        // With two sections, right from Movies reaches Series and right again wraps back to
        // Movies; left does the same in reverse, which gives the alternating expected lists.
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT}) {
            press(activity, key);
            seen.add(items(carousel));
        }
        List<String> series = asList("*Series", "Movies");
        List<String> movies = asList("*Movies", "Series");
        assertEquals(asList(series, movies, series, movies), seen);

        // The click goes to the highlighted child, whose click listener is expected to start
        // VodActivity.
        for (int i = 0; i < carousel.getChildCount(); i++) {
            if (carousel.getChildAt(i).isSelected()) {
                carousel.getChildAt(i).performClick();
                break;
            }
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VodActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the test builds VodActivity from that
        // intent itself.
        VodActivity tabs = open(VodActivity.class, intent);
        TabLayout tabLayout = tabs.findViewById(R.id.tabs);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) names.add(tabLayout.getTabAt(i).getText().toString());
        assertEquals(asList("All Movies", "Kids"), names);
        // The filter row is the container's first child, and it holds one TextView per filter.
        ViewGroup filters = (ViewGroup) ((ViewGroup) tabs.findViewById(R.id.filter_container)).getChildAt(0);
        names.clear();
        for (int i = 0; i < filters.getChildCount(); i++) names.add(((TextView) filters.getChildAt(i)).getText().toString());
        assertEquals(asList("genre", "year"), names);
    }

    @Test
    public void withoutVodSectionsKeysDoNothingAndTheTabsCloseWithTheirToast() {
        // Clearing the state after login leaves no VOD sections, which is the case this test
        // covers.
        AppState.INSTANCE.clear();
        VodLevelOneActivity carousel = open(VodLevelOneActivity.class, null);
        press(carousel, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(carousel, KeyEvent.KEYCODE_DPAD_LEFT);
        assertFalse(carousel.isFinishing());
        // Section 0 is requested although no section exists; the screen must toast and finish
        // instead of crashing.
        VodActivity tabs = open(VodActivity.class, new Intent().putExtra("Key_SECTION_INDEX", 0));
        assertEquals("Vod is not available, You should restart the application", ShadowToast.getTextOfLatestToast());
        assertTrue(tabs.isFinishing());
    }
}
