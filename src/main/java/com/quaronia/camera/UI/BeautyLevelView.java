/*
 * Draws one beauty level as plain text: setBeautyLevel writes the number in decimal, and
 * setIsSelect swaps the text colour, so a rebound view needs both calls or it keeps its old state.
 */
package com.quaronia.camera.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xcamera.plus.R;

/**
 * One beauty level, shown as its number: colorPrimary when selected, colorWhite otherwise.
 */
public final class BeautyLevelView extends TextView {

    public BeautyLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setBeautyLevel(int level) {
        this.setText(String.valueOf(level));
    }

    public final void setIsSelect(boolean selected) {
        this.setTextColor(this.getContext().getColor(selected ? R.color.colorPrimary : R.color.colorWhite));
    }
}
