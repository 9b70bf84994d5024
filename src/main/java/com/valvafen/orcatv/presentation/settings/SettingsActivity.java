/*
 * Hosts the subtitle settings fragment as the whole content and reports the screen on each resume.
 */
package com.valvafen.orcatv.presentation.settings;

import android.os.Bundle;

import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.settings.fragments.SubtitlesFragment;

/**
 * The settings: the subtitles' size, colour and position.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a first creation: after a recreation the fragment restored by the fragment
        // manager is kept rather than replaced by a new one.
        if (savedInstanceState == null) {
            replaceFragment(android.R.id.content, SubtitlesFragment.newInstance());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreen("sc_settings");
    }
}
