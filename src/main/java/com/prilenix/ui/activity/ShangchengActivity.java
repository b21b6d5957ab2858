/*
 * Runs the membership store screen. On create it fills the three price labels from the stored user
 * info. It wires buttons that buy 1, 3 or 12 months, share to WeChat Moments, open other screens,
 * or gift a friend. A buy click opens pay, whose dialog leads either to payZhifubao or to payWeix.
 * payZhifubao gets a server-prepared Alipay order, then makes a signed wxhuiyuan call that updates
 * the stored membership end date. payWeix, and the Ipay registered with ShangchengManager, fetch a
 * WeChat order on a background thread and post the JSON text to handler, which builds a PayReq and
 * sends it through api. For that reason api must be created before the thread starts.
 */
package com.prilenix.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorsano.R;
import com.dorsano.net.BaseNetPresent2;
import com.dorsano.net.BaseZhanjiPresent;
import com.dorsano.net.NetPresent;
import com.dorsano.net.ZhanjiPresent;
import com.dorsano.net.model.WxUserinfoModel;
import com.dorsano.net.model.ZhanjiBaseModel;
import com.dorsano.net.model.ZhanjiHuiyuanModel;
import com.dorsano.shangcheng.Ipay;
import com.dorsano.shangcheng.ShangchengManager;
import com.dorsano.wx.Utilwx;
import com.dorsano.wxapi.WxShareManager;
import com.prilenix.alipay.AliPay;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.utils.AppSPUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

public class ShangchengActivity extends CommonActivity {
	/**
	 * Cached stored user info, re-read at several points. It is used by the gift dialog and the
	 * Alipay success path, and may be null when nobody is logged in.
	 */
	private WxUserinfoModel userfo;
	/**
	 * Text typed in the friend field, set on each gift click and read later by commonDialog for
	 * its title, signature and request.
	 */
	private String huhao;
	private Context context;
	/**
	 * Created on the first successful order preparation and reused afterwards. Its success
	 * callback is therefore built once, and its topay is the value from the call that created it.
	 */
	private AliPay mAliPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangcheng);
		initTitleBar("商城", R.string.wodedingdan, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpManager.gotoDingdanActivity(ShangchengActivity.this);
			}
		});
		context = ShangchengActivity.this;
		AppSPUtils.tongji("商城", "用户查看商城");
		TextView t = (TextView) findViewById(R.id.shanchu1);
		// setFlags replaces all paint flags with strike-through alone, so the three original-price
		// labels are drawn crossed out.
		t.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		t = (TextView) findViewById(R.id.shanchu2);
		t.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		t = (TextView) findViewById(R.id.shanchu3);
		t.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		userfo = AppSPUtils.readUserinfo();
		// Any failure here, such as userfo being null before login, is swallowed and leaves the
		// price labels as laid out.
		try {
			((TextView) findViewById(R.id.jiageyi)).setText("¥"
					+ userfo.getYi());
			((TextView) findViewById(R.id.jiagesan)).setText("¥"
					+ userfo.getSan());
			((TextView) findViewById(R.id.jiageshier)).setText("¥"
					+ userfo.getShier());
		} catch (Exception ee) {
		}
		// Each buy button passes its month count to pay: 1, 3 or 12, the only values payWeix maps
		// to a price.
		findViewById(R.id.yigeyue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay(1);
			}
		});
		findViewById(R.id.sangeyue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay(3);
			}
		});
		findViewById(R.id.shiergeyue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay(12);
			}
		});
		findViewById(R.id.yanjing).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpManager.goToyanjingActivity(ShangchengActivity.this);
			}
		});
		findViewById(R.id.tuijianren).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EditText hh = (EditText) findViewById(R.id.haoyouhuhao);
						huhao = hh.getText().toString();
						// Checks run in order: empty input, then no login, then the user's own
						// number, compared as text against getZhanjicode() + "". Only when all
						// pass does the confirm dialog open.
						if (TextUtils.isEmpty(huhao)) {
							Toast.makeText(ShangchengActivity.this,
									"请输入向我推荐《战迹》的好友呼号", Toast.LENGTH_SHORT)
									.show();
						} else {
							userfo = AppSPUtils.readUserinfo();
							if (userfo == null) {
								Toast.makeText(ShangchengActivity.this,
										"请登陆后再赠送好友会员", Toast.LENGTH_SHORT)
										.show();
							} else {
								if (huhao.equals(userfo.getZhanjicode() + "")) {
									Toast.makeText(ShangchengActivity.this,
											"不能给自己赠送会员", Toast.LENGTH_SHORT)
											.show();
								} else
									commonDialog();
							}
						}
					}
				});
		findViewById(R.id.pengyouquan).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new WxShareManager(ShangchengActivity.this)
								.shareUrltoPengyouquan("我是战迹铁粉，我为战迹代言！",
										"欢迎在官网app.example下载【战迹】APP查看电话、"
												+ "价格以及使用导航等更多丰富功能",
										"app.example");
					}
				});
		// Registers a payment hook with the shared ShangchengManager. The caller supplies fee
		// directly, and it is appended unchanged to the wxpay_url string rather than priced from
		// the user info.
		ShangchengManager.instance.setIpay(new Ipay() {

			@Override
			public void pay(final int fee) {
				if (AppSPUtils.readUserinfo() == null) {
					Toast.makeText(context, "请登录后再购买商品",
							Toast.LENGTH_SHORT).show();
				} else {
					AppSPUtils.writeFee(500);
					// api is created here because handler later uses it to send the request. The
					// network call then runs off the UI thread and hands the body over by Message.
					api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID",
							false);
					Toast.makeText(context, "获取订单中...", Toast.LENGTH_SHORT)
							.show();
					try {
						new Thread() {
							public void run() {
								byte[] buf = Utilwx
										.httpGet(getString(R.string.wxpay_url)
												+ fee);
								if (buf != null) {
									String responseMsg = new String(buf);
									Message msg = new Message();
									Bundle data = new Bundle();
									data.putString("userInfo", responseMsg);
									msg.setData(data);
									handler.sendMessage(msg);
								} else {
									// Toasts must be shown on the UI thread
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(context, "服务器返回空！",
													Toast.LENGTH_SHORT).show();
										}
									});
								}
							};
						}.start();
					} catch (Exception e) {
						// Only exceptions from creating or starting the thread reach this block;
						// errors inside run are not caught here.
						Log.e("PAY_GET", "异常：" + e.getMessage());
						Toast.makeText(context, "异常：" + e.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Asks for the payment method in a non-cancelable dialog: the positive button goes to Alipay,
	 * the negative one to WeChat. Each button re-checks login, so a user who logged out since the
	 * click gets a toast instead.
	 */
	private void pay(final int month) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setPositiveButton("支付宝", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (AppSPUtils.readUserinfo() == null) {

							Toast.makeText(context, "请登录后再购买会员",
									Toast.LENGTH_SHORT).show();
						} else {
							payZhifubao(month);
						}
					}
				})
				.setNegativeButton("微信", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (AppSPUtils.readUserinfo() == null) {
							Toast.makeText(context, "请登录后再购买会员",
									Toast.LENGTH_SHORT).show();
						} else {
							payWeix(month);
						}
					}
				}).setCancelable(false).setIcon(R.drawable.us_icon)
				.setTitle("支付方式").setMessage("请选择支付方式");
		builder.show();
	}

	/**
	 * Asks the server through NetPresent.preParePay for an order string for topay months, and on
	 * success hands it to AliPay.sendPayReq. A failed preparation, or a failed Alipay payment,
	 * leaves the screen unchanged.
	 */
	private void payZhifubao(final int topay) {
		NetPresent netP = new NetPresent();
		netP.preParePay(topay, new BaseNetPresent2.ICallBack<String>() {
			@Override
			public void onSuccess(String payInfo) {
				if (mAliPay == null) {
					mAliPay = new AliPay(ShangchengActivity.this,
							new AliPay.IAliPayCallBack() {

								@Override
								public void onAliPaySuccess() {
									// Fallbacks used if reading the user info throws: ming stays
									// "0", mi becomes "00" and userfo is set to null.
									String ming = "0";
									String mi = "";
									try {
										userfo = AppSPUtils.readUserinfo();
										ming = userfo.getZhanjicode() + "";
										mi = userfo.getOpenid();
									} catch (Exception e) {
										userfo = null;
										mi = "00";
									}
									ZhanjiPresent zhanjiPresent = new ZhanjiPresent();
									final Random r = new Random(20);
									String nonceStr = "" + r.nextInt();
									// The request is signed with md5sign over the user's number,
									// openid, month count and nonce plus the key. The same nonce
									// and sign are then sent with wxhuiyuan.
									String sign = AppSPUtils.md5sign(ming, mi,
											topay, nonceStr,
											"YOUR_SIGN_KEY");
									zhanjiPresent.wxhuiyuan(mi, ming, "" + topay,
											nonceStr, sign,
											new BaseZhanjiPresent.ICallBack<ZhanjiHuiyuanModel>() {

												@Override
												public void onSuccess(
														ZhanjiHuiyuanModel obj) {
													String huiyuanenddate = obj
															.getHuiyuanenddate();
													String zhanjicode = obj
															.getZhanjicode();
													String message = obj
															.getMessage();
													int state = obj.getState();
													String sign = obj.getSign();
													// Recomputes the response signature over state,
													// message, number and end date concatenated in that
													// order. The date is stored only when this matches
													// the returned sign and the returned number equals
													// the current user's; otherwise only a restart hint
													// is shown.
													String sign1 = AppSPUtils
															.md5signString(
																	state + message
																			+ zhanjicode
																			+ huiyuanenddate,
																	"YOUR_SIGN_KEY");
													if (sign.equals(sign1)
															&& zhanjicode
															.equals(userfo
																	.getZhanjicode()
																	+ "")) {

														try {
															// If stringToDate throws ParseException, a
															// date-format toast appears and the stored user info
															// is not rewritten, yet the success toast below
															// still shows.
															Date hui = AppSPUtils
																	.stringToDate(huiyuanenddate);
															userfo.setHuiyuandate(hui);
															AppSPUtils
																	.writeUserinfo(userfo);
														} catch (ParseException e) {
															Toast.makeText(
																	getApplicationContext(),
																	"日期格式错误！",
																	Toast.LENGTH_SHORT)
																	.show();
														}
														AppSPUtils.readUserinfo();
														Toast.makeText(
																getApplicationContext(),
																"会员购买成功，重启程序生效！",
																Toast.LENGTH_SHORT)
																.show();
													} else {
														Toast.makeText(
																getApplicationContext(),
																"重启程序生效！",
																Toast.LENGTH_SHORT)
																.show();
													}
												}

												@Override
												public void onFail(String msg) {

												}
											});
								}

								@Override
								public void onAliPayFailure() {

								}
							});
				}
				// 调用mAliPay发送支付请求
				mAliPay.sendPayReq(payInfo);
			}

			@Override
			public void onFail(String msg) {

			}
		});
	}

	// 微信
	private IWXAPI api;

	/**
	 * Picks the price for 1, 3 or 12 months from the user info into jiage; any other month count
	 * leaves jiage at its previous value (0 on first use). The amount sent is jiage * 100, so a
	 * price of 30 becomes 3000 appended to wxpay_url.
	 */
	private void payWeix(final int topay) {
		final WxUserinfoModel user = AppSPUtils.readUserinfo();
		if (user == null) {
			Toast.makeText(context, "请登录后再购买会员", Toast.LENGTH_SHORT).show();
		} else {
			// Stores the month count with writeFee before the order is requested.
			AppSPUtils.writeFee(topay);
			api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
			if (topay == 1) {
				jiage = user.getYi();
			}
			if (topay == 3) {
				jiage = user.getSan();
			}
			if (topay == 12) {
				jiage = user.getShier();
			}
			Toast.makeText(context, "获取订单中...", Toast.LENGTH_SHORT).show();
			try {
				new Thread() {
					public void run() {
						byte[] buf = Utilwx
								.httpGet(getString(R.string.wxpay_url)
										+ jiage * 100);
						if (buf != null) {
							String responseMsg = new String(buf);
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("userInfo", responseMsg);
							msg.setData(data);
							handler.sendMessage(msg);
						} else {
							// Toasts must be shown on the UI thread
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "服务器返回空！",
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					};
				}.start();
			} catch (Exception e) {
				Log.e("PAY_GET", "异常：" + e.getMessage());
				Toast.makeText(context, "异常：" + e.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Built with the no-argument constructor during field initialisation, so handleMessage runs on
	 * the activity's UI thread. That is what lets it show toasts and call api for results posted
	 * from the worker threads.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String response = data.getString("userInfo");
			try {
				// Expects a JSON object with partnerid, prepayid, noncestr, timestamp, package and
				// sign. A missing key makes getString throw, and the catch shows the exception
				// message as a toast.
				if (response != null && response.length() > 0) {
					Log.e("get server pay params:", response);
					JSONObject json = new JSONObject(response);
					PayReq req = new PayReq();
					req.appId = "YOUR_WECHAT_APP_ID";
					req.partnerId = json.getString("partnerid");
					req.prepayId = json.getString("prepayid");
					req.nonceStr = json.getString("noncestr");
					req.timeStamp = json.getString("timestamp");
					req.packageValue = json.getString("package");
					req.sign = json.getString("sign");
					// registerApp is called again before sendReq on every payment.
					api.registerApp("YOUR_WECHAT_APP_ID");
					api.sendReq(req);
				} else {
					Log.d("PAY_GET", "服务器请求错误");
					Toast.makeText(context, "服务器请求错误", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.e("PAY_GET", "异常：" + e.getMessage());
				Toast.makeText(context, "异常：" + e.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		};
	};
	/**
	 * Price chosen by payWeix on the UI thread and read by its worker thread when building the
	 * order URL.
	 */
	private int jiage = 0;

	/**
	 * Confirms gifting 10 days of membership to huhao. On confirm it signs the request and calls
	 * tuijianren. A result code of 1 shows success, any other code shows the server's message, and
	 * a failed call shows msg. Cancel only closes the dialog.
	 */
	private void commonDialog() {
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		builder.setTitle("是否给 " + huhao + " 赠送10天会员");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setMessage("每个账号只能给推荐我使用《战迹》的好友赠送1次会员");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ZhanjiPresent zhanjiPresent = new ZhanjiPresent();
				final Random r = new Random(20);
				String nonceStr = "" + r.nextInt();
				// The signature takes the friend's number first and the user's own second, while
				// tuijianren receives them the other way round, so changing either call means
				// keeping them consistent with the server.
				String sign = AppSPUtils.md5sign(huhao, "" + userfo.getZhanjicode(), 10,
						nonceStr, "YOUR_SIGN_KEY");
				zhanjiPresent.tuijianren("" + userfo.getZhanjicode(), huhao, "10",
						nonceStr, sign, new BaseZhanjiPresent.ICallBack<ZhanjiBaseModel>() {
							@Override
							public void onSuccess(ZhanjiBaseModel obj) {
								int code = obj.getCode();
								if (code == 1) {
									Toast.makeText(ShangchengActivity.this, "已赠送好友10天会员！",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(ShangchengActivity.this, obj.getMessage(),
											Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void onFail(String msg) {
								Toast.makeText(ShangchengActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						});

			}
		});

		builder.create().show();
	}
}
