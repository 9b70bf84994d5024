/*
 * Drives the subtitle settings screen under Robolectric: it clicks its arrow buttons and spinner,
 * presses save, waits for the saved toast, then rebuilds the activity and reads the three spinners
 * back. The second test destroys the screen right after save and checks that the toast and the
 * stored entry still appear. Both tests first delete the subtitles_config entry from the default
 * Paper book, so nothing from an earlier run is read back.
 */
package com.valvafen.orcatv.presentation.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Spinner;

import com.esp.technology.orca.pro.R;
import com.valvafen.orcatv.StandIn;

import io.paperdb.Paper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void subtitleChoicesAreSavedAndRestored() {
        Paper.book().delete("subtitles_config");
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity a = screen.get();
        // The expected size below depends on these clicks and their order: three right clicks and
        // one left on the size list, then one right click on the position list, all starting from
        // the defaults.
        for (int id : new int[] {R.id.text_size_list_select_right, R.id.text_size_list_select_right,
                R.id.text_size_list_select_right, R.id.text_size_list_select_left, R.id.text_position_list_select_right}) {
            a.findViewById(id).performClick();
        }
        ((Spinner) a.findViewById(R.id.sub_text_color_spinner)).setSelection(0);
        a.findViewById(R.id.config_subtitle_btn_save).performClick();
        // Saving is confirmed through its toast, so the screen is torn down only once the save has
        // reported back.
        StandIn.idleUntil(() -> a.getString(R.string.subtitles_configurations_saved).equals(ShadowToast.getTextOfLatestToast()));
        screen.pause().stop().destroy();

        screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity again = screen.get();
        // The restored choices may appear only after setup returns, so the test waits for the last
        // spinner to show Top before it compares all three.
        StandIn.idleUntil(() -> "Top".equals(choices(again).get(2)));
        assertEquals(Arrays.asList("32", "Black", "Top"), choices(again));
        screen.pause().stop().destroy();
    }

    @Test
    public void savingThenLeavingAtOnceStillSavesAndSaysSo() {
        Paper.book().delete("subtitles_config");
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        String saved = screen.get().getString(R.string.subtitles_configurations_saved);
        screen.get().findViewById(R.id.config_subtitle_btn_save).performClick();
        // The screen is destroyed before any idling on purpose: the save must still finish, toast
        // and store after the activity is gone.
        screen.pause().stop().destroy();
        StandIn.idleUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(Paper.book().read("subtitles_config"));
    }

    private static java.util.List<Object> choices(SettingsActivity a) {
        return Arrays.asList(((Spinner) a.findViewById(R.id.sub_text_size_spinner)).getSelectedItem(),
                ((Spinner) a.findViewById(R.id.sub_text_color_spinner)).getSelectedItem(),
                ((Spinner) a.findViewById(R.id.sub_position_spinner)).getSelectedItem());
    }
}
