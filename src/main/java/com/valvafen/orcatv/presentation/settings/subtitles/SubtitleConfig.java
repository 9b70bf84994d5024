/*
 * Holds three subtitle settings, each as a value with its spinner position. Only the positions
 * have getters, so a caller can restore spinner selections from it; the no-argument constructor
 * leaves the numbers at 0 and position null.
 */
package com.valvafen.orcatv.presentation.settings.subtitles;

/**
 * The subtitles' size, colour and position as the user saved them, with the spinners' positions.
 */
public class SubtitleConfig {
    private int textSize;
    private int textSizePosition;
    private int color;
    private int colorPosition;
    private String position;
    private int positionIndex;

    public SubtitleConfig() {
    }

    public SubtitleConfig(int textSize, int textSizePosition, int color, int colorPosition, String position,
                          int positionIndex) {
        this.textSize = textSize;
        this.textSizePosition = textSizePosition;
        this.color = color;
        this.colorPosition = colorPosition;
        this.position = position;
        this.positionIndex = positionIndex;
    }

    public int getTextSizePosition() {
        return textSizePosition;
    }

    public int getColorPosition() {
        return colorPosition;
    }

    public int getPositionIndex() {
        return positionIndex;
    }
}
