/*
 * Builds a title-less, non-cancelable Dialog from dialog_private, with optional texts set through
 * chained setters before create. Taps on its four clickable views are forwarded to an
 * OnTipItemClickListener. The sure and cancle buttons dismiss the dialog before the listener runs,
 * while the user and terms links leave it open.
 */
package com.prilenix.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorsano.R;

/**
 * Consent dialog for the user agreement and the privacy terms, shown before first use. Back and
 * outside taps do not close it: only the sure or cancle button does. The two links stay in the
 * dialog and report through userClick and termsClick.
 */
public class PrivateDialog {
    private String message;
    private String sure;
    private String cancle;
    private OnTipItemClickListener listener;

    public interface OnTipItemClickListener {
        void cancleClick();

        void sureClick();

        void userClick();

        void termsClick();
    }

    /**
     * Each call returns a new builder, so nothing is shared between dialogs.
     */
    public static PrivateDialog getInstace() {
        return new PrivateDialog();
    }

    /**
     * An empty message keeps the dialog's own text.
     */
    public PrivateDialog message(String message) {
        this.message = message;
        return this;
    }

    public PrivateDialog sure(String sure) {
        this.sure = sure;
        return this;
    }

    public PrivateDialog cancle(String cancle) {
        this.cancle = cancle;
        return this;
    }

    public PrivateDialog setOnTipItemClickListener(OnTipItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Builds the dialog on the activity and shows it.
     */
    public void create(Activity activity) {
        // The setters must be called before create, because the texts are read only here; later
        // changes don't reach a dialog already shown.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_private);
        // Not cancelable, so neither the back key nor a tap outside the window closes it.
        dialog.setCancelable(false);
        if (!TextUtils.isEmpty(message)) {
            ((TextView) dialog.findViewById(R.id.private_message)).setText(message);
        }
        TextView sureView = (TextView) dialog.findViewById(R.id.private_sure);
        TextView cancleView = (TextView) dialog.findViewById(R.id.private_cancle);
        // A null or empty text keeps the label from the layout.
        if (!TextUtils.isEmpty(sure)) {
            sureView.setText(sure);
        }
        if (!TextUtils.isEmpty(cancle)) {
            cancleView.setText(cancle);
        }
        // One handler serves all four views and picks the callback by view id.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Dismissal happens before the listener check, so the two buttons still close the
                // dialog when no listener was set.
                if (id == R.id.private_sure || id == R.id.private_cancle) {
                    dialog.dismiss();
                }
                if (listener == null) {
                    return;
                }
                if (id == R.id.private_sure) {
                    listener.sureClick();
                } else if (id == R.id.private_cancle) {
                    listener.cancleClick();
                } else if (id == R.id.private_user) {
                    listener.userClick();
                } else if (id == R.id.private_terms) {
                    listener.termsClick();
                }
            }
        };
        sureView.setOnClickListener(onClick);
        cancleView.setOnClickListener(onClick);
        dialog.findViewById(R.id.private_user).setOnClickListener(onClick);
        dialog.findViewById(R.id.private_terms).setOnClickListener(onClick);
        dialog.show();
    }
}
