/*
 * Hub screen for received content: five buttons each open a separate list screen for apps, files,
 * images, music or videos, and a back button leaves. The back button first asks the shared
 * InterstitialManager to show an interstitial and calls finish only from its close callback. Each
 * child screen is started for a result with request code 0, but the result is passed straight to
 * the base class and not read here.
 */
package com.zenlezo.shareallfilestransfer.activities.received_files;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soldarel.InterstitialManager;
import com.zenlezo.shareallfilestransfer.activities.BaseActivity;
import com.zenlezo.shareallfilestransfer.activities.received_files.apps.ReceivedAppsActivity;
import com.zenlezo.shareallfilestransfer.activities.received_files.files.ReceivedFilesActivity;
import com.zenlezo.shareallfilestransfer.activities.received_files.images.ReceivedImagesActivity;
import com.zenlezo.shareallfilestransfer.activities.received_files.musics.ReceivedMusicsActivity;
import com.zenlezo.shareallfilestransfer.activities.received_files.videos.ReceivedVideosActivity;
import com.superfree.sharefiles.transferapp.data.R;

public class ReceivedActivity extends BaseActivity {


    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_received );

        // Finishing inside onClosed rather than right after showInterstitial keeps the activity
        // alive while the interstitial is up; if the callback never runs, the screen does not
        // close.
        findViewById( R.id.ibtBack ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                InterstitialManager.getInstance().showInterstitial( ReceivedActivity.this, new InterstitialManager.CloseCallback() {
                    @Override
                    public void onClosed() {
                        finish();
                    }
                } );
            }
        } );

        findViewById( R.id.btnApps ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // All five category buttons use the same request code 0, so a returned result
                // could not tell which screen sent it; nothing in this class reads it.
                Intent i=new Intent( ReceivedActivity.this, ReceivedAppsActivity.class );
                startActivityForResult( i, 0 );
            }
        } );

        findViewById( R.id.btnFiles ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent i=new Intent( ReceivedActivity.this, ReceivedFilesActivity.class );
                startActivityForResult( i, 0 );
            }
        } );

        findViewById( R.id.btnImages ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent i=new Intent( ReceivedActivity.this, ReceivedImagesActivity.class );
                startActivityForResult( i, 0 );
            }
        } );

        findViewById( R.id.btnMusic ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent i=new Intent( ReceivedActivity.this, ReceivedMusicsActivity.class );
                startActivityForResult( i, 0 );
            }
        } );

        findViewById( R.id.btnVideos ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent i=new Intent( ReceivedActivity.this, ReceivedVideosActivity.class );
                startActivityForResult( i, 0 );
            }
        } );

    }

    /**
     * Only forwards to the superclass, so results from the category screens have no effect on this
     * screen.
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
    }
}
