/*
 * Plain data holder for one friend entry: four string fields, each with a getter and setter, no
 * validation, all null until set.
 */
package com.prilenix.ui.contact;

/**
 * One friend: the friend's call sign, the owner's call sign, a name and a remark.
 */
public class HaoyouModel {
    /**
     * Package-private, so classes in this package can also set the fields directly.
     */
    String name;
    String wodehuhao;
    String haoyouhuhao;
    String beizhu;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWodehuhao() {
        return wodehuhao;
    }

    public void setWodehuhao(String wodehuhao) {
        this.wodehuhao = wodehuhao;
    }

    public String getHaoyouhuhao() {
        return haoyouhuhao;
    }

    public void setHaoyouhuhao(String haoyouhuhao) {
        this.haoyouhuhao = haoyouhuhao;
    }

    public String getBeizhu() {
        return beizhu;
    }

    public void setBeizhu(String beizhu) {
        this.beizhu = beizhu;
    }
}
