package com.zenlezo.shareallfilestransfer.activities.send;

import com.zenlezo.shareallfilestransfer.activities.BaseFragment;

/**
 * Base of the send screens' fragments. Has no members of its own; all behavior comes from
 * BaseFragment.
 */
public class BaseSendFragment extends BaseFragment {
}
