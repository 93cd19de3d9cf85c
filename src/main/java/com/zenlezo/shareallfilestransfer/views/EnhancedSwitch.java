/*
 * Switch that keeps its own copy of the listener, so setCheckedProgrammatically can detach it, set
 * the state and reattach it, while the user's toggles are still reported.
 */
package com.zenlezo.shareallfilestransfer.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A switch whose state can be set from code without telling its listener.
 */
public class EnhancedSwitch extends SwitchCompat {
    /**
     * Last listener given, kept so it can be put back after a change made from code.
     */
    private OnCheckedChangeListener listener;

    public EnhancedSwitch(Context context) {
        super(context);
    }

    public EnhancedSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    public void setCheckedProgrammatically(boolean checked) {
        // Calls the superclass setter directly, so the stored listener keeps its value.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }
}
