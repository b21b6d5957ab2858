/*
 * Computes an end point from a start point, a distance and a direction in degrees or miwei units,
 * all inside the constructor; the rest of the class is getters and setters. The end point is fixed
 * at construction, because the setters only replace stored values and never recompute it. Changing
 * juli or fangxiang therefore needs a new instance.
 */
package com.prilenix.tools;

import java.math.BigDecimal;

public class Niyunsuan {
    /**
     * 度的方向判断
     */
    public static int Fangxiang_Du = 1;
    /**
     * 密位的方向判断
     */
    public static int Fangxiang_Miwei = 2;

    /**
     * The start fields come straight from the constructor; the end fields are derived there and
     * rounded to two decimals.
     */
    private double qidianhengzuobiao;
    private double qidianzongzuobiao;
    private double zhongdianhengzuobiao;
    private double zhongdianzongzuobiao;

    /**
     * 推后历程距离
     */
    private double juli;
    /**
     * 推后历程方向
     */
    private double fangxiang;
    /**
     * 历程方向类型
     */
    private int fangxiangleixing;

    public Niyunsuan(double qidianhengzuobiao, double qidianzongzuobiao, double juli, double fangxiang, int fangxiangleixing) {
        this.qidianhengzuobiao = qidianhengzuobiao;
        this.qidianzongzuobiao = qidianzongzuobiao;
        this.juli = juli;
        this.fangxiang = fangxiang;
        this.fangxiangleixing = fangxiangleixing;
        double fx_hu=0;
        // Compared against the current values of the two public static fields; a type matching
        // neither leaves fx_hu at 0, so the whole distance goes into hengzuobiao.
        if (fangxiangleixing == Fangxiang_Du) { //角度转弧度
            fx_hu = fangxiang * Math.PI / 180;
        }
        if (fangxiangleixing == Fangxiang_Miwei) {//米位转弧度
            // 3000 units span π, so a full circle is 6000, and 1500 gives the same π/2 as 90
            // degrees.
            fx_hu = fangxiang * Math.PI / 3000;
        }

        //x坐标推后差
        double hengzuobiao_cha = juli * Math.cos(fx_hu);
        //y坐标推后差
        double zongzuobiao_cha = juli * Math.sin(fx_hu);
        this.zhongdianhengzuobiao = qidianhengzuobiao + hengzuobiao_cha;
        this.zhongdianzongzuobiao = qidianzongzuobiao + zongzuobiao_cha;
        // Rounds from the double's exact binary value, so 1.005, stored just below, becomes 1.0
        // rather than 1.01.
        BigDecimal xx = new BigDecimal(this.zhongdianhengzuobiao);
        this.zhongdianhengzuobiao = xx.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        BigDecimal yy = new BigDecimal(this.zhongdianzongzuobiao);
        this.zhongdianzongzuobiao = yy.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

    }

    public double getQidianhengzuobiao() {
        return qidianhengzuobiao;
    }

    public void setQidianhengzuobiao(double qidianhengzuobiao) {
        this.qidianhengzuobiao = qidianhengzuobiao;
    }

    public double getQidianzongzuobiao() {
        return qidianzongzuobiao;
    }

    public void setQidianzongzuobiao(double qidianzongzuobiao) {
        this.qidianzongzuobiao = qidianzongzuobiao;
    }

    public double getZhongdianhengzuobiao() {
        return zhongdianhengzuobiao;
    }

    public void setZhongdianhengzuobiao(double zhongdianhengzuobiao) {
        this.zhongdianhengzuobiao = zhongdianhengzuobiao;
    }

    public double getZhongdianzongzuobiao() {
        return zhongdianzongzuobiao;
    }

    public void setZhongdianzongzuobiao(double zhongdianzongzuobiao) {
        this.zhongdianzongzuobiao = zhongdianzongzuobiao;
    }

    public double getJuli() {
        return juli;
    }

    public void setJuli(double juli) {
        this.juli = juli;
    }

    public double getFangxiang() {
        return fangxiang;
    }

    public void setFangxiang(double fangxiang) {
        this.fangxiang = fangxiang;
    }

    public int getFangxiangleixing() {
        return fangxiangleixing;
    }

    public void setFangxiangleixing(int fangxiangleixing) {
        this.fangxiangleixing = fangxiangleixing;
    }
}
