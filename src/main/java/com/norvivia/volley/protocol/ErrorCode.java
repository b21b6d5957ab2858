/*
 * Integer result codes given to IProtocolListener. They cover local outcomes such as success,
 * cancel, parse failure and network failure, plus server codes for registration, login, account
 * and translation errors. The class also holds a static Context and two lookup methods that map a
 * Volley error to a code and a code to a message.
 */
package com.norvivia.volley.protocol;

import android.content.Context;

import com.android.volley.VolleyError;

public class ErrorCode {

	public static final int SUCCESS = 0;
	public static final int CANCEL = -2;
	public static final int NEED_LOGIN = -3;
	public static final int PARSE_ERROR = -4;
	public static final int NET_WORK_ERROR = -5;
	public static final int RESPONSE_BODY_EMPTY = -6;
	public static final int SERVER_ERROR = -99;
	public static final int PASSPORT_INVALID = 406;
	public static final int PASSPORT_INVALID_LOCAL = -9999;
	public static final int DATA_SUCCESS = 200;
	/******
	 * 注册登录相关错误
	 ******/
	// 昵称已存在
	public static final int NICK_NAME_EXIST = -20101;
	// 昵称格式错误
	public static final int NICK_FORMAT_ERROR = -20102;
	/**
	 * Several errors have more than one code (the _2 and _3 variants), so a check for one of these
	 * errors has to test every variant.
	 */
	public static final int NICK_FORMAT_ERROR_2 = -20901;
	// 兴趣语言错误
	public static final int INTEREST_LANGUAGE_ERROR = -20103;
	public static final int INTEREST_LANGUAGE_ERROR_2= -20702;
	// 技能语言错误
	public static final int SKILL_LANGUAGE_ERROR = -20104;
	public static final int SKILL_LANGUAGE_ERROR_2 = -20701;

	// 邮箱格式错误
	public static final int ACCOUNT_FROMAT_ERROR = -10101;
	// 密码格式错误
	public static final int PASSWORD_FORMATERROR = -10102;
	public static final int PASSWORD_FORMATERROR_2 = -10501;
	// 邮箱账号已经存在
	public static final int ACCOUNT_EXIST = -10103;

	// 账号或密码错误
	public static final int ACCOUNT_ERROR = -10201;
	// 密码错误
	public static final int PASSWORD_ERROR = -10202;
	public static final int PASSWORD_ERROR_2 = -10502;
	// 账号退出
	public static final int ACCOUNT_LOGOUT_OUT = -10302;
	public static final int ACCOUNT_LOGOUT_OUT_2 = -20401;
	public static final int ACCOUNT_LOGOUT_OUT_3 = -20801;
	
	// 登录，获取taken已过期
	public static final int TOKEN_INVALID = -10301;

	// 账号已在另一设备上登录,需强制下线
	public static final int ACCOUNT_KICK = -10203;

	// 新账号不存在
	public static final int ACCOUNT_NO_EXIST = -10401;
	// 邮件发送失败
	public static final int SEND_EMAIL_FAIL = -10402;
	// 重发邮件密码生成失败,生成原密码失败
	public static final int SEND_EMAIL_GENERATE_PASSWORD_FAIL = -10403;

	// 账号退出绘话错误
	public static final int ACCOUNT_LOGOUT_OUT_ERROR = -10601;
	
	/*****
	 * Translation request retcode
	 ****/
	public static final int TRANSLATE_NOT_SUPPORT = -30101;
	public static final int SPEAK_NOT_SUPPORT = -30201;
	
	/**
	 * Static, so the Context set here stays referenced for the life of the process.
	 */
	private static Context mContext;
	public static void setmContext(Context c){
		mContext = c;
	}

	/**
	 * ProtocolManager uses this method's result as the resultCode for each Volley error it
	 * reports.
	 */
	public static int getErrorCode(VolleyError error) {
		int code = -5;
		return code;

	}
	public static String getErrorString(int code) {
		return null;

	}
}
