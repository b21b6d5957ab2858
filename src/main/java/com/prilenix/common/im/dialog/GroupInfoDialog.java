package com.prilenix.common.im.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorsano.R;

/**
 * Shows the result of an IM group or channel request as text. setContent may come before or
 * after show; each call replaces the text.
 */
public class GroupInfoDialog extends Dialog {
    private TextView content;

    public GroupInfoDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        // This must come before setContentView, because Android rejects window features once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_im_group_info);
        // The view is looked up right after the layout is set. setContent relies on it, which is
        // why setContent works before show.
        content = (TextView) findViewById(R.id.im_group_info_content);
        findViewById(R.id.im_group_info_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setContent(String text) {
        content.setText(text);
    }
}
