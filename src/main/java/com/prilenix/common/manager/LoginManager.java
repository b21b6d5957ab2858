/*
 * Holds one global login-mode label, starting as the offline-login string, with the second
 * constant as the alternative value.
 */
package com.prilenix.common.manager;

public class LoginManager {
	public static LoginManager instance = new LoginManager();
	public static String lixian = "离线登陆";    
	public static String weixin = "微信登陆";
    public String denglu = lixian;//离线登陆 微信登陆

}
