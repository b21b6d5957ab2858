/*
 * Holds the reply of cxzhaodaisuodiqu and yunmubiaohuhaoxingzhi: a message, time and count, plus
 * three lists of inner-class rows. Each getter returns the stored list itself, not a copy, so
 * changes a caller makes to it show up in the model. A list the reply leaves out stays null, so
 * callers must check before looping. The row classes are non-static inner classes, so building one
 * by hand needs an enclosing instance, as in model.new Zds().
 */
package com.dorsano.net.model;

import java.util.List;

public class ZhaodaisuoshengshiModel{

    String time;
    int count;
    String message;
    /**
     * An int here, while ZhanjiHuiyuanModel holds zhanjicode as a String, so passing a value
     * between the two needs Integer.parseInt or String.valueOf.
     */
    int zhanjicode;
    /**
     * Each list is null, not empty, until it is set.
     */
    List<Zhaodaisuoshengshi> shengshi;
    List<Zhaodaisuodiqu> diqu;
    List<Zds> zds;

    public List<Zds> getZds() {
        return zds;
    }

    public void setZds(List<Zds> zds) {
        this.zds = zds;
    }

    public List<Zhaodaisuodiqu> getDiqu() {
        return diqu;
    }

    public void setDiqu(List<Zhaodaisuodiqu> diqu) {
        this.diqu = diqu;
    }

    public List<Zhaodaisuoshengshi> getShengshi() {
        return shengshi;
    }

    public void setShengshi(List<Zhaodaisuoshengshi> shengshi) {
        this.shengshi = shengshi;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getZhanjicode() {
        return zhanjicode;
    }

    public void setZhanjicode(int zhanjicode) {
        this.zhanjicode = zhanjicode;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * Pairs a shengshi text with its count; Zhaodaisuodiqu rows repeat the same shengshi text, so
     * they can be grouped under these rows by string equality.
     */
    public class Zhaodaisuoshengshi{

        String shengshi;
        int count;
        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
        public String getShengshi() {
            return shengshi;
        }

        public void setShengshi(String shengshi) {
            this.shengshi = shengshi;
        }
    }

    /**
     * Carries both diqu and its shengshi, so a flat list of these rows can still be split per
     * shengshi.
     */
    public class Zhaodaisuodiqu{

        String diqu;
        String shengshi;
        int count;

        public String getDiqu() {
            return diqu;
        }

        public void setDiqu(String diqu) {
            this.diqu = diqu;
        }
        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
        public String getShengshi() {
            return shengshi;
        }

        public void setShengshi(String shengshi) {
            this.shengshi = shengshi;
        }
    }

    /**
     * One record with the same fields insertyunmubiao posts, plus date; every field is a String,
     * numeric ones included.
     */
    public class Zds{

        String xuhao;
        String bdname;
        String dfname;
        /**
         * weidu and jingdu are Strings, so numeric use needs Double.parseDouble, which throws
         * NumberFormatException on blank text.
         */
        String weidu;
        String jingdu;
        String biaojian;
        String danjian;
        String phone;
        String call;
        String shengshi;
        String diqu;
        String beizhu;
        String dizhi;
        String date;

        public String getCall() {
            return call;
        }

        public void setCall(String call) {
            this.call = call;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getBeizhu() {
            return beizhu;
        }

        public void setBeizhu(String beizhu) {
            this.beizhu = beizhu;
        }


        public String getDiqu() {
            return diqu;
        }

        public void setDiqu(String diqu) {
            this.diqu = diqu;
        }

        public String getShengshi() {
            return shengshi;
        }

        public void setShengshi(String shengshi) {
            this.shengshi = shengshi;
        }

        public String getBiaojian() {
            return biaojian;
        }

        public void setBiaojian(String biaojian) {
            this.biaojian = biaojian;
        }

        public String getDanjian() {
            return danjian;
        }

        public void setDanjian(String danjian) {
            this.danjian = danjian;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getJingdu() {
            return jingdu;
        }

        public void setJingdu(String jingdu) {
            this.jingdu = jingdu;
        }

        public String getWeidu() {
            return weidu;
        }

        public void setWeidu(String weidu) {
            this.weidu = weidu;
        }

        public String getDizhi() {
            return dizhi;
        }

        public void setDizhi(String dizhi) {
            this.dizhi = dizhi;
        }

        public String getDfname() {
            return dfname;
        }

        public void setDfname(String dfname) {
            this.dfname = dfname;
        }

        public String getBdname() {
            return bdname;
        }

        public void setBdname(String bdname) {
            this.bdname = bdname;
        }

        public String getXuhao() {
            return xuhao;
        }

        public void setXuhao(String xuhao) {
            this.xuhao = xuhao;
        }
    }
}
