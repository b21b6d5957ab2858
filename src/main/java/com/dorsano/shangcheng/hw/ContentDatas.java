/*
 * Static in-memory catalog made of InfoBean lists grouped by kind, plus a list of kind names. Each
 * InfoBean is built from an image URL, a name, a kind label, an int and a price-like number whose
 * meaning is defined by InfoBean. getAllList wraps only dryList, so it has a single position, 0.
 */
package com.dorsano.shangcheng.hw;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContentDatas {

    public static List<String> getDailyKindList() {
        return dailyKindList;
    }

    /**
     * Arrays.asList gives a fixed-size list, so add or remove on it throws
     * UnsupportedOperationException. Because the field is public and not final, it can still be
     * replaced as a whole.
     */
    public static List<String> dailyKindList = Arrays
            .asList("航空眼镜");

    public static List<InfoBean> snackList = Arrays.asList(
            new InfoBean("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1558959888575&di=af51515d95139058b2b0905e4c944e3a&imgtype=0&src=http%3A%2F%2Fimage.lingshi.com%2Fimages%2F201103%2Fgoods_img%2F1590_P_1300418830835.JPG","旺旺维粒多","日常用品-零食",200,3.5),
            new InfoBean("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1558959973239&di=903ae3d672b4990f28ab69094059188e&imgtype=0&src=http%3A%2F%2Fimage.lingshi.com%2Fnewimages%2F08%2F0808%2F08080294%2Fdetail%2Fb3_05.jpg","鱿鱼卷","日常用品-零食",200,14.3),
            new InfoBean("https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=1596631730,2568808696&fm=26&gp=0.jpg","乐事分享装","日常用品-零食",200,22.9),
            new InfoBean("https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=2610589282,3946855278&fm=26&gp=0.jpg","旺旺大礼包","日常用品-零食",200,40.5),
            new InfoBean("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1558960091815&di=e4e6f80cfdba1241e531e666c892500a&imgtype=0&src=http%3A%2F%2Fimg3m2.ddimg.cn%2F51%2F18%2F60627552-1_k_2.jpg","旺仔小馒头","日常用品-零食",200,8.5));
    public static List<InfoBean> drinkList = Arrays.asList(
            new InfoBean("https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=4124022729,2885335270&fm=26&gp=0.jpg","景田饮用纯净水","日常用品-饮料",120,5),
            new InfoBean("https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=2097451215,799553454&fm=26&gp=0.jpg","可口可乐","日常用品-饮料",120,3),
            new InfoBean("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2553202182,1282878475&fm=26&gp=0.jpg","雪碧","日常用品-饮料",120,3)
    );
    /**
     * These ArrayList fields start empty and, unlike the Arrays.asList lists, accept add and
     * remove.
     */
    public static List<InfoBean> smokeList = new ArrayList<>();
    public static List<InfoBean> kitchenList = new ArrayList<>();
    public static List<InfoBean> dayList = new ArrayList<>();
    public static List<InfoBean> cleanList = new ArrayList<>();
    public static List<InfoBean> washList = new ArrayList<>();
    public static List<InfoBean> buyList = new ArrayList<>();

    /**
     * Holds a single entry; getAllList returns this list as its only element.
     */
    public static List<InfoBean> dryList = Arrays.asList(
            new InfoBean("http://api.outdoor-shop.example/static/items/hkyj1.jpg","8101款高端\u200e空\u200e军正品\u200c太\u200b阳\u200c眼镜","航空眼镜",100,880)
    );
    /**
     * Builds a new outer list on each call, so changing it does not affect later calls. The inner
     * element is the shared dryList itself, not a copy.
     */
    public static List<List<InfoBean>> getAllList() {
        List<List<InfoBean>> allList = new ArrayList<>();
        allList.add(dryList);
        return allList;
    }
}
