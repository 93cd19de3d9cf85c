/*
 * Styles a text view entirely in code: 12 dp padding on every side, white centred text and a solid
 * blue GradientDrawable as background.
 */
package com.zenlezo.shareallfilestransfer.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One device name in a RandomTextView: white text on a round blue badge.
 */
public class RippleTextItemView extends AppCompatTextView {

    public RippleTextItemView(Context context) {
        this(context, null);
    }

    public RippleTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels; at a density of 2.0 this gives 24 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(Color.rgb(0x15, 0x65, 0xC0));
        // Three times the padding, so 72 px at a density of 2.0.
        badge.setCornerRadius(3 * pad);
        setBackground(badge);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setPadding(pad, pad, pad, pad);
    }
}
