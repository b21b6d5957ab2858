/*
 * Plain data holder for one record: an int id and thirteen String fields, each with a getter and a
 * setter that read or assign the field directly, with no checks or conversion. ShangchengManager
 * keeps one shared instance of it in its dingdan field.
 */
package com.dorsano.shangcheng;

/**
 * None of the fields has an initializer, so id starts at 0 and every String starts null; a getter
 * returns null until its setter has run. The fields are package-private, so other classes in this
 * package can also assign them directly without going through the setters.
 */
public class Dingdan {
    int id;

    /**
     * Every field except id is a plain String, so values such as shifoufukuan or date are stored
     * exactly as given, and callers must parse them themselves.
     */
    String shangpinjiage;

    String kefulianxifangshi;

    String date;

    String shifoufukuan;

    String shangpinbeizhu;

    String shouji;

    String shouhuodizhi;

    String fahuoxiangqing;

    String huhao;

    String  shangpinmingcheng ;

    String shouhuoren;

    String shifoufahuo;

    String querenshouhuo;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShangpinjiage() {
        return shangpinjiage;
    }

    public void setShangpinjiage(String shangpinjiage) {
        this.shangpinjiage = shangpinjiage;
    }

    public String getKefulianxifangshi() {
        return kefulianxifangshi;
    }

    public void setKefulianxifangshi(String kefulianxifangshi) {
        this.kefulianxifangshi = kefulianxifangshi;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getShifoufukuan() {
        return shifoufukuan;
    }

    public void setShifoufukuan(String shifoufukuan) {
        this.shifoufukuan = shifoufukuan;
    }

    public String getShangpinbeizhu() {
        return shangpinbeizhu;
    }

    public void setShangpinbeizhu(String shangpinbeizhu) {
        this.shangpinbeizhu = shangpinbeizhu;
    }

    public String getShouji() {
        return shouji;
    }

    public void setShouji(String shouji) {
        this.shouji = shouji;
    }

    public String getShouhuodizhi() {
        return shouhuodizhi;
    }

    public void setShouhuodizhi(String shouhuodizhi) {
        this.shouhuodizhi = shouhuodizhi;
    }

    public String getFahuoxiangqing() {
        return fahuoxiangqing;
    }

    public void setFahuoxiangqing(String fahuoxiangqing) {
        this.fahuoxiangqing = fahuoxiangqing;
    }

    public String getHuhao() {
        return huhao;
    }

    public void setHuhao(String huhao) {
        this.huhao = huhao;
    }

    public String getShangpinmingcheng() {
        return shangpinmingcheng;
    }

    public void setShangpinmingcheng(String shangpinmingcheng) {
        this.shangpinmingcheng = shangpinmingcheng;
    }

    public String getShouhuoren() {
        return shouhuoren;
    }

    public void setShouhuoren(String shouhuoren) {
        this.shouhuoren = shouhuoren;
    }

    public String getShifoufahuo() {
        return shifoufahuo;
    }

    public void setShifoufahuo(String shifoufahuo) {
        this.shifoufahuo = shifoufahuo;
    }

    public String getQuerenshouhuo() {
        return querenshouhuo;
    }

    public void setQuerenshouhuo(String querenshouhuo) {
        this.querenshouhuo = querenshouhuo;
    }
}
