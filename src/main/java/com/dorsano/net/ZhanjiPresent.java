/*
 * Each method wraps every String argument as a plain-text part, in the order given, and passes
 * them to the matching ZhanjiService method. It then subscribes through request, so the callback
 * sees the parsed model on the main thread. No method checks or converts its inputs, so the
 * argument order must match the service's part order.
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

/**
 * The app server's calls: one method per ZhanjiService endpoint, String parts, the callback last.
 */
public class ZhanjiPresent extends BaseZhanjiPresent {

    /**
     * Built once per presenter on the default base URL and reused by every call.
     */
    private final ZhanjiService service = create(ZhanjiService.class);

    /**
     * Sends seven parts in parameter order. shangpinjiage travels as text, so any number
     * formatting happens before the call.
     */
    public void insertdingdan(String huhao, String shangpinmingcheng, String shangpinjiage, String shangpinbeizhu, String shouhuoren, String shouji, String shouhuodizhi, ICallBack<ZhanjiBaseModel> callBack) {
        request(service.insertdingdan(part(huhao), part(shangpinmingcheng), part(shangpinjiage), part(shangpinbeizhu), part(shouhuoren), part(shouji), part(shouhuodizhi)), callBack);
    }

    /**
     * Single-part query keyed by zhanjicode. Its reply type is shared with yunmubiaohuhaoxingzhi.
     */
    public void cxzhaodaisuodiqu(String zhanjicode, ICallBack<ZhaodaisuoshengshiModel> callBack) {
        request(service.cxzhaodaisuodiqu(part(zhanjicode)), callBack);
    }

    /**
     * Query by zhanjicode alone. The reply type is the one wxhuiyuan and cxdenglu also use.
     */
    public void cxwxhuiyuan(String zhanjicode, ICallBack<ZhanjiHuiyuanModel> callBack) {
        request(service.cxwxhuiyuan(part(zhanjicode)), callBack);
    }

    /**
     * Five parts, with rnd and sign forwarded as given, so any signing of the values is done by
     * the caller before this call.
     */
    public void wxhuiyuan(String openid, String zhanjicode, String huiyuanyueshu, String rnd, String sign, ICallBack<ZhanjiHuiyuanModel> callBack) {
        request(service.wxhuiyuan(part(openid), part(zhanjicode), part(huiyuanyueshu), part(rnd), part(sign)), callBack);
    }

    /**
     * Two parts: the id first, then the shifoufukuan value as text.
     */
    public void updatedingdanfukuan(String id, String shifoufukuan, ICallBack<ZhanjiBaseModel> callBack) {
        request(service.updatedingdanfukuan(part(id), part(shifoufukuan)), callBack);
    }

    /**
     * Same single-part shape as cxwxhuiyuan, sent to a different endpoint.
     */
    public void cxdenglu(String zhanjicode, ICallBack<ZhanjiHuiyuanModel> callBack) {
        request(service.cxdenglu(part(zhanjicode)), callBack);
    }

    /**
     * Same five parts, in the same order, as wxhuiyuan; only the endpoint differs.
     */
    public void wxdenglu(String openid, String zhanjicode, String huiyuanyueshu, String rnd, String sign, ICallBack<ZhanjiHuiyuanModel> callBack) {
        request(service.wxdenglu(part(openid), part(zhanjicode), part(huiyuanyueshu), part(rnd), part(sign)), callBack);
    }

    /**
     * Replies with a ZhanjiZhuceModel, whose fields are zhanjicode, state and message rather than
     * code.
     */
    public void wxzhuce(String openid, String nick, ICallBack<ZhanjiZhuceModel> callBack) {
        request(service.wxzhuce(part(openid), part(nick)), callBack);
    }

    /**
     * Same two-part shape as updatedingdanfukuan, with the id first.
     */
    public void updatedingdanquerenshouhuo(String id, String querenshouhuo, ICallBack<ZhanjiBaseModel> callBack) {
        request(service.updatedingdanquerenshouhuo(part(id), part(querenshouhuo)), callBack);
    }

    /**
     * The reply is a ShangpinKindModel rather than a BaseModel subtype, so the list is read from
     * getKind, not getData.
     */
    public void shangpinkind(String zhanjicode, ICallBack<ShangpinKindModel> callBack) {
        request(service.shangpinkind(part(zhanjicode)), callBack);
    }

    /**
     * The products of the given kind arrive as an InfoBean list in getData.
     */
    public void cxshangpin(String kind, ICallBack<ShangpinModel> callBack) {
        request(service.cxshangpin(part(kind)), callBack);
    }

    /**
     * Queried by wodehuhao, though it shares ZhaodaisuoshengshiModel with cxzhaodaisuodiqu.
     */
    public void yunmubiaohuhaoxingzhi(String wodehuhao, ICallBack<ZhaodaisuoshengshiModel> callBack) {
        request(service.yunmubiaohuhaoxingzhi(part(wodehuhao)), callBack);
    }

    /**
     * Orders come back as a Dingdan list in getData.
     */
    public void cxdingdan(String wodehuhao, ICallBack<DingdanModel> callBack) {
        request(service.cxdingdan(part(wodehuhao)), callBack);
    }

    /**
     * Entries come back as HaoyouModel items in getData.
     */
    public void cxhaoyou(String wodehuhao, ICallBack<LianxirenCxModel> callBack) {
        request(service.cxhaoyou(part(wodehuhao)), callBack);
    }

    /**
     * Four parts: wodehuhao, haoyouhuhao, name and beizhu. updatehaoyou takes the same four in the
     * same order.
     */
    public void inserthaoyou(String wodehuhao, String haoyouhuhao, String name, String beizhu, ICallBack<ZhanjiBaseModel> callBack) {
        request(service.inserthaoyou(part(wodehuhao), part(haoyouhuhao), part(name), part(beizhu)), callBack);
    }

    /**
     * The pair of wodehuhao and haoyouhuhao is all the server receives to pick the entry.
     */
    public void delhaoyou(String wodehuhao, String haoyouhuhao, ICallBack<ZhanjiBaseModel> callBack) {
        request(service.delhaoyou(part(wodehuhao), part(haoyouhuhao)), callBack);
    }

    /**
     * Same parts as inserthaoyou, sent to the update endpoint.
     */
    public void updatehaoyou(String wodehuhao, String haoyouhuhao, String name, String beizhu, ICallBack<ZhanjiBaseModel> callBack) {
        request(service.updatehaoyou(part(wodehuhao), part(haoyouhuhao), part(name), part(beizhu)), callBack);
    }

    /**
     * Five parts. As in the other calls carrying rnd and sign, both are forwarded untouched.
     */
    public void tongji(String huhao, String caozuo, String content, String rnd, String sign, ICallBack<ZhanjiBaseModel> callBack) {
        request(service.tongji(part(huhao), part(caozuo), part(content), part(rnd), part(sign)), callBack);
    }

    /**
     * Notices arrive as TongzhiModel.Tongzhi items in getData.
     */
    public void cxtongzhi(String wodehuhao, ICallBack<TongzhiModel> callBack) {
        request(service.cxtongzhi(part(wodehuhao)), callBack);
    }

    /**
     * Thirteen parts, all text. weidu and jingdu go as strings, so their precision is whatever the
     * caller formats.
     */
    public void insertyunmubiao(String xuhao, String bdname, String dfname, String weidu, String jingdu, String biaojian, String danjian, String phone, String call, String shengshi, String diqu, String beizhu, String dizhi, ICallBack<ZhanjiBaseModel> callBack) {
        request(service.insertyunmubiao(part(xuhao), part(bdname), part(dfname), part(weidu), part(jingdu), part(biaojian), part(danjian), part(phone), part(call), part(shengshi), part(diqu), part(beizhu), part(dizhi)), callBack);
    }

    /**
     * Three parts: wodehuhao, rnd and sign.
     */
    public void sharepengyouquan(String wodehuhao, String rnd, String sign, ICallBack<ZhanjiBaseModel> callBack) {
        request(service.sharepengyouquan(part(wodehuhao), part(rnd), part(sign)), callBack);
    }

    /**
     * Five parts. huiyuantianshu is sent as text like the rest.
     */
    public void tuijianren(String wodehuhao, String tuijianrenhuhao, String huiyuantianshu, String rnd, String sign, ICallBack<ZhanjiBaseModel> callBack) {
        request(service.tuijianren(part(wodehuhao), part(tuijianrenhuhao), part(huiyuantianshu), part(rnd), part(sign)), callBack);
    }
}
