/*
 * Home screen with four focusable tiles (live TV menu, movies, a favorite channel, settings), a
 * language spinner, a clock and day and month labels. onCreate binds the views, sizes the tile
 * images from the display height, and wires click and focus listeners; every focus change scales
 * the view and swaps each tile image between its focused and plain drawable. Subscribed bus events
 * replay back presses, clicks, spinner picks and channel picks on the UI thread. A notification
 * whose exit key reads true shows a countdown and then ends the app. A date-change receiver lives
 * from onCreate to onDestroy.
 */
package com.valvafen.orcatv.presentation.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import com.esp.technology.orca.pro.R;
import com.squareup.otto.Subscribe;
import com.valvafen.orcatv.data.AppState;
import com.valvafen.orcatv.data.contract.channel.Channel;
import com.valvafen.orcatv.bus.events.BackEvent;
import com.valvafen.orcatv.bus.events.ChannelIndexEvent;
import com.valvafen.orcatv.bus.events.ClickEvent;
import com.valvafen.orcatv.bus.events.ExitEvent;
import com.valvafen.orcatv.bus.events.NotificationEvent;
import com.valvafen.orcatv.bus.events.SpinnerSelectEvent;
import com.valvafen.orcatv.presentation.EmptyActivity;
import com.valvafen.orcatv.presentation.OrcaTvApplication;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;
import com.valvafen.orcatv.presentation.livetv.TvMenuActivity;
import com.valvafen.orcatv.presentation.main.adapter.LanguageAdapter;
import com.valvafen.orcatv.presentation.settings.SettingsActivity;
import com.valvafen.orcatv.presentation.vod.VodLevelOneActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class MainActivity extends BaseActivity implements ChannelSelectListener {
    /**
     * Countdown length in milliseconds before the app closes on an exit notification; seconds are
     * shown truncated, so a tick at 4999 ms reads as 4.
     */
    private static final int CLOSE_DELAY = 5000;
    //current time clock
    private TextClock dateClock;
    private TextClock timeClock;
    private TextView dayText;
    private TextView monthText;

    /**
     * Time of the last back press that only showed the hint; starting at 0 means the first press
     * always falls outside the two-second window.
     */
    private long lastBackPressTime = 0;
    private ImageView logoView;
    /**
     * Picks sc_main_groups over sc_main in onResume, keeps onPause from resetting to sc_main, and
     * lets closeTvMenu act; only restoreState and closeTvMenu change it.
     */
    private boolean groupsMode = false;
    /**
     * Read from the "logo" key by restoreState, which then sets groupsMode to its negation.
     */
    private boolean logoShown;

    private ImageView liveTvImage;
    private ImageView favoriteImage;
    private ImageView movieImage;
    private ImageView configImage;

    private TextView liveTvText;
    private TextView configText;
    private TextView movieText;
    private TextView favoriteText;

    private RelativeLayout shutdownContainer;
    private TextView shutdownMessage;

    private LanguageAdapter languageAdapter;
    private Spinner languageSpinner;
    private ImageView languageArrow;
    private FrameLayout tvButton;
    private FrameLayout moviesButton;
    private FrameLayout favoriteButton;
    private FrameLayout configButton;

    /**
     * Registered in onCreate and unregistered in onDestroy, so the labels keep updating while the
     * activity is paused or stopped.
     */
    private final BroadcastReceiver dateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // the labels follow the date, as the clock's day number does
            dayText.setText(getDayName());
            monthText.setText(getMonthName());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        shutdownContainer = findViewById(R.id.main_shutdown_message_container);
        shutdownMessage = findViewById(R.id.main_shutdown_message);
        dateClock = findViewById(R.id.date_id);
        timeClock = findViewById(R.id.time_id);
        dayText = findViewById(R.id.day_text_clock);
        monthText = findViewById(R.id.month_text_clock);

        // time and date format and layout font
        dateClock.setTypeface(OrcaTvApplication.oswaldSemiBold);
        timeClock.setTypeface(OrcaTvApplication.oswaldSemiBold);
        // On API 17 and up, kk gives 24-hour time with hours 1 to 24 and hh a two-digit 12-hour
        // time, and the day and month labels are filled; below that the labels keep their layout
        // text.
        if (android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
            //time and date clock format for version < lollipop
            timeClock.setFormat24Hour("kk:mm");
            timeClock.setFormat12Hour("hh:mm");
            dayText.setText(getDayName());
            monthText.setText(getMonthName());

        }
        // Registered at every API level; onDestroy unregisters it.
        registerReceiver(dateReceiver, new IntentFilter(Intent.ACTION_DATE_CHANGED));
        // Runs after the block above, so on API 21 and up its patterns win: at half past midnight
        // HH shows 00:30 where kk showed 24:30, and a null 12-hour pattern leaves that mode to
        // TextClock's default.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //time and date clock format for version > kitkat
            timeClock.setFormat24Hour("HH:mm");
            timeClock.setFormat12Hour(null);
        }
        liveTvImage = findViewById(R.id.live_tv_image);
        favoriteImage = findViewById(R.id.favorite_image);
        configImage = findViewById(R.id.config_image);
        movieImage = findViewById(R.id.movie_image);

        // Tile images are the display height divided by 1.7 and rounded: a 1080-pixel display
        // gives 635.29, so 635.
        int height = (int) (Math.round(getWindowManager().getDefaultDisplay().getHeight()/1.7));

        // One params instance is shared by all four images, so a later change to it reaches each
        // of them.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                height
                );
        liveTvImage.setLayoutParams(params);
        liveTvImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        favoriteImage.setLayoutParams(params);
        favoriteImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        configImage.setLayoutParams(params);
        configImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        movieImage.setLayoutParams(params);
        movieImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        liveTvText = findViewById(R.id.liveTv);
        configText = findViewById(R.id.config);
        favoriteText = findViewById(R.id.favorite);
        movieText = findViewById(R.id.movie);


        // The spinner must be found before initButtons, which attaches a focus listener to it.
        initLanguageSpinner();
        initButtons();

        // Where the isPhone resource is false, focus starts on the live TV tile and its image
        // shows the focused drawable.
        if (!getResources().getBoolean(R.bool.isPhone)) {
            tvButton.requestFocus();
            liveTvImage.setImageResource(R.drawable.focused_livetv_image);
        }


        logoView = findViewById(R.id.logo);
        // restoreState runs here and again from onRestoreInstanceState; both runs read the same
        // bundle and set the same two fields.
        if(savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }
    /**
     * Today's French long weekday name in the default time zone, cut to three characters: mercredi
     * gives mer.
     */
    private String getDayName(){
        Locale locale = Locale.FRENCH;
        Calendar cal = GregorianCalendar.getInstance(TimeZone.getDefault(), locale);
        String dayName = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale);
        return dayName.substring(0, 3);
    }
    /**
     * Three-letter French month name for the default time zone: février gives fév, and mai stays
     * mai since it is exactly three long.
     */
    private String getMonthName(){
        Locale locale = Locale.FRENCH;
        Calendar cal = GregorianCalendar.getInstance(TimeZone.getDefault(), locale);
        String monthName = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, locale);
        return monthName.substring(0, 3);
    }
    @Override
    public void onResume() {
        super.onResume();

        // The screen key passed to setScreen follows groupsMode each time the activity comes back
        // to the foreground.
        if(groupsMode) {
            setScreen("sc_main_groups");
        }
        else {
            setScreen("sc_main");
        }
    }

    private void initButtons() {
        tvButton = findViewById(R.id.btn_tv);
        moviesButton = findViewById(R.id.btn_movies);
        configButton = findViewById(R.id.btn_config);
        favoriteButton = findViewById(R.id.btn_favorite);

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up channel id -3200 in the shared channel manager; when it is missing the
                // click does nothing, otherwise live TV opens on that channel's group.
                Channel c = AppState.INSTANCE.getChannelManager().findById(-3200);
                if(c == null)
                    return;

                onChannelSelected(c);
            }
        });

        // Each of these starts a new activity without finishing this one, so back returns to this
        // screen.
        tvButton.setOnClickListener(new TvMenuClickListener());
        moviesButton.setOnClickListener(new VodClickListener());
        configButton.setOnClickListener(new SettingsClickListener());


        // The spinner shares the scale and image refresh, and updateFocusImages also sets the
        // spinner's arrow colour.
        tvButton.setOnFocusChangeListener(new FocusScaleListener());
        favoriteButton.setOnFocusChangeListener(new FocusScaleListener());
        moviesButton.setOnFocusChangeListener(new FocusScaleListener());
        configButton.setOnFocusChangeListener(new FocusScaleListener());
        languageSpinner.setOnFocusChangeListener(new FocusScaleListener());

        // Focusable so D-pad navigation can land on the tiles.
        configButton.setFocusable(true);
        moviesButton.setFocusable(true);
        tvButton.setFocusable(true);
        favoriteButton.setFocusable(true);

    }

    private void initLanguageSpinner() {
        languageSpinner = findViewById(R.id.lang_spinner);
        languageArrow = findViewById(R.id.lang_spinner_arrow);
        languageSpinner.setOnItemSelectedListener(new SpinnerItemListener());
        languageSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(v.hasFocus()){
                    languageArrow.setImageResource(R.drawable.down_arrow_yellow);
                }else{
                    languageArrow.setImageResource(R.drawable.down_arrow_white);
                }
            }
        });
        languageAdapter = new LanguageAdapter(this, R.layout.layout_spinner_item, R.id.name, org.videolan.R.id.icon);

        languageSpinner.setAdapter(languageAdapter);
        int index = languageAdapter.indexOfLanguage(getLanguageManager().getLanguage());

        // Only positive indexes are applied: 0 is already the spinner's default row, and a
        // negative result leaves row 0 selected.
        if(index > 0) {
            languageSpinner.setSelection(index);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreState(savedInstanceState);
    }



    /**
     * With "logo" true, groupsMode becomes false and the main screen key is set; with "logo" false
     * or absent, getBoolean yields false, groupsMode becomes true and nothing else changes here.
     */
    private void restoreState(Bundle savedInstanceState) {
        logoShown = savedInstanceState.getBoolean("logo");
        groupsMode = !logoShown;

        //restore the instances based on the saved state
        if (!groupsMode){
            setScreen("sc_main");
            closeTvMenu();
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Outside groups mode the key goes back to sc_main; in groups mode the groups key is left
        // in place.
        if(!groupsMode)
            setScreen("sc_main");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(dateReceiver);
    }

    @Override
    public void onBackPressed() {
        // Fragment back stack entries are popped first; only an empty stack leads to the exit
        // check.
        if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        //to exit
        final long now = Calendar.getInstance().getTimeInMillis();
        // A second press within two seconds exits: a first press at 10000 ms records 10000; a
        // press at 11500 passes since 9500 < 10000, while one at 12500 fails (10500) and starts a
        // new window with another toast.
        if(now - 2 * 1000 < lastBackPressTime) {
            super.onBackPressed();
            return;
        }

        lastBackPressTime = now;
        Toast.makeText(this, R.string.press_back_again, Toast.LENGTH_SHORT).show();
    }

    private void closeTvMenu(){
        if(groupsMode) {
            // Acts only in groups mode: removes the fragment tagged tv-bottom-menu, sets the
            // screen key back to sc_main and clears groupsMode.
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("tv-bottom-menu")).commit();
            setScreen("sc_main");
            groupsMode = false;

        }
    }

    @Override
    public void onChannelSelected(Channel channel) {
        // Only the channel's group id is passed, under the ID_GROUP extra; the channel's own
        // identity does not reach LiveTvActivity.
        final int groupId = channel.getGroupId();
        Intent intent = new Intent(MainActivity.this, LiveTvActivity.class);
        intent.putExtra("ID_GROUP",groupId);
        startActivity(intent);
    }

    @Subscribe
    public void onBack(BackEvent e) {
        // Subscribers may be called on the thread that posted the event, so this and the other
        // handlers below run their view work on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                onBackPressed();
            }
        });
    }

    @Subscribe
    public void onClickEvent(ClickEvent c) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Replays a click on the view with the event's id, so a remote command runs the
                // same listener as a real press.
                findViewById(c.getViewId()).performClick();
            }
        });
    }

    @Subscribe
    public void onSpinnerSelect(SpinnerSelectEvent e) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    int index = e.getIndex();
                    // The index is checked against the adapter count; a valid pick fires
                    // SpinnerItemListener, which recreates the activity if the language changes.
                    // Any exception is dropped.
                    if(index >= 0 && index < languageSpinner.getAdapter().getCount())
                        languageSpinner.setSelection(index);
                } catch (Exception err) {  }


            }
        });
    }
    @Subscribe
    public void onChannelIndex(ChannelIndexEvent e) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    List<Channel> ch = AppState.INSTANCE.getChannelManager().getChannels();

                    // The index is a position in the channel manager's list, not a channel id;
                    // out-of-range values do nothing.
                    int index = e.getIndex();
                    if(index >= 0 && index < ch.size()) {
                            onChannelSelected(ch.get(index));
                    }
                } catch (Exception err) {  }


            }
        });
    }
    @Subscribe
    public void onExit(ExitEvent e){
        // EmptyActivity is started before this activity finishes.
        startActivity(new Intent(this, EmptyActivity.class));
        finish();
    }
    @Subscribe
    public void getNotificationData(NotificationEvent notificationEvent){
        Map<String,String> data = notificationEvent.getData();
        for(String key : data.keySet()){
            // Any key containing exit, such as exit or app_exit, with the value exactly true
            // (case-sensitive) starts a countdown; each matching key starts its own.
            if(key.contains("exit")&& data.get(key).equals("true")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shutdownContainer.setVisibility(View.VISIBLE);
                        // Ticks every 1000 ms over CLOSE_DELAY, showing the close text, the whole
                        // seconds left and the seconds text.
                        new CountDownTimer(CLOSE_DELAY,1000){

                            @Override
                            public void onTick(long millisUntilFinished) {
                               shutdownMessage.setText(getString(R.string.close) + millisUntilFinished / 1000 + getString(R.string.sec));
                            }

                            @Override
                            public void onFinish() {
                                // Both branches finish this activity and those below it in the
                                // task with the same affinity, then end the process with status 1;
                                // the check only chooses the framework call or its compat form.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    MainActivity.this.finishAffinity();
                                    System.exit(1);
                                }
                                else {
                                    ActivityCompat.finishAffinity(MainActivity.this);
                                    System.exit(1);
                                }
                            }
                        }.start();

                    }
                });

            }
        }
    }

    private class VodClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startActivity(new Intent(MainActivity.this, VodLevelOneActivity.class));

        }
    }

    private class TvMenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startActivity(new Intent(MainActivity.this, TvMenuActivity.class));

        }
    }

    private class SettingsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startActivity(new Intent(MainActivity.this, SettingsActivity.class));
        }
    }

    /**
     * Saves a newly chosen language and recreates the activity so its views reload in it; the
     * equality check keeps the recreated activity, whose spinner is preset to the saved language,
     * from recreating again.
     */
    private class SpinnerItemListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String savedLang = getLanguageManager().getLanguage();
            String selectedLang = languageAdapter.getLanguageCodes()[position];

            if(!savedLang.equals(selectedLang)) {
                getLanguageManager().setLanguage(MainActivity.this, selectedLang);
                recreate();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    }



    private class FocusScaleListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Scales to 110% while focused and back to 100% over 200 ms, then refreshes every tile
            // image; a focus move fires this for both the view losing focus and the view gaining
            // it.
            v.animate().scaleY(hasFocus ? 1.1f : 1f).scaleX(hasFocus ? 1.1f : 1f).setDuration(200).start();
            updateFocusImages();

        }
    }
    /**
     * Each tile's image, and the language arrow, follows whether its own view currently has focus.
     */
    private void updateFocusImages(){
        // hasFocus on a tile's FrameLayout is also true when a child inside it holds focus.
        if (tvButton.hasFocus()){
            liveTvImage.setImageResource(R.drawable.focused_livetv_image);

        }else {
            liveTvImage.setImageResource(R.drawable.live_tv);
        }
        if (favoriteButton.hasFocus()){
            favoriteImage.setImageResource(R.drawable.focused_favorite_image);

        }else {
            favoriteImage.setImageResource(R.drawable.favorite_image);
        }
        if (moviesButton.hasFocus()){
            movieImage.setImageResource(R.drawable.focused_movie_image);

        }else {
            movieImage.setImageResource(R.drawable.movies_image);
        }
        if (configButton.hasFocus()){
            configImage.setImageResource(R.drawable.focused_config_image);

        }else {
            configImage.setImageResource(R.drawable.account_image);
        }
        languageArrow.setImageResource(languageSpinner.hasFocus() ? R.drawable.down_arrow_yellow : R.drawable.down_arrow_white);

    }

}
