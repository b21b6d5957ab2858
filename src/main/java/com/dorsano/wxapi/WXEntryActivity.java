/*
 * Receives WeChat SDK callbacks for this app's sign-in and share requests. A successful sign-in
 * response is broadcast at once and then runs a chain of nested callbacks: exchange the code for
 * an access token, fetch the WeChat user info, register with the Zhanji server (wxzhuce), save the
 * user, and, if registration returns state 1, query membership (cxwxhuiyuan) and check its MD5
 * signature. Only after that check passes does it store the membership data, broadcast the login
 * and finish. A successful share whose transaction matches the timeline tag from WxShareManager is
 * reported to the server. Error codes only show a toast. The handler turns a JSON payment payload
 * into a PayReq.
 */
package com.dorsano.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorsano.R;
import com.dorsano.net.BaseNetPresent;
import com.dorsano.net.BaseZhanjiPresent;
import com.dorsano.net.WeixinPresent;
import com.dorsano.net.ZhanjiPresent;
import com.dorsano.net.model.Access_tokenModel;
import com.dorsano.net.model.WxUserinfoModel;
import com.dorsano.net.model.ZhanjiBaseModel;
import com.dorsano.net.model.ZhanjiHuiyuanModel;
import com.dorsano.net.model.ZhanjiZhuceModel;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.activity.CommonActivity;

import java.util.Random;

import org.json.JSONObject;

public class WXEntryActivity extends CommonActivity implements
		IWXAPIEventHandler {

	private static final String TAG = "WXEntryActivity";
	/**
	 * Created in onCreate. onNewIntent and the payment handler both use it, so they rely on
	 * onCreate having already run.
	 */
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_weixinentry);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		// Passes the launching intent to the SDK, which calls back onReq or onResp on this
		// activity.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The activity can be reused for a later callback, so the new intent replaces the stored
		// one and is handled in the same way as in onCreate.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;

		// Only ERR_OK does real work. Every other code shows its string resource plus the response
		// type and leaves the activity open.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp sendResp = (SendAuth.Resp) resp;

				// This broadcast goes out before any network step, so receivers hear of the
				// sign-in even if a later step fails.
				Intent intent = new Intent("ACTION_WXENTRY_RESP");
				intent.putExtra("code", sendResp.code);
				String code = sendResp.url;

				String code1 = sendResp.code;

				intent.putExtra("isSuccess", true);
				sendBroadcast(intent);
				final WeixinPresent weixinPresent = new WeixinPresent();
				// First step of the chain. The code is traded for a token and an openid, and a
				// failure here only shows a toast.
				weixinPresent.getAccess_token(code1,
						new BaseNetPresent.ICallBack<Access_tokenModel>() {

							@Override
							public void onSuccess(Access_tokenModel model) {
								final String access_token = model
										.getAccess_token();
								final String openid = model.getOpenid();
								// The token and openid from the first step are used to fetch the
								// WeChat profile. The profile model is then carried through the
								// later steps.
								weixinPresent.getUserinfo(access_token, openid,
										new BaseNetPresent.ICallBack<WxUserinfoModel>() {

											@Override
											public void onSuccess(
													final WxUserinfoModel model) {
												ZhanjiPresent zhanjiPresent = new ZhanjiPresent();
												// Registers the openid and nickname with the Zhanji
												// server. The reply supplies the zhanjicode and a
												// state.
												zhanjiPresent
														.wxzhuce(model
																.getOpenid(),
																model.getNickname(),
																new BaseZhanjiPresent.ICallBack<ZhanjiZhuceModel>() {
																	// 注册回调

																	@Override
																	public void onSuccess(
																			final ZhanjiZhuceModel zhanjiZhuceModel) {

																		// Copies zhanjicode and state into the WeChat
																		// profile before it is written, so that
																		// readUserinfoPre returns them below.
																		model.setZhanjicode(zhanjiZhuceModel
																				.getZhanjicode());
																		model.setState(zhanjiZhuceModel
																				.getState());

																		AppSPUtils
																				.writeUserinfoPre(model);

																		// State 1 goes on to the membership query. Any other
																		// state shows the unavailable-account toast and
																		// finishes.
																		if (zhanjiZhuceModel
																				.getState() == 1) {
																			ZhanjiPresent zhanjiPresentcx = new ZhanjiPresent();
																			// Reads zhanjicode back from the preferences just
																			// written. The empty-string prefix turns the number
																			// into the String the query expects.
																			zhanjiPresentcx
																					.cxwxhuiyuan(
																							""
																									+ AppSPUtils
																											.readUserinfoPre()
																											.getZhanjicode(),
																							new BaseZhanjiPresent.ICallBack<ZhanjiHuiyuanModel>() {
																								@Override
																								public void onSuccess(
																										ZhanjiHuiyuanModel zhanjiHuiyuanModel) {

																									int state = zhanjiHuiyuanModel
																											.getState();
																									String message = zhanjiHuiyuanModel
																											.getMessage();
																									String huiyuanenddate = zhanjiHuiyuanModel
																											.getHuiyuanenddate();
																									String zhanjicodes = zhanjiHuiyuanModel
																											.getZhanjicode();
																									// 验证返回的数据
																									String getsign = zhanjiHuiyuanModel
																											.getSign();
																									// The signed text is state, message, zhanjicode and
																									// end date joined in that order, with no separators.
																									// For example, state 1, message "ok", code "42" and
																									// end date "D" give "1okD" with "42" inserted as
																									// "1ok42D". The server's sign must equal
																									// md5signString of this text with the key.
																									String signs = state
																											+ message
																											+ zhanjicodes
																											+ huiyuanenddate;
																									String sign_con = AppSPUtils
																											.md5signString(
																													signs,
																													"YOUR_SIGN_KEY");
																									// If the signatures differ, nothing is stored or
																									// broadcast and the activity is not finished.
																									if (getsign
																											.equals(sign_con)) {
																										AppSPUtils
																												.writeIshuiyuan(state == 1);
																										// Reads the saved profile again, adds the Yi, San
																										// and Shier values from the membership reply, and
																										// writes it back.
																										WxUserinfoModel usemp = AppSPUtils
																												.readUserinfoPre();
																										usemp.setYi(zhanjiHuiyuanModel.getYi());
																										usemp.setSan(zhanjiHuiyuanModel.getSan());
																										usemp.setShier(zhanjiHuiyuanModel.getShier());
																										AppSPUtils.writeUserinfoPre(usemp);
																										// Both branches send the same login broadcast
																										// through the application and then finish. Only the
																										// stored membership flag differs between them.
																										if (state == 1) {
																											// 如果查询到已是会员,发送广播（登录成功）
																											Intent intent = new Intent();
																											intent.setAction("com.dorsano.weixindenglu");
																											WXEntryActivity.this
																													.getApplication()
																													.sendBroadcast(intent);
																											WXEntryActivity.this
																													.finish();
																										} else {
																											// 如果查询到不是会员发送广播（登录成功）
																											Intent intent = new Intent();
																											intent.setAction("com.dorsano.weixindenglu");
																											WXEntryActivity.this
																													.getApplication()
																													.sendBroadcast(intent);
																											WXEntryActivity.this
																													.finish();
																										}
																									}

																								}

																								// A failed membership query is ignored, and the
																								// activity stays open.
																								@Override
																								public void onFail(
																										String msg) {
																								}
																							});
																		} else {
																			Toast.makeText(
																					getApplicationContext(),
																					"用户账号不可用",
																					Toast.LENGTH_LONG)
																					.show();
																			WXEntryActivity.this
																					.finish();

																		}

																	}

																	@Override
																	public void onFail(
																			String msg) {
																		Toast.makeText(
																				getApplicationContext(),
																				"向战迹服务器登录失败："
																						+ msg,
																				Toast.LENGTH_SHORT)
																				.show();
																	}
																});

											}

											// If the profile fetch fails, the app returns to the
											// login screen and closes this activity.
											@Override
											public void onFail(String msg) {
												Toast.makeText(
														getApplicationContext(),
														"获取微信用户信息失败：" + msg,
														Toast.LENGTH_SHORT)
														.show();
												JumpManager
														.goTologinActivity(WXEntryActivity.this);
												WXEntryActivity.this.finish();
											}
										});
							}

							@Override
							public void onFail(String msg) {
								Toast.makeText(getApplicationContext(),
										"获取access_token失败：" + msg,
										Toast.LENGTH_SHORT).show();
							}
						});
			} else {
				// Of the successful non-sign-in responses, only share results are handled. The
				// activity finishes afterwards in every case.
				if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {

					final SendMessageToWX.Resp wechatSendResp = (SendMessageToWX.Resp) resp;
					String orderNo = wechatSendResp.transaction;

					// The transaction equals this hash only for timeline shares, because
					// WxShareManager.shareUrltoPengyouquan builds it from the same string. Any
					// other share just toasts completion.
					if (orderNo.equals(AppSPUtils.getStringMD5("pengyouquan"))) {
						// Uses readUserinfo, not readUserinfoPre. With no saved user, nothing is
						// sent.
						WxUserinfoModel userModel = AppSPUtils.readUserinfo();
						if (userModel == null)
							Toast.makeText(getApplicationContext(), "微信登陆后分享朋友圈才能赠送会员",
									Toast.LENGTH_SHORT).show();
						else {
							ZhanjiPresent present = new ZhanjiPresent();
							// The stamp and zhanjicode are signed with md5sign and the key, and
							// the sign goes with them to sharepengyouquan.
							String stamp = (new Random(20)).nextInt() + "";
							String weixincode = userModel.getZhanjicode() + "";
							present.sharepengyouquan(weixincode, stamp,
									AppSPUtils.md5sign(weixincode, stamp,
											"YOUR_SIGN_KEY"),
									new BaseZhanjiPresent.ICallBack<ZhanjiBaseModel>() {

										@Override
										public void onSuccess(
												final ZhanjiBaseModel model) {
											Toast.makeText(
													getApplicationContext(),
													model.getMessage(),
													Toast.LENGTH_SHORT).show();

										}

										@Override
										public void onFail(String msg) {
											Toast.makeText(
													getApplicationContext(), msg,
													Toast.LENGTH_SHORT).show();

										}
									});
						}
					} else {
						Toast.makeText(getApplicationContext(), "分享完成",
								Toast.LENGTH_SHORT).show();
					}
				}
				// Finishes right after starting the request. The callbacks use the application
				// context, so their toasts can still show after the activity has closed.
				finish();
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			// result holds a string resource id, and getString turns it into the toast text.
			result = R.string.errcode_cancel;
			Toast.makeText(
					this,
					getString(result) + ", type=" + resp.getType(),
					Toast.LENGTH_SHORT).show();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			Toast.makeText(
					this,
					getString(result) + ", type=" + resp.getType(),
					Toast.LENGTH_SHORT).show();
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			result = R.string.errcode_unsupported;
			Toast.makeText(
					this,
					getString(result) + ", type=" + resp.getType(),
					Toast.LENGTH_SHORT).show();
			break;
		default:
			result = R.string.errcode_unknown;
			Toast.makeText(
					this,
					getString(result) + ", type=" + resp.getType(),
					Toast.LENGTH_SHORT).show();
			break;
		}

	}

	/**
	 * Expects a message Bundle with a "userInfo" string holding a JSON object with the keys
	 * partnerid, prepayid, noncestr, timestamp, package and sign. These fill a PayReq that is then
	 * sent through api.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			String info = msg.getData().getString("userInfo");
			try {
				// A missing or empty payload shows a server error toast and sends nothing.
				if (info != null && info.length() > 0) {

					Log.e("get server pay params:", info);
					JSONObject json = new JSONObject(info);

					PayReq req = new PayReq();
					req.appId = "YOUR_WECHAT_APP_ID";
					req.partnerId = json.getString("partnerid");
					req.prepayId = json.getString("prepayid");
					req.nonceStr = json.getString("noncestr");
					req.timeStamp = json.getString("timestamp");
					req.packageValue = json.getString("package");
					req.sign = json.getString("sign");
					api.registerApp("YOUR_WECHAT_APP_ID");
					// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
					api.sendReq(req);
				} else {
					Log.d("PAY_GET", "服务器请求错误");
					Toast.makeText(WXEntryActivity.this, "服务器请求错误",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// A missing JSON key or malformed JSON lands here as an exception, and its message
				// is logged and shown.
				Log.e("PAY_GET", "异常：" + e.getMessage());
				Toast.makeText(WXEntryActivity.this, "异常：" + e.getMessage(),
						Toast.LENGTH_SHORT).show();
			}

		}

	};

}
