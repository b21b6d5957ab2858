/*
 * Overrides nothing, so items keep the base decoration's zero offsets and draw nothing.
 */
package com.prilenix.ui.contact;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    public DividerGridItemDecoration(Activity context) {
    }
}
