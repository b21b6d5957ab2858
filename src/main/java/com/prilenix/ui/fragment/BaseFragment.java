package com.prilenix.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the home tabs. The host calls onShow() on the tab it brings to front. Each tab keeps
 * its own protected initTitleBar(int).
 */
public class BaseFragment extends Fragment {

    /**
     * Called by the host when this tab becomes the shown one.
     */
    public void onShow() {
    }
}
