/*
 * Both calls are GETs, each forwarded unchanged to the caller's callback through request. The
 * token call must finish first, because its access_token and openid are the inputs of the
 * user-info call.
 */
package com.dorsano.net;

import com.dorsano.R;
import com.dorsano.net.model.Access_tokenModel;
import com.dorsano.net.model.WxUserinfoModel;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * WeChat OAuth web API: trades the login code for an access token, then reads the user's info.
 * Its base URL is the string resource weixin_base_url.
 */
public class WeixinPresent extends BaseNetPresent {

    /**
     * Both constants go out as query parameters in each token request.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    interface WeixinService {
        @GET("sns/oauth2/access_token")
        Observable<Access_tokenModel> access_token(@Query("appid") String appid, @Query("secret") String secret, @Query("code") String code, @Query("grant_type") String grantType);

        @GET("sns/userinfo")
        Observable<WxUserinfoModel> userinfo(@Query("access_token") String accessToken, @Query("openid") String openid);
    }

    /**
     * Uses its own base URL resource rather than the app server's default.
     */
    private final WeixinService service = create(R.string.weixin_base_url, WeixinService.class);

    /**
     * The grant type is fixed to authorization_code, and the code is passed through as given.
     */
    public void getAccess_token(String code, ICallBack<Access_tokenModel> callBack) {
        request(service.access_token(APP_ID, APP_SECRET, code, "authorization_code"), callBack);
    }

    /**
     * Takes the access_token and openid read from the Access_tokenModel that getAccess_token
     * delivers.
     */
    public void getUserinfo(String access_token, String openid, ICallBack<WxUserinfoModel> callBack) {
        request(service.userinfo(access_token, openid), callBack);
    }
}
