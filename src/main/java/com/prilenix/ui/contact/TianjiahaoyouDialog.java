/*
 * Dialog for adding a friend or, when built with an existing HaoyouModel, editing one. On save it
 * validates the fields, requires a stored logged-in user, then checks the local haoyou table for
 * the entered code: no match sends an insert request to the server, and a match sends an update.
 * Only when the server replies with code 0 is the same change written locally, the adapter
 * reloaded from the table and the dialog closed. Any other reply or a failure just shows a toast
 * and leaves the dialog open.
 */
package com.prilenix.ui.contact;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorsano.R;
import com.dorsano.net.BaseZhanjiPresent;
import com.dorsano.net.ZhanjiPresent;
import com.dorsano.net.model.WxUserinfoModel;
import com.dorsano.net.model.ZhanjiBaseModel;
import com.prilenix.common.utils.AppSPUtils;

import java.util.List;

public class TianjiahaoyouDialog extends Dialog {
    private EditText hyhuhao;
    private EditText hyxinming;
    private EditText hybeizhu;
    private Button tianjia;
    /**
     * Non-null means edit mode: the fields are pre-filled and the code field is locked.
     */
    private HaoyouModel data;
    /**
     * Must be supplied through the second or third constructor before a save can succeed, because
     * both success callbacks refresh it.
     */
    HaoyouRecycleAdapter recycleAdapter;

    public TianjiahaoyouDialog(Context context) {
        super(context);
    }

    public TianjiahaoyouDialog(Context context, HaoyouRecycleAdapter recycleAdapter) {
        super(context);
        this.recycleAdapter = recycleAdapter;
    }

    public TianjiahaoyouDialog(Context context, HaoyouRecycleAdapter recycleAdapter, HaoyouModel data) {
        super(context);
        this.recycleAdapter = recycleAdapter;
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tianjiahaoyou);
        setCancelable(true);
        hyhuhao = findViewById(R.id.hyhuhao);
        hyxinming = findViewById(R.id.hyxinming);
        hybeizhu = findViewById(R.id.hybeizhu);

        if (data != null) {
            hyhuhao.setText(data.getHaoyouhuhao());
            // The code is the lookup key that picks insert or update, so it cannot be changed
            // while editing.
            hyhuhao.setEnabled(false);
            hyxinming.setText(data.getName());
            hybeizhu.setText(data.getBeizhu());
            tianjia = findViewById(R.id.tianjia);
            tianjia.setText("保存");
        }
        // tianjia is assigned only in edit mode, so the listener is attached through a fresh
        // lookup that works in both modes.
        findViewById(R.id.tianjia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存好友信息
                String huhao = hyhuhao.getText().toString();
                String xinming = hyxinming.getText().toString();
                String beizhu = hybeizhu.getText().toString();
                //获取存储的用户信息（呼号，姓名等）
                WxUserinfoModel userinfo = AppSPUtils.readUserinfo();
                // Checks run in the order code, name, then login, so an empty field is reported
                // before a missing login. An empty note is replaced by a fixed default rather than
                // rejected.
                if (TextUtils.isEmpty(huhao)) {
                    Toast.makeText(getContext(), "请输入好友呼号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(xinming)) {
                    Toast.makeText(getContext(), "请输入好友姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(beizhu)) {
                    beizhu = "无备注";
                }

                // Without a stored user the dialog closes and nothing is sent or saved.
                if (userinfo == null) {
                    Toast.makeText(getContext(), "请登录后再添加好友", Toast.LENGTH_SHORT).show();
                    dismiss();
                } else {
                    //发送网络保存请求
                    String huhaomy = userinfo.getZhanjicode() + "";
                    HaoyouModel model = new HaoyouModel();
                    model.setWodehuhao(huhaomy);
                    model.setHaoyouhuhao(huhao);
                    model.setName(xinming);
                    model.setBeizhu(beizhu);

                    //保存到数据库(数据库要求没有相同的记录)
                    final HaoyouDB haoyouDB = new HaoyouDB(getContext(), "haoyou_db", 1);
                    List<HaoyouModel> queryByHuhao = haoyouDB.queryByHuhao(huhao);
                    // This local lookup, not the server, picks the request. For example, entering
                    // a code already in the table, even in add mode, goes to updatehaoyou and
                    // overwrites that friend's name and note.
                    if (queryByHuhao.size() < 1) {
                        //好友信息不重复---进行数据库存储
                        new ZhanjiPresent().inserthaoyou(huhaomy, huhao, xinming, beizhu,
                                new BaseZhanjiPresent.ICallBack<ZhanjiBaseModel>() {
                                    @Override
                                    public void onSuccess(ZhanjiBaseModel response) {
                                        // The local write happens only after the server accepts,
                                        // so a rejected request leaves the table as it was;
                                        // queryAll then reloads the whole list sorted by name.
                                        if (response.getCode() == 0) {
                                            //服务器处理成功-插入到数据库
                                            haoyouDB.insert(model);
                                            Toast.makeText(getContext(), "添加好友成功！", Toast.LENGTH_SHORT).show();
                                            //刷新好友列表
                                            recycleAdapter.setmDatas(haoyouDB.queryAll());
                                            recycleAdapter.notifyDataSetChanged();
                                            //关闭dialog
                                            dismiss();
                                        } else {
                                            // A non-zero code shows the server's message and keeps
                                            // the dialog open so the user can retry.
                                            Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFail(String err) {
                                        Toast.makeText(getContext(), err, Toast.LENGTH_SHORT).show();
                                    }
                                });

                    } else {
                        //好友信息重复
                        new ZhanjiPresent().updatehaoyou(huhaomy, huhao, xinming, beizhu,
                                new BaseZhanjiPresent.ICallBack<ZhanjiBaseModel>() {
                                    @Override
                                    public void onSuccess(ZhanjiBaseModel response) {
                                        // Same flow as the insert branch, but HaoyouDB.update
                                        // rewrites every local row with this code.
                                        if (response.getCode() == 0) {
                                            //服务器处理成功-更新数据库
                                            haoyouDB.update(model);
                                            Toast.makeText(getContext(), "保存好友成功！", Toast.LENGTH_SHORT).show();
                                            //刷新好友列表
                                            recycleAdapter.setmDatas(haoyouDB.queryAll());
                                            recycleAdapter.notifyDataSetChanged();
                                            //关闭dialog
                                            dismiss();
                                        } else {
                                            Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFail(String err) {
                                        Toast.makeText(getContext(), err, Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }

                }

            }
        });

        findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without contacting the server or touching the table.
                dismiss();
            }
        });
    }
}
