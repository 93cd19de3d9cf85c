package com.zenlezo.shareallfilestransfer.activities.send.files;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class FileUtils {

    public static void showMessage(String message,View view){
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Function finds file extension based on file path.
     *
     * @param uri - URI of selected file (internal file path)
     * @return file extension
     */
    public static String getExtension(String uri) {

        /* Cut off anything after a '?' sign (appended GET variables) */
        if (uri.indexOf("?") > -1) {
            // Steps run in order: drop the query, take text after the last dot anywhere, then cut
            // at '%' and '/'. "a.JPG?x=1" gives "jpg". "/dir.d/file" gives "d". No dot gives null.
            uri = uri.substring(0, uri.indexOf("?"));
        }

        /* if there is NO '.'(dot) character - there is no file extension */
        if (uri.lastIndexOf(".") == -1) {
            return null;
        }

        /* Take the part of the string after the last '.'(dot) character */
        String ext = uri.substring(uri.lastIndexOf(".") + 1);

        /* Cut off anything from a '%' sign on */
        if (ext.indexOf("%") > -1) {
            ext = ext.substring(0, ext.indexOf("%"));
        }

        /* Cut off anything from a '/' sign on, e.g. .jpg/400x400 */
        if (ext.indexOf("/") > -1) {
            ext = ext.substring(0, ext.indexOf("/"));
        }

        return ext.toLowerCase();
    }


}
