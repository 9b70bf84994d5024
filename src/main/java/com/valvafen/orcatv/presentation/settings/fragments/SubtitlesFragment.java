/*
 * Lets the user pick subtitle text size, color and on-screen position with spinners and arrow
 * buttons, and saves the choice with Paper under the key "subtitles_config". onCreateView inflates
 * the layout, wires focus and click listeners, and fills the three spinners. It then restores
 * their indices from the config that was read when the fragment was constructed. Every focus
 * change on any of the six focusable views reruns updateFocusStyles, which recomputes all
 * container, arrow and item styles from the current focus state. The save button builds a new
 * SubtitleConfig from the current selections, writes it on a background thread, then shows a toast
 * on the UI thread.
 */
package com.valvafen.orcatv.presentation.settings.fragments;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.esp.technology.orca.pro.R;
import com.valvafen.orcatv.presentation.settings.subtitles.SubtitleColorAdapter;
import com.valvafen.orcatv.presentation.settings.subtitles.SubtitleConfig;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class SubtitlesFragment extends Fragment implements View.OnClickListener{


    private Spinner textSizeSpinner, textColorSpinner, positionSpinner;
    private Button saveButton;
    private List<String> positionValues;
    private RelativeLayout  positionContainer, colorContainer, sizeContainer;
    private ImageButton textSizeLeftButton, textSizeRightButton, positionRightButton;
    private ArrayAdapter<String> sizeAdapter;
    private List<String> sizeValues;
    /**
     * Drawable resource id of the chosen color, copied from colorMap whenever the color spinner's
     * selection changes; this id, not a Color value, goes into the saved SubtitleConfig.
     */
    private int subtitleColor;
    /**
     * Sorted by name, so positions are Black 0, Blue 1, Green 2, Red 3, White 4, Yellow 5; saved
     * color indices depend on this order.
     */
    TreeMap<String, Integer> colorMap = new TreeMap<>();

    /**
     * Read once when the fragment object is created, so it holds whatever was saved before then;
     * it is null when nothing has been saved yet, and the spinners then keep their defaults.
     */
    private final SubtitleConfig subtitleConfig =  Paper.book().read("subtitles_config");

    public static SubtitlesFragment newInstance(){
        return new SubtitlesFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subtitles, container, false);
        saveButton = view.findViewById(R.id.config_subtitle_btn_save);

        textSizeSpinner = view.findViewById(R.id.sub_text_size_spinner);
        textColorSpinner = view.findViewById(R.id.sub_text_color_spinner);
        positionSpinner = view.findViewById(R.id.sub_position_spinner);

        textSizeLeftButton = view.findViewById(R.id.text_size_list_select_left);
        textSizeRightButton = view.findViewById(R.id.text_size_list_select_right);
        positionRightButton = view.findViewById(R.id.text_position_list_select_right);

        bindViews(view);

        textSizeSpinner.setFocusable(true);
        textColorSpinner.setFocusable(true);
        positionSpinner.setFocusable(true);
        textSizeLeftButton.setFocusable(true);
        textSizeRightButton.setFocusable(true);
        positionRightButton.setFocusable(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            //set the popup background for every spinner
            positionSpinner.setPopupBackgroundResource(R.drawable.spinner_background_color);
            textSizeSpinner.setPopupBackgroundResource(R.drawable.spinner_background_color);
            textColorSpinner.setPopupBackgroundResource(R.drawable.spinner_background_color);
        }
        positionRightButton.setOnFocusChangeListener(new FocusListener());
        textSizeRightButton.setOnFocusChangeListener(new FocusListener());
        textSizeLeftButton.setOnFocusChangeListener(new FocusListener());
        positionSpinner.setOnFocusChangeListener(new FocusListener());
        textColorSpinner.setOnFocusChangeListener(new FocusListener());
        textSizeSpinner.setOnFocusChangeListener(new FocusListener());

        saveButton.setOnClickListener(this);
        textSizeLeftButton.setOnClickListener(this);
        textSizeRightButton.setOnClickListener(this);
        positionRightButton.setOnClickListener(this);
        saveButton.requestFocus();
        //set the position strings array
        positionValues = new ArrayList<>();
        positionValues.add("Bottom");
        positionValues.add("Top");

        // Index 0 is Bottom and 1 is Top; togglePosition and the saved position index both rely on
        // this order.
        ArrayAdapter<String> positionAdapter = new ArrayAdapter<>(getActivity(), R.layout.subtitles_config_spinner, positionValues);
        positionSpinner.setAdapter(positionAdapter);

        //generate the values for text size selection
        sizeValues = new ArrayList<String>();
        // Builds 13 entries, 10 to 34 in steps of 2, stored as strings that save later parses back
        // with Integer.parseInt.
        for(int i=10;i<36;i+=2) sizeValues.add(""+i);
        sizeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.subtitles_config_spinner, sizeValues);
        textSizeSpinner.setAdapter(sizeAdapter);
        // Default size index 10 is 10 + 10 * 2 = 30.
        textSizeSpinner.setSelection(10);
        //generate the color selection LIST
        colorMap.put("White",R.drawable.color_view);
        colorMap.put("Yellow", R.drawable.yellow_color_view);
        colorMap.put("Black",R.drawable.black_color_view);
        colorMap.put("Red",R.drawable.red_color_view);
        colorMap.put("Blue",R.drawable.blue_color_view);
        colorMap.put("Green",R.drawable.green_color_view);


        final SubtitleColorAdapter colorAdapter = new SubtitleColorAdapter(getActivity(), colorMap);
        textColorSpinner.setAdapter(colorAdapter);
        // Default index 4 is White in the sorted colorMap.
        textColorSpinner.setSelection(4);
        textColorSpinner.setFocusable(true);
        // Keys are taken in the same sorted order as colorMap, so a spinner position is used as an
        // index here to get the name and then the drawable id.
        final List<String> colorKeys = new ArrayList<>(colorMap.keySet());
        textColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Runs for programmatic selections as well as user picks, so subtitleColor follows
                // the default and restored indices too.
                subtitleColor = colorMap.get(colorKeys.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // the activity is held here, as the fragment may be detached before the thread runs
        final FragmentActivity activity = getActivity();
        // The worker only posts back to the UI thread, so the restore runs after the adapters
        // above are set and after this method has returned the view.
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (subtitleConfig != null){
                            // Saved indices are applied as they are, so they must fall within the
                            // current lists: 0 to 12 for size, 0 to 5 for color and 0 to 1 for
                            // position.
                            textSizeSpinner.setSelection(subtitleConfig.getTextSizePosition());
                            textColorSpinner.setSelection(subtitleConfig.getColorPosition());
                            positionSpinner.setSelection(subtitleConfig.getPositionIndex());
                        }
                    }
                });
            }
        }).start();

        return view;
    }
    /**
     * Looks up the three containers whose backgrounds updateFocusStyles swaps; this must run
     * before any focus callback.
     */
    private void bindViews(View view){
        positionContainer = view.findViewById(R.id.config_position_subtitle_container);
        colorContainer = view.findViewById(R.id.config_subtitles_text_color_spinner_container);
        sizeContainer = view.findViewById(R.id.config_subtitles_text_size_spinner_config);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.config_subtitle_btn_save:
                // Both the label and the index of each selection are kept: the index restores the
                // spinner, the value describes the setting.
                String position = positionSpinner.getSelectedItem().toString();
                int positionItem = positionSpinner.getSelectedItemPosition();

                // For size index 10 this parses "30" to 30.
                int textSize = Integer.parseInt(textSizeSpinner.getSelectedItem().toString());
                int sizeItem = textSizeSpinner.getSelectedItemPosition();

                int colorItem = textColorSpinner.getSelectedItemPosition();
                final SubtitleConfig config = new SubtitleConfig(textSize, sizeItem, this.subtitleColor,
                                                    colorItem, position, positionItem);
                // Taken before the thread starts because getActivity can return null once the
                // fragment is detached; the toast uses this reference.
                final FragmentActivity activity = getActivity();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The write happens off the UI thread, and the toast is posted only after
                        // it returns.
                        Paper.book().write("subtitles_config", config);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, activity.getString(R.string.subtitles_configurations_saved), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).start();
                break;

            case R.id.text_size_list_select_left:
                decreaseTextSize();
                // Keeps the size spinner on the flat background color after an arrow step.
                textSizeSpinner.setBackgroundColor(getResources().getColor(R.color.spinner_background_color));
                break;

            case R.id.text_size_list_select_right:
                increaseTextSize();
                textSizeSpinner.setBackgroundColor(getResources().getColor(R.color.spinner_background_color));
                break;

            case R.id.text_position_list_select_right:
                togglePosition();
                break;
        }
    }

    /**
     * Steps one entry down and does nothing at index 0, e.g. from 30 at index 10 to 28 at index 9.
     */
    public void decreaseTextSize(){
        if (textSizeSpinner.getSelectedItemPosition() - 1 >= 0) textSizeSpinner.setSelection(textSizeSpinner.getSelectedItemPosition() - 1);
    }

    public void increaseTextSize(){
        // Steps one entry up and stops at the last index 12, size 34.
        if (textSizeSpinner.getSelectedItemPosition() + 1 < sizeValues.size()) textSizeSpinner.setSelection(textSizeSpinner.getSelectedItemPosition() + 1);
    }

    /**
     * Flips between Bottom (0) and Top (1); any index other than 0 goes to 0.
     */
    public void togglePosition(){
        if (positionSpinner.getSelectedItemPosition() == 0) {
            positionSpinner.setSelection(1);
        } else positionSpinner.setSelection(0);
    }

    /**
     * Shared by all six focusable views; it ignores which view changed and always restyles
     * everything.
     */
    private class FocusListener implements View.OnFocusChangeListener{
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            SubtitlesFragment.this.updateFocusStyles();
        }
    }

    /**
     * Each block checks one view's focus and sets styles, and later blocks overwrite earlier ones.
     * For example, when the size right arrow has focus, the size spinner block first applies the
     * unfocused style, then the arrow block reapplies the focused style and the flat background.
     */
    private void updateFocusStyles(){
        if (positionSpinner.hasFocus()){
            positionContainer.setBackgroundResource(R.drawable.focused_spinner_container_background);
            positionRightButton.setColorFilter(Color.WHITE);
            applyFocusedStyle(positionSpinner);
        } else {
            positionContainer.setBackgroundResource(R.drawable.container_spinner_subtitle_bg);
            positionRightButton.setColorFilter(getResources().getColor(R.color.image_butoon_color));
            applyUnfocusedStyle(positionSpinner);

        }
        if (textColorSpinner.hasFocus()) {
            colorContainer.setBackgroundResource(R.drawable.focused_spinner_container_background);
            applyFocusedStyle(textColorSpinner);
        }else {
            colorContainer.setBackgroundResource(R.drawable.container_spinner_subtitle_bg);
            applyUnfocusedStyle(textColorSpinner);
        }
        if (textSizeSpinner.hasFocus()) {
            sizeContainer.setBackgroundResource(R.drawable.focused_spinner_container_background);
            textSizeRightButton.setColorFilter(Color.WHITE);
            textSizeLeftButton.setColorFilter(Color.WHITE);
            applyFocusedStyle(textSizeSpinner);
        }else {
            sizeContainer.setBackgroundResource(R.drawable.container_spinner_subtitle_bg);
            textSizeRightButton.setColorFilter(getResources().getColor(R.color.image_butoon_color));
            textSizeLeftButton.setColorFilter(getResources().getColor(R.color.image_butoon_color));
            applyUnfocusedStyle(textSizeSpinner);
        }
        if (textSizeRightButton.hasFocus()) {
            sizeContainer.setBackgroundResource(R.drawable.focused_spinner_container_background);
            textSizeRightButton.setColorFilter(Color.WHITE);
            textSizeLeftButton.setColorFilter(Color.WHITE);
            applyFocusedStyle(textSizeSpinner);
            textSizeSpinner.setBackgroundColor(getResources().getColor(R.color.spinner_background_color));
        }else{
            // Without right-arrow focus the spinner returns to its drawable background; the
            // left-arrow block below can still override this.
            textSizeSpinner.setBackgroundResource(R.drawable.spinner_background_color);
        }
        if (textSizeLeftButton.hasFocus()){
            sizeContainer.setBackgroundResource(R.drawable.focused_spinner_container_background);
            textSizeRightButton.setColorFilter(Color.WHITE);
            textSizeLeftButton.setColorFilter(Color.WHITE);
            applyFocusedStyle(textSizeSpinner);
            textSizeSpinner.setBackgroundColor(getResources().getColor(R.color.spinner_background_color));
        }
        if (positionRightButton.hasFocus()){
            positionContainer.setBackgroundResource(R.drawable.focused_spinner_container_background);
            positionRightButton.setColorFilter(Color.WHITE);
            applyFocusedStyle(positionSpinner);
            positionSpinner.setBackgroundColor(getResources().getColor(R.color.spinner_background_color));
        }else {
            positionSpinner.setBackgroundResource(R.drawable.spinner_background_color);
        }
    }

    /**
     * Styles the view shown inside the spinner for its current selection. The position and size
     * item layouts must contain spinner_text_view, and the color item must contain sub_color_text
     * and subtitle_color_layout.
     */
    private void applyFocusedStyle(View spinner){
        if (spinner.getId() == R.id.sub_position_spinner){
            TextView textView = spinner.findViewById(R.id.spinner_text_view);
            textView.setBackgroundColor(getResources().getColor(R.color.spinner_background_color));
            textView.setTextColor(Color.WHITE);
        }
        if (spinner.getId() == R.id.sub_text_size_spinner){
            TextView textView = spinner.findViewById(R.id.spinner_text_view);
            textView.setBackgroundColor(getResources().getColor(R.color.spinner_background_color));
            textView.setTextColor(Color.WHITE);
        }
        if (spinner.getId() == R.id.sub_text_color_spinner){
            TextView textView = spinner.findViewById(R.id.sub_color_text);
            textView.setBackgroundColor(getResources().getColor(R.color.spinner_background_color));
            textView.setTextColor(Color.WHITE);
        }
        if (spinner.getId() == R.id.sub_text_color_spinner){
            TextView textView = spinner.findViewById(R.id.sub_color_text);
            LinearLayout colorLayout = spinner.findViewById(R.id.subtitle_color_layout);
            colorLayout.setBackgroundColor(getResources().getColor(R.color.spinner_background_color));
            textView.setTextColor(Color.WHITE);
        }
    }

    /**
     * Counterpart of applyFocusedStyle that sets white backgrounds and colorPrimary text; ids
     * other than the three spinners leave the view unchanged.
     */
    private void applyUnfocusedStyle(View spinner){
        if (spinner.getId() == R.id.sub_position_spinner){
            TextView textView = spinner.findViewById(R.id.spinner_text_view);
            textView.setBackgroundColor(Color.WHITE);
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        if (spinner.getId() == R.id.sub_text_size_spinner){
            TextView textView = spinner.findViewById(R.id.spinner_text_view);
            textView.setBackgroundColor(Color.WHITE);
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        if (spinner.getId() == R.id.sub_text_color_spinner){
            TextView textView = spinner.findViewById(R.id.sub_color_text);
            LinearLayout colorLayout = spinner.findViewById(R.id.subtitle_color_layout);
            colorLayout.setBackgroundColor(Color.WHITE);
            textView.setBackgroundColor(Color.WHITE);
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }
}
