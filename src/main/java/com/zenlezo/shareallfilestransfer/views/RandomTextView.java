/*
 * Holds a list of distinct keywords and, on each call to show, rebuilds its children: one
 * RippleTextItemView per keyword, placed by random left and top margins. Taps go through one
 * listener field that is read at tap time, so a listener set after show still receives them.
 */
package com.zenlezo.shareallfilestransfer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Random;
import java.util.Vector;

/**
 * Shows each keyword (a device name) as a RippleTextItemView at a random place; a tap hands the
 * item view to the listener.
 */
public class RandomTextView extends FrameLayout {
    /**
     * Keeps insertion order; addKeyWord keeps entries distinct, and removeKeyWord removes by
     * equals.
     */
    private final Vector<String> keyWords = new Vector<>();
    private final Random random = new Random();
    private RippleClickListener listener;

    public RandomTextView(Context context) {
        super(context);
    }

    public RandomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addKeyWord(String keyWord) {
        if (!keyWords.contains(keyWord)) {
            keyWords.add(keyWord);
        }
    }

    public void removeKeyWord(String keyWord) {
        keyWords.remove(keyWord);
    }

    /**
     * A copy, so callers can remove keywords while they go through it.
     */
    public Vector<String> getKeyWords() {
        return new Vector<>(keyWords);
    }

    public void setOnRippleViewClickListener(RippleClickListener listener) {
        this.listener = listener;
    }

    /**
     * Lays out the current keywords anew.
     */
    public void show() {
        // Drops the items from the previous call, so each keyword appears once.
        removeAllViews();
        for (String keyWord : keyWords) {
            RippleTextItemView item = new RippleTextItemView(getContext());
            item.setText(keyWord);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps before any listener is set do nothing.
                    if (listener != null) {
                        listener.onRippleViewClick(view);
                    }
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The bound comes from the current size, which is 0 before the first layout. Math.max
            // keeps it at least 1, because nextInt throws on 0, so before layout every item sits
            // at the top-left corner. For a 400 by 600 view, left falls in 0..199 and top in
            // 0..449.
            params.leftMargin = random.nextInt(Math.max(1, getWidth() / 2));
            params.topMargin = random.nextInt(Math.max(1, getHeight() * 3 / 4));
            addView(item, params);
        }
    }

    public interface RippleClickListener {
        void onRippleViewClick(View view);
    }
}
