/*
 * Base for the app's screens. It wraps the context through LanguageManager before the activity is
 * set up, stays on the bus only between onResume and onPause, and offers screen tracking and
 * fragment replacement.
 */
package com.valvafen.orcatv.presentation.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.valvafen.orcatv.presentation.OrcaTvApplication;

/**
 * Shows the saved language, and is registered on the bus while resumed so that the @Subscribe
 * handlers of its subclasses receive events.
 */
public class BaseActivity extends AppCompatActivity {
    private LanguageManager languageManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so getLanguageManager returns a value from
        // onCreate on.
        languageManager = new LanguageManager(newBase);
        super.attachBaseContext(languageManager.apply(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        OrcaTvApplication.bus.register(this);
    }

    @Override
    protected void onPause() {
        // Unregistering here, before super.onPause, keeps each register paired with one
        // unregister. Events posted while the activity is paused do not reach it.
        OrcaTvApplication.bus.unregister(this);
        super.onPause();
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    /**
     * Records the screen the user is on.
     */
    public void trackScreen(String screenName) {
        // Only writes a debug log line under the "Screen" tag.
        Log.d("Screen", screenName);
    }

    public void setScreen(String screenName) {
        trackScreen(screenName);
    }

    /**
     * Shows the fragment in the container; safe from any thread.
     */
    public void replaceFragment(final int containerId, final Fragment fragment) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the commit once the activity is finishing.
                if (!isFinishing()) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(containerId, fragment)
                            .commitNowAllowingStateLoss();
                }
            }
        });
    }
}
