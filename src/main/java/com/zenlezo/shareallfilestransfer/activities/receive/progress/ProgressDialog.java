/*
 * A themed dialog that shows a message text and a progress bar, both taken from its own layout.
 * The constructor sets the content view before looking the views up, so setMessage and setProgress
 * work as soon as the dialog is built.
 */
package com.zenlezo.shareallfilestransfer.activities.receive.progress;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.superfree.sharefiles.transferapp.data.R;

public class ProgressDialog extends Dialog {

    private TextView messageView;
    private ProgressBar progressBar;

    public ProgressDialog( Context context ) {
        super( context, R.style.progressDialogTheme );
        setContentView( R.layout.view_common_progress_dialog );
        initViews();
    }

    public void initViews() {
        messageView = findViewById( R.id.comm_progress_dialog_msg );
        progressBar = findViewById( R.id.comm_progress_dialog_progress );
    }

    public void setMessage( CharSequence message ) {
        messageView.setText( message );
    }

    public void setProgress( int progress ) {
        progressBar.setProgress( progress );
    }
}
