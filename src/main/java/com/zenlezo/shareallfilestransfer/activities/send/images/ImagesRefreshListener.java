/*
 * Callback for a refresh request; SendImagesActivity updates its send button.
 */
package com.zenlezo.shareallfilestransfer.activities.send.images;

public interface ImagesRefreshListener {
    void refresh();
}
