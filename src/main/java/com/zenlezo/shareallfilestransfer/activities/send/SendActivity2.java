package com.zenlezo.shareallfilestransfer.activities.send;

import com.zenlezo.shareallfilestransfer.activities.BaseFragment;

/**
 * Has no members of its own; all behavior comes from BaseFragment.
 */
public class SendActivity2 extends BaseFragment {
}
