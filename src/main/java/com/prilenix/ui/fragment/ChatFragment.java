/*
 * Fragment that shows a chat list and title bar and acts as the MIMC event listener registered on
 * the UserManager singleton. onCreateView inflates the layout, sets up the title bar and
 * RecyclerView, reads the stored user info and registers this fragment, and onDestroy unregisters
 * it. Incoming messages are added to mDatas on the UI thread, and the list then scrolls to the
 * newest one. Group and history results are turned into text by ParseJson and shown in one shared
 * GroupInfoDialog. The title bar's right icon opens a popup menu whose choices start other screens
 * or a send-message dialog.
 */
package com.prilenix.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsano.R;
import com.dorsano.net.model.WxUserinfoModel;
import com.prilenix.common.im.ChatAdapter;
import com.prilenix.common.im.ChatMsg;
import com.prilenix.common.im.ParseJson;
import com.prilenix.common.im.UserManager;
import com.prilenix.common.im.dialog.GroupInfoDialog;
import com.prilenix.common.im.dialog.SendMsgDialog;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.dialog.ManuListWindow;
import com.xiaomi.mimc.MIMCGroupMessage;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.common.MIMCConstant;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends BaseFragment implements UserManager.OnHandleMIMCMsgListener{
    private static final String TAG = "MyLocationFragment";
    private Activity activity;
    private View rootView;
    private RecyclerView mRecyclerView;
    private ChatAdapter mAdapter;
    /**
     * Backing list shared with ChatAdapter; the message handlers change it only on the UI thread.
     */
    private List<ChatMsg> mDatas = new ArrayList<ChatMsg>();
    /**
     * One dialog is reused for every group and history result, so each new result replaces the
     * text of the previous one.
     */
    GroupInfoDialog groupInfoDialog;
    private WxUserinfoModel userinfo;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept here because every listener callback posts its UI work through runOnUiThread on
        // this activity.
        this.activity = getActivity();
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initTitleBar and initView both look up views in rootView, so it must be inflated before
        // they run.
        this.rootView = inflater.inflate(R.layout.fragment_chatfragment, null);
        initTitleBar(R.string.app_name);
        initView();
        // Read before the listener is registered, so updateOnlineStatus has the user info when a
        // status arrives.
        userinfo = AppSPUtils.readUserinfo();
        groupInfoDialog = new GroupInfoDialog(activity);
        // From this call on, UserManager delivers MIMC events to this fragment.
        UserManager.getInstance().setHandleMIMCMsgListener(this);
        return rootView;
    }

    public void onDestroy() {
        // Clears the listener only if it is still this fragment, so a listener registered later by
        // another screen stays in place.
        if (UserManager.getInstance().getHandleMIMCMsgListener() == this) {
            UserManager.getInstance().setHandleMIMCMsgListener(null);
        }
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
    }

    public void onShow() {
        super.onShow();
    }

    public void onResume() {
        super.onResume();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) this.rootView.findViewById(R.id.rv_chat);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        // The adapter holds the same list object, so adding to mDatas and calling
        // notifyDataSetChanged is enough to show new rows.
        mAdapter = new ChatAdapter(this.activity, mDatas,ChatFragment.this.getActivity());
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The list and adapter are touched only inside the posted runnable, so the RecyclerView
     * changes on the main thread. After a third message the count is 3 and the scroll goes to
     * position 2.
     */
    public void onHandleMessage(final ChatMsg chatMsg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDatas.add(chatMsg);
                mAdapter.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(mAdapter.getItemCount()-1);
            }
        });
    }

    /**
     * Group messages go into the same list and follow the same path as one-to-one messages.
     */
    public void onHandleGroupMessage(final ChatMsg chatMsg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDatas.add(chatMsg);
                mAdapter.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(mAdapter.getItemCount()-1);
            }
        });
    }

    /**
     * The status is applied on the UI thread because it rewrites the title text.
     */
    public void onHandleStatusChanged(final MIMCConstant.OnlineStatus status) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateOnlineStatus(status);
            }
        });
    }

    public void onHandleServerAck(MIMCServerAck serverAck) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

    }

    @Override
    public void onHandleCreateGroup(String packetId, boolean isSuccess) {
        final String info;
        if (isSuccess) {
            info = ParseJson.parseCreateGroupJson(activity, packetId);
        }else{
            info = packetId;
        }
        // info is final so the runnable can capture it; show runs before setContent, so the text
        // is set on a dialog that is already showing.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(info);
            }
        });
    }

    @Override
    public void onHandleQueryGroupInfo(String packetId, boolean isSuccess) {
        final String info;
        if (isSuccess) {
            info = ParseJson.parseQueryGroupInfoJson(activity, packetId);
        }else{
            info = packetId;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(info);
            }
        });
    }

    @Override
    public void onHandleQueryGroupsOfAccount(String packetId, boolean isSuccess) {
        final String info;
        if (isSuccess) {
            info = ParseJson.parseQueryGroupsOfAccountJson(activity, packetId);
        }else{
            info = packetId;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(info);
            }
        });
    }

    @Override
    public void onHandleJoinGroup(String packetId, boolean isSuccess) {
        final String info;
        if (isSuccess) {
            info = ParseJson.parseJoinGroupJson(activity, packetId);
        }else{
            info = packetId;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(info);
            }
        });
    }

    @Override
    public void onHandleQuitGroup(String packetId, boolean isSuccess) {
        final String info;
        if (isSuccess) {
            info = ParseJson.parseQuitGroupJson(activity, packetId);
        }else{
            info = packetId;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(info);
            }
        });
    }

    @Override
    public void onHandleKickGroup(String packetId, boolean isSuccess) {
        final String info;
        if (isSuccess) {
            info = ParseJson.parseKickGroupJson(activity, packetId);
        }else{
            info = packetId;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(info);
            }
        });
    }

    @Override
    public void onHandleUpdateGroup(String packetId, boolean isSuccess) {
        final String info;
        if (isSuccess) {
            info = ParseJson.parseUpdateGroupJson(activity, packetId);
        }else{
            info = packetId;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(info);
            }
        });
    }

    @Override
    public void onHandleDismissGroup(String packetId, boolean isSuccess) {
        final String info;
        if (isSuccess) {
            // Unlike most of the parsers here, this one is called without the activity.
            info = ParseJson.parseDismissGroupJson(packetId);
        }else{
            info = packetId;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(info);
            }
        });
    }

    @Override
    public void onHandlePullP2PHistory(String packetId, boolean isSuccess) {
        final String info;
        if (isSuccess) {
            info = ParseJson.parseP2PHistoryJson(activity, packetId);
        }else{
            info = packetId;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(info);
            }
        });
    }

    @Override
    public void onHandlePullP2THistory(String packetId, boolean isSuccess) {
        final String info;
        if (isSuccess) {
            info = ParseJson.parseP2THistoryJson(activity, packetId);
        }else{
            info = packetId;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(info);
            }
        });
    }

    @Override
    public void onHandleSendMessageTimeout(MIMCMessage message) {
        // The payload bytes are decoded with the platform default charset for the toast.
        final String info = new String(message.getPayload());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "Send message timeout: "+ info, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onHandleSendGroupMessageTimeout(MIMCGroupMessage groupMessage) {
        // Copied into a final local so the runnable can reach the message.
        final MIMCGroupMessage msg = groupMessage;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "Send group message timeout: " + new String(msg.getPayload()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onHandleJoinUnlimitedGroup(long topicId, int code, String errMsg) {
        // Join and quit results carry a topic id, code and error text instead of a packet, so the
        // shown text is built directly from them.
        final String info = "topicId:"+topicId+" code:"+code+" errMsg:"+errMsg;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(info);
            }
        });
    }

    @Override
    public void onHandleQuitUnlimitedGroup(long topicId, int code, String errMsg) {
        // The error text is labelled "message" here, where the join handler labels it "errMsg".
        final String info = "topicId:"+topicId+" code:"+code+" message:"+errMsg;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(info);
            }
        });
    }

    @Override
    public void onHandleDismissUnlimitedGroup(String packetId, boolean isSuccess) {
        final String info;
        if (isSuccess) {
            info = ParseJson.parseDismissUnlimitedGroupJson(packetId);
        }else{
            info = packetId;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(info);
            }
        });
    }

    @Override
    public void onHandleQueryUnlimitedGroupMembers(String packetId, boolean isSuccess) {
        final String info;
        if (isSuccess) {
            info = ParseJson.parseQueryUnlimitedGroupJson(activity, packetId);
        }else{
            info = packetId;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(info);
            }
        });
    }

    @Override
    public void onHandleQueryUnlimitedGroups(String packetId, boolean isSuccess) {
        final String info;
        if (isSuccess) {
            info = ParseJson.parseQueryUnlimitedGroupsJson(activity, packetId);
        }else{
            info = packetId;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(info);
            }
        });
    }

    @Override
    public void onHandleQueryUnlimitedGroupOnlineUsers(String packetId, boolean isSuccess) {
        final String info;
        if (isSuccess) {
            info = ParseJson.parseQueryUnlimitedGroupOnlineUsersJson(activity, packetId);
        }else{
            info = packetId;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(info);
            }
        });
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller appear in the adapter after
     * the next notify.
     */
    public List<ChatMsg> getDatas() {
        return mDatas;
    }

    /**
     * Looks up the title view on each call. ONLINE shows the value of userinfo.getZhanjicode(),
     * and any other status shows the offline text. It runs on the UI thread when called from
     * onHandleStatusChanged.
     */
    public void updateOnlineStatus(MIMCConstant.OnlineStatus status) {
        TextView titlebar_name = (TextView) this.rootView.findViewById(R.id.titlebar_name);
        if (status == MIMCConstant.OnlineStatus.ONLINE) {
            titlebar_name.setText("在线(呼号:" + userinfo.getZhanjicode() + "  )");
        } else {
            titlebar_name.setText("离线");
        }
    }

    /**
     * resId is a string resource id for the title. The back button is hidden but keeps its
     * space.
     */
    protected void initTitleBar(int resId) {
        TextView titleView = (TextView) this.rootView.findViewById(R.id.titlebar_name);
        titleView.setText(resId);
        ((Button) this.rootView.findViewById(R.id.titlebar_return)).setVisibility(View.INVISIBLE);
        ((TextView) this.rootView.findViewById(R.id.right_txt_btn)).setVisibility(View.GONE);
        // The right image may be missing from the layout, so it is set up only when found; tapping
        // it opens the title menu.
        ImageView rightImageView = (ImageView) this.rootView.findViewById(R.id.right_img_btn);
        if (rightImageView != null) {
            rightImageView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.add_righttitle));
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setOnClickListener(this.rightOnClickListener);
        }
    }

    /**
     * Field initialisers run before onCreateView, so this listener exists by the time initTitleBar
     * attaches it.
     */
    private View.OnClickListener rightOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            ChatFragment.this.showTitleManu();
        }
    };
    /**
     * A click arrives as the string resource id of the chosen item. Each handled id starts one
     * screen or dialog and returns. Any other id, such as R.string.login, reaches default and does
     * nothing.
     */
    ManuListWindow.IManuListWindowListener mTitleManuWindowListener = new ManuListWindow.IManuListWindowListener() {
        public void onClick(int id) {
            switch (id) {
                case R.string.manu_add_coord_system:
                    JumpManager.goToCoordSystemListActivity(ChatFragment.this.activity);
                    return;
                case R.string.manu_add_route:
                    JumpManager.goToAddRouteActivity(ChatFragment.this.activity);
                    return;
                case R.string.manu_add_target:
                    // Passes null here, where BaseMapFragment passes a bundle holding a Target
                    // under "get_target".
                    JumpManager.goToSignleTargetActivity(ChatFragment.this.activity, null);
                    return;
                case R.string.manu_record_route:
                    JumpManager.goToRecordRouteActivity(ChatFragment.this.activity);
                    return;
                case R.string.manu_tools:
                    JumpManager.goToToolsActivity(activity);
                    return;
                case R.string.send_message:
                    new SendMsgDialog(activity).show();
                    return;
                default:
                    return;
            }
        }
    };

    private void showTitleManu() {
        // Seven entries, each pairing a label id with an icon; the last three share one icon.
        ManuListWindow.ManuItem[] items = new ManuListWindow.ManuItem[7];
        items[0] = new ManuListWindow.ManuItem(R.string.manu_record_route, R.drawable.add_s_2);
        items[1] = new ManuListWindow.ManuItem(R.string.manu_add_route, R.drawable.add_s_3);
        items[2] = new ManuListWindow.ManuItem(R.string.manu_add_target, R.drawable.add_s_4);
        items[3] = new ManuListWindow.ManuItem(R.string.manu_add_coord_system, R.drawable.add_s_5);
        items[4] = new ManuListWindow.ManuItem(R.string.manu_tools, R.drawable.add_s_6);
        items[5] = new ManuListWindow.ManuItem(R.string.login, R.drawable.add_s_6);
        items[6] = new ManuListWindow.ManuItem(R.string.send_message, R.drawable.add_s_6);
        ManuListWindow pw = new ManuListWindow(this.activity, items, this.mTitleManuWindowListener);
        View parent = this.rootView.findViewById(R.id.titlebar);
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Lines the popup's right edge up with the title bar's right edge, just below the bar.
        // With the bar at screen (0, 50), 1080 wide and 120 high, and a popup 400 wide, the popup
        // opens at (680, 170).
        pw.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + parent.getWidth() - pw.getWidth(), location[1] + parent.getHeight());
    }
}
