// Stand-in for the rating dialog library's callbacks: the host activity of RatingDialogFragment implements OnRatedListener.
package com.rating.dialog;

public final class RatingCallbacks {

    private RatingCallbacks() {
    }

    public interface OnRatedListener {
        /** Called after the rate button opened the store page. */
        void onRated();
    }
}
