/*
 * Builds one of two dialogs from the same layout, chosen by the constructor used: a locked call
 * sign, or a free form with a national-channel join/quit button. Every button lands in onClick.
 * onClick first requires a logged-in UserManager user, then either toggles the channel, hands a
 * position request to icallback, or sends the typed text as a Constant.VERSION message. That
 * message goes to the call sign, or to the national channel when no call sign is given.
 */
package com.prilenix.common.im.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.im.Constant;
import com.prilenix.common.im.UserManager;
import com.prilenix.common.utils.AppSPUtils;

/**
 * Writes an IM message. Two forms: to a given call sign (a friend), or free, where the call sign
 * is typed and an empty one sends to the national channel once it is joined ("isguopin"), which
 * this form also joins and quits. Both can send a position report instead of the text.
 */
public class SendMsgDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Null in the free form; init reads it to decide which form to show.
     */
    private String toAccount;
    private EditText huhaoView;
    private EditText contentView;

    /** To this call sign. */
    public SendMsgDialog(Context context, String toAccount) {
        super(context);
        this.context = context;
        this.toAccount = toAccount;
        init();
    }

    /** To a typed call sign, or the national channel. */
    public SendMsgDialog(Activity activity) {
        super(activity);
        this.context = activity;
        init();
    }

    /**
     * Runs after both constructors have set context and toAccount, because it branches on them.
     */
    private void init() {
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_im_send_msg);
        huhaoView = (EditText) findViewById(R.id.im_send_msg_huhao);
        contentView = (EditText) findViewById(R.id.im_send_msg_content);
        TextView guopin = (TextView) findViewById(R.id.im_send_msg_guopin);
        if (toAccount != null) {
            huhaoView.setText(toAccount);
            // Locks the call sign and hides the channel button, so this form can only address the
            // given friend.
            huhaoView.setEnabled(false);
            guopin.setVisibility(View.GONE);
        } else if (AppSPUtils.getValueFromPrefrences("isguopin", false)) {
            guopin.setText(R.string.im_send_msg_quit_guopin);
        }
        guopin.setOnClickListener(this);
        findViewById(R.id.im_send_msg_send).setOnClickListener(this);
        findViewById(R.id.im_send_msg_weizhi).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        UserManager um = UserManager.getInstance();
        if (um.getUser() == null) {
            Toast.makeText(context, "未登录，不能发送消息", Toast.LENGTH_SHORT).show();
            return;
        }
        String huhao = huhaoView.getText().toString().trim();
        boolean guopin = AppSPUtils.getValueFromPrefrences("isguopin", false);
        int id = v.getId();
        // Only starts the join or quit; the result reaches the UserManager listener, and nothing
        // in this class writes "isguopin".
        if (id == R.id.im_send_msg_guopin) {
            if (guopin) {
                um.quitGuopin();
            } else {
                um.joinGuopin();
            }
            dismiss();
            return;
        }
        // An empty call sign is accepted only once the channel is joined; this check covers both
        // the position button and the send button.
        if (huhao.length() == 0 && !guopin) {
            Toast.makeText(context, "请输入呼号，或加入国频后发送国频消息", Toast.LENGTH_SHORT).show();
            return;
        }
        if (id == R.id.im_send_msg_weizhi) {
            // An empty call sign is passed through as is, alongside the user's own account.
            um.icallback.danciDW(um.getAccount(), huhao);
            dismiss();
            return;
        }
        String content = contentView.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(context, "请输入消息内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // getBytes uses the platform default charset; the receiver decodes the payload from these
        // bytes.
        if (huhao.length() > 0) {
            um.sendMsg(huhao, content.getBytes(), Constant.VERSION);
        } else {
            um.sendGroupMsg(Long.parseLong(Constant.code_guojia), content.getBytes(), Constant.VERSION);
        }
        dismiss();
    }
}
