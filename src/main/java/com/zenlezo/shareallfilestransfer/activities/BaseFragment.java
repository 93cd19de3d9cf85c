/*
 * Base fragment that gives each subclass its runtime class name as a log tag.
 */
package com.zenlezo.shareallfilestransfer.activities;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    public String tag = this.getClass().getSimpleName();
}
