package com.zenlezo.shareallfilestransfer.activities.send.files;

import androidx.core.content.FileProvider;

/**
 * FileProvider subclass declared by this app.
 */
public class SendFileProvider extends FileProvider {
}
