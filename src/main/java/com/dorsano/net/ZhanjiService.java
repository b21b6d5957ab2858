/*
 * Declares the app's multipart POST endpoints for Retrofit; each path is resolved against the base
 * URL of the Retrofit instance that builds this interface. Every argument is a RequestBody sent as
 * a form-data part under the name in its @Part annotation. Each method returns an RxJava
 * Observable that, once subscribed, sends the request and parses the response into the given model
 * class. Several calls (wxhuiyuan, wxdenglu, tongji, sharepengyouquan, tuijianren) also carry rnd
 * and sign parts, which callers supply already built and which go out unchanged.
 */
package com.dorsano.net;

import com.dorsano.net.model.DingdanModel;
import com.dorsano.net.model.LianxirenCxModel;
import com.dorsano.net.model.ShangpinKindModel;
import com.dorsano.net.model.ShangpinModel;
import com.dorsano.net.model.TongzhiModel;
import com.dorsano.net.model.ZhanjiBaseModel;
import com.dorsano.net.model.ZhanjiHuiyuanModel;
import com.dorsano.net.model.ZhanjiZhuceModel;
import com.dorsano.net.model.ZhaodaisuoshengshiModel;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ZhanjiService {
    /**
     * All seven parts share the type RequestBody, so the compiler cannot catch two swapped
     * arguments; the server only sees the part names.
     */
    @Multipart
    @POST("insertdingdan/")
    Observable<ZhanjiBaseModel> insertdingdan(@Part("huhao") RequestBody huhao, @Part("shangpinmingcheng") RequestBody shangpinmingcheng, @Part("shangpinjiage") RequestBody shangpinjiage, @Part("shangpinbeizhu") RequestBody shangpinbeizhu, @Part("shouhuoren") RequestBody shouhuoren, @Part("shouji") RequestBody shouji, @Part("shouhuodizhi") RequestBody shouhuodizhi);
    /**
     * Shares its response type ZhaodaisuoshengshiModel with yunmubiaohuhaoxingzhi, so callers read
     * whichever of that model's lists and counts the reply carries.
     */
    @Multipart
    @POST("zhaodaisuodiqu/")
    Observable<ZhaodaisuoshengshiModel> cxzhaodaisuodiqu(@Part("zhanjicode") RequestBody zhanjicode);

    @Multipart
    @POST("cxwxhuiyuan/")
    Observable<ZhanjiHuiyuanModel> cxwxhuiyuan(@Part("zhanjicode") RequestBody zhanjicode);

    /**
     * Takes the same five parts and returns the same model as wxdenglu; only the posted path
     * differs.
     */
    @Multipart
    @POST("wxhuiyuan/")
    Observable<ZhanjiHuiyuanModel> wxhuiyuan(@Part("openid") RequestBody openid,@Part("zhanjicode") RequestBody zhanjicode,  @Part("huiyuanyueshu") RequestBody huiyuanyueshu, @Part("rnd") RequestBody rnd, @Part("sign") RequestBody sign);

    /**
     * Sends the order id and a single flag part; updatedingdanquerenshouhuo follows the same
     * two-part pattern.
     */
    @Multipart
    @POST("updatedingdanfukuan/")
    Observable<ZhanjiBaseModel> updatedingdanfukuan(@Part("id") RequestBody id, @Part("shifoufukuan") RequestBody shifoufukuan);

    //登陆
    @Multipart
    @POST("cxdenglu/")
    Observable<ZhanjiHuiyuanModel> cxdenglu(@Part("zhanjicode") RequestBody zhanjicode);

    @Multipart
    @POST("wxdenglu/")//微信登陆
    Observable<ZhanjiHuiyuanModel> wxdenglu(@Part("openid") RequestBody openid ,@Part("zhanjicode") RequestBody zhanjicode, @Part("huiyuanyueshu") RequestBody huiyuanyueshu, @Part("rnd") RequestBody rnd, @Part("sign") RequestBody sign);

    /**
     * Posts to wxlogin/ although the method is named wxzhuce, so search by path when tracing this
     * call on the server side.
     */
    @Multipart
    @POST("wxlogin/")//zhuce
    Observable<ZhanjiZhuceModel> wxzhuce(@Part("openid") RequestBody openid, @Part("nick") RequestBody nick);



    @Multipart
    @POST("updatedingdanquerenshouhuo/")
    Observable<ZhanjiBaseModel> updatedingdanquerenshouhuo(@Part("id") RequestBody id, @Part("querenshouhuo") RequestBody querenshouhuo);

    @Multipart
    @POST("shangpinkind/")
    Observable<ShangpinKindModel> shangpinkind(@Part("zhanjicode") RequestBody zhanjicode);

    /**
     * The kind part takes a category value, such as one read from a shangpinkind reply.
     */
    @Multipart
    @POST("cxshangpin/")
    Observable<ShangpinModel> cxshangpin(@Part("kind") RequestBody kind);

    @Multipart
    @POST("yunmubiaohuhaoxingzhi/")
    Observable<ZhaodaisuoshengshiModel> yunmubiaohuhaoxingzhi(@Part("wodehuhao") RequestBody wodehuhao);

    @Multipart
    @POST("cxdingdan/")
    Observable<DingdanModel> cxdingdan(@Part("wodehuhao") RequestBody wodehuhao);

    @Multipart
    @POST("cxhaoyou/")
    Observable<LianxirenCxModel> cxhaoyou(@Part("wodehuhao") RequestBody wodehuhao);

    /**
     * Uses the same four parts as updatehaoyou; delhaoyou needs only the two huhao keys.
     */
    @Multipart
    @POST("inserthaoyou/")
    Observable<ZhanjiBaseModel> inserthaoyou(@Part("wodehuhao") RequestBody wodehuhao, @Part("haoyouhuhao") RequestBody haoyouhuhao, @Part("name") RequestBody name, @Part("beizhu") RequestBody beizhu);
    @Multipart
    @POST("delhaoyou/")
    Observable<ZhanjiBaseModel> delhaoyou(@Part("wodehuhao") RequestBody wodehuhao, @Part("haoyouhuhao") RequestBody haoyouhuhao);
    @Multipart
    @POST("updatehaoyou/")
    Observable<ZhanjiBaseModel> updatehaoyou(@Part("wodehuhao") RequestBody wodehuhao, @Part("haoyouhuhao") RequestBody haoyouhuhao,@Part("name") RequestBody name, @Part("beizhu") RequestBody beizhu);



    /**
     * The caozuo and content parts are free text; rnd and sign travel next to them as separate
     * parts.
     */
    @Multipart
    @POST("tongji/")
    Observable<ZhanjiBaseModel> tongji(@Part("huhao") RequestBody huhao, @Part("caozuo") RequestBody caozuo, @Part("content") RequestBody content,@Part("rnd") RequestBody rnd,  @Part("sign") RequestBody sign);

    @Multipart
    @POST("cxtongzhi/")
    Observable<TongzhiModel> cxtongzhi(@Part("wodehuhao") RequestBody wodehuhao);

    /**
     * Its thirteen parts match the fields of ZhaodaisuoshengshiModel.Zds one for one, except that
     * Zds also has date.
     */
    @Multipart
    @POST("insertyunmubiao/")
    Observable<ZhanjiBaseModel> insertyunmubiao(@Part("xuhao") RequestBody xuhao, @Part("bdname") RequestBody bdname,@Part("dfname") RequestBody dfname,@Part("weidu") RequestBody weidu,@Part("jingdu") RequestBody jingdu,@Part("biaojian") RequestBody biaojian,@Part("danjian") RequestBody danjian,@Part("phone") RequestBody phone,@Part("call") RequestBody call, @Part("shengshi") RequestBody shengshi,@Part("diqu") RequestBody diqu,@Part("beizhu") RequestBody beizhu,@Part("dizhi") RequestBody dizhi);


    @Multipart //分享
    @POST("sharepengyouquan/")
    Observable<ZhanjiBaseModel> sharepengyouquan(@Part("wodehuhao") RequestBody wodehuhao,@Part("rnd") RequestBody rnd,  @Part("sign") RequestBody sign);

    @Multipart //推荐人
    @POST("tuijianren/")
    Observable<ZhanjiBaseModel> tuijianren(@Part("wodehuhao") RequestBody wodehuhao, @Part("tuijianrenhuhao") RequestBody tuijianrenhuhao,@Part("huiyuantianshu") RequestBody huiyuantianshu, @Part("rnd") RequestBody rnd,@Part("sign") RequestBody sign);

}
