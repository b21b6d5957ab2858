/*
 * Binds a list of ChatMsg into a RecyclerView using two row layouts. A message whose from-account
 * equals the current user's account becomes a sent row, and any other message becomes a received
 * row. The payload bytes are turned into a String and read according to the message version: 0 is
 * plain text, 1 is a Target parsed from the string, and ROUTE_VERSION (2) is a Route. Target rows
 * open TargetManager.targetCaozuo when tapped. Received route rows offer a save dialog, but only
 * when AppSPUtils.readIshuiyuan is true. Friend names shown next to accounts are looked up in
 * HaoyouDB by account each time a row is bound.
 */
package com.prilenix.common.im;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.manager.RouteManager;
import com.prilenix.common.manager.TargetManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.contact.HaoyouDB;
import com.prilenix.ui.contact.HaoyouModel;
import com.prilenix.ui.entity.Route;
import com.prilenix.ui.entity.Target;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType and used by onCreateViewHolder to choose a layout.
     */
    public static final int TYPE_RECEIVED = 0;
    public static final int TYPE_SEND = 1;

    /**
     * The adapter reads this list directly for count and binding, so it must not be null.
     */
    private List<ChatMsg> mDatas;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Passed to TargetManager.targetCaozuo when a target row is tapped.
     */
    private Activity activity;

    /**
     * Only replaces the reference. The caller must notify the adapter afterwards, or the
     * RecyclerView keeps showing the old rows.
     */
    public void setmDatas(List<ChatMsg> mDatas) {
        this.mDatas = mDatas;
    }

    public ChatAdapter(Context context, List<ChatMsg> chat_msg_list, Activity activity) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mDatas = chat_msg_list;
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {

        // getFromAccount must not be null, or equals throws while the list is laid out.
        if (mDatas.get(position).getFromAccount().equals(UserManager.getInstance().getAccount())) {
            return TYPE_SEND;
        } else
            return TYPE_RECEIVED;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        if (viewType == TYPE_SEND) {
            // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
            view = mLayoutInflater.inflate(R.layout.item_chat_send, parent, false);
            viewHolder = new ChatSendViewHolder(view);
        } else {
            view = mLayoutInflater.inflate(R.layout.item_chat_receive, parent, false);
            viewHolder = new ChatReceiveViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatMsg chat = mDatas.get(position);
        final int version = chat.getMsg().getVersion();
        // new String(byte[]) decodes with the platform default charset. The result is shown
        // directly for text messages and parsed for target and route messages.
        String type = new String(chat.getMsg().getPayload());
        String fromAccount = chat.getFromAccount();
        String toaccount = chat.getToAccount();
        boolean single = chat.getSingle();
        String time = TimeUtils.utc2Local(chat.getMsg().getTimestamp());
        // Sent rows label the sender with the current account rather than a looked-up name.
        String nickname = UserManager.getInstance().getAccount();
        if (holder instanceof ChatSendViewHolder) {
            // Private messages show the recipient's account, followed by the first matching friend
            // name when HaoyouDB has one. Other messages show a fixed label.
            if (chat.getSingle()) {
                HaoyouDB userDB = new HaoyouDB(mContext, "haoyou_db", 1);
                List<HaoyouModel> mingwen = userDB.queryByHuhao(toaccount);
                if (mingwen.size() > 0) {
                    ((ChatSendViewHolder) holder).send_leixing.setText(toaccount + " " + mingwen.get(0).getName());
                } else
                    ((ChatSendViewHolder) holder).send_leixing.setText(toaccount);
            }else{
                ((ChatSendViewHolder) holder).send_leixing.setText("国频");
            }
            // Holders are recycled, so a text row must clear the border and listener that a
            // previous target or route row may have left on the same view.
            if (version == 0) {
                ((ChatSendViewHolder) holder).tv_send.setText(type);
                ((ChatSendViewHolder) holder).tv_send.setBackground(Drawable.createFromPath("@null"));
                ((ChatSendViewHolder) holder).tv_send.setOnClickListener(null);
            }

            // A non-empty call field shows a position-report label with the type; otherwise the
            // label shows the target's name and type.
            if (version == 1) {
                final Target mubiao = Target.getObjectFromString(type);
                if (mubiao.call.length() > 0)
                    ((ChatSendViewHolder) holder).tv_send.setText("位置报告：" + mubiao.type);
                else
                    ((ChatSendViewHolder) holder).tv_send.setText("目标：" + mubiao.getName() + "  " + mubiao.type);
                (((ChatSendViewHolder) holder).tv_send).setBackground(mContext.getResources().getDrawable(R.drawable.border));
                (((ChatSendViewHolder) holder).tv_send).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TargetManager.targetCaozuo(mubiao, activity, mubiao.name);
                    }
                });


            }
            // Sent routes get the border but no tap action, and the listener is cleared for the
            // same recycling reason.
            if (version == Constant.ROUTE_VERSION) {
                final Route route = Route.getObjectFromString(type);
                ((ChatSendViewHolder) holder).tv_send.setText("路线：" + route.getName());
                (((ChatSendViewHolder) holder).tv_send).setBackground(mContext.getResources().getDrawable(R.drawable.border));
                ((ChatSendViewHolder) holder).tv_send.setOnClickListener(null);
            }


            ((ChatSendViewHolder) holder).send_account.setText(time.toString() + "    " + nickname);
        }

        if (holder instanceof ChatReceiveViewHolder) {

            // Labels the row as private or as the fixed group label, depending on getSingle.
            if (chat.getSingle()) {
                ((ChatReceiveViewHolder) holder).receive_leixing.setText("私聊");
            } else {
                ((ChatReceiveViewHolder) holder).receive_leixing.setText("国频");
            }
            if (version == 0) {
                ((ChatReceiveViewHolder) holder).tv_receive.setText(type);
                ((ChatReceiveViewHolder) holder).tv_receive.setBackground(Drawable.createFromPath("@null"));
                ((ChatReceiveViewHolder) holder).tv_receive.setOnClickListener(null);
            }
            if (version == 1) {
                final Target mubiao = Target.getObjectFromString(type);
                // The Target is parsed fresh on every bind, so this description, which names the
                // sender, is set once per object and does not accumulate.
                mubiao.desc = "从 " + fromAccount.toString() + " 接受到的目标";
                if (mubiao.call.length() > 0)
                    ((ChatReceiveViewHolder) holder).tv_receive.setText("位置报告：" + mubiao.type);
                else
                    ((ChatReceiveViewHolder) holder).tv_receive.setText("目标：" + mubiao.getName() + "  " + mubiao.type);
                (((ChatReceiveViewHolder) holder).tv_receive).setBackground(mContext.getResources().getDrawable(R.drawable.border));
                (((ChatReceiveViewHolder) holder).tv_receive).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A time below 1000 ms is replaced with the current time before the target
                        // is handed on. Example: a received time of 0 becomes
                        // System.currentTimeMillis().
                        if (mubiao.time < 1000l)
                            mubiao.time = System.currentTimeMillis();
                        TargetManager.targetCaozuo(mubiao, activity, mubiao.name);
                    }
                });
            }
            if (version == Constant.ROUTE_VERSION) {
                final Route route = Route.getObjectFromString(type);
                ((ChatReceiveViewHolder) holder).tv_receive.setText("路线：" + route.getName());
                (((ChatReceiveViewHolder) holder).tv_receive).setBackground(mContext.getResources().getDrawable(R.drawable.border));
                (((ChatReceiveViewHolder) holder).tv_receive).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Users for whom readIshuiyuan is false only get a toast; saving happens
                        // only through the confirmation dialog.
                        if (!AppSPUtils.readIshuiyuan()) {
                            Toast.makeText(mContext, "只有会员才能保存路线！", Toast.LENGTH_SHORT).show();
                        } else
                            showsaveRouteDialog(route);


                    }
                });

            }

            // Shows the sender's account, the first friend name found for it if any, and the local
            // time.
            HaoyouDB userDB = new HaoyouDB(mContext, "haoyou_db", 1);
            List<HaoyouModel> mingwen = userDB.queryByHuhao(fromAccount);
            if (mingwen.size() > 0) {
                ((ChatReceiveViewHolder) holder).receive_account.setText(fromAccount.toString() + " " + mingwen.get(0).getName() + "    " + time);
            } else
                ((ChatReceiveViewHolder) holder).receive_account.setText(fromAccount.toString() + "    " + time);
            (((ChatReceiveViewHolder) holder).img_chat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the avatar passes the sender's account to the Ihuhao held by
                    // UserManager.
                    UserManager.getInstance().ihuhao.sethuhao(fromAccount.toString());
                }
            });
        }

    }

    /**
     * Saves only on the positive button, through RouteManager.saveNewRoute, and then shows a
     * toast. The negative button does nothing beyond the standard dismissal.
     */
    private void showsaveRouteDialog(final Route route) {
        AlertDialog.Builder build = new AlertDialog.Builder(mContext);
        build.setTitle("路线库提示");
        build.setMessage("是否保存  路线：" + route.getName() + "  到路线库?");
        build.setPositiveButton("保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RouteManager.saveNewRoute(route);
                Toast.makeText(mContext, "保存到路线库成功!", Toast.LENGTH_SHORT).show();
            }
        });
        build.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        build.show();
    }

    /**
     * Same flow as the route dialog, saving through TargetManager.saveNewTarget.
     */
    private void showsaveTargeDialog(final Target target) {
        AlertDialog.Builder build = new AlertDialog.Builder(mContext);
        build.setTitle("目标库提示");
        build.setMessage("是否保存  目标：" + target.getName() + "  " + target.type + "  到目标库?");
        build.setPositiveButton("保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TargetManager.saveNewTarget(target);
                Toast.makeText(mContext, "保存到目标库成功!", Toast.LENGTH_SHORT).show();
            }
        });
        build.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        build.show();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Caches the sent-row views so binding does not repeat findViewById calls.
     */
    static class ChatSendViewHolder extends RecyclerView.ViewHolder {
        TextView tv_send;
        TextView send_account;
        TextView send_leixing;

        ChatSendViewHolder(View view) {
            super(view);
            tv_send = (TextView) view.findViewById(R.id.tv_chat);
            send_account = (TextView) view.findViewById(R.id.send_account);
            send_leixing = (TextView) view.findViewById(R.id.send_leixing);
        }
    }

    /**
     * Caches the received-row views, including the avatar that carries the account tap.
     */
    static class ChatReceiveViewHolder extends RecyclerView.ViewHolder {
        TextView tv_receive;
        TextView receive_account;
        TextView receive_leixing;
        ImageView img_chat;
        View view;

        ChatReceiveViewHolder(View view) {
            super(view);
            this.view = view;
            tv_receive = (TextView) view.findViewById(R.id.tv_chat);
            receive_account = (TextView) view.findViewById(R.id.receive_account);
            receive_leixing = (TextView) view.findViewById(R.id.receive_leixing);
            img_chat = (ImageView) view.findViewById(R.id.img_chat);

        }
    }
}
