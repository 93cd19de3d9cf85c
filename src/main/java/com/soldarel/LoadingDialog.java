/*
 * Wraps a title-less dialog that cannot be cancelled and shows the dialog_loading layout;
 * runAfterDelay shows it during the delay before an ad.
 */
package com.soldarel;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class LoadingDialog {

    Dialog dialog;
    Context context;

    public LoadingDialog(Context context){
        this.context=context;
    }
    public void show(){
        dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.show();
    }

    /**
     * Call only after show, because the dialog is created there and is null before that.
     */
    public void hide(){
        dialog.dismiss();
    }
}
