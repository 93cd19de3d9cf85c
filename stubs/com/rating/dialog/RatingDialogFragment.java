// Stand-in for the rating dialog library: asks for a rating; "Rate" opens the app's store page and tells the host activity, "Later" only closes.
package com.rating.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class RatingDialogFragment extends DialogFragment {

    public static RatingDialogFragment newInstance() {
        return new RatingDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle("Rate this app")
                .setMessage("If you like the app, please rate it in the store.")
                .setPositiveButton("Rate", (dialog, which) -> rate())
                .setNegativeButton("Later", null)
                .create();
    }

    private void rate() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + requireContext().getPackageName())));
        } catch (ActivityNotFoundException e) {
            return;
        }
        if (getActivity() instanceof RatingCallbacks.OnRatedListener) {
            ((RatingCallbacks.OnRatedListener) getActivity()).onRated();
        }
    }
}
