/*
 * A plain holder that Gson fills by field name in cxshangpin replies. Getters and setters only
 * read and write their field, and no field is checked or derived from another.
 */
package com.dorsano.shangcheng.hw;

/**
 * One product of the shop: pictures, title, kind, detail text, list and member prices, stock, and
 * the quantity put in the cart.
 */
public class InfoBean {
    String pic;
    String picdetail;
    String title;
    String kind;
    String detail;
    /**
     * Both prices are doubles, so sums can carry binary rounding. Format them before showing them
     * or sending them as text.
     */
    double price;
    double youhuiprice;
    int count;
    /**
     * buycount starts at 0 unless the reply carries that key, and is otherwise changed only
     * through setBuycount.
     */
    int buycount;

    /**
     * Lets Gson build instances through a real constructor instead of allocating them without
     * running one.
     */
    public InfoBean() {
    }

    /**
     * Leaves picdetail, detail and youhuiprice at their defaults, and buycount at 0.
     */
    public InfoBean(String pic, String title, String kind, int count, double price) {
        this.pic = pic;
        this.title = title;
        this.kind = kind;
        this.count = count;
        this.price = price;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPicdetail() {
        return picdetail;
    }

    public void setPicdetail(String picdetail) {
        this.picdetail = picdetail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getYouhuiprice() {
        return youhuiprice;
    }

    public void setYouhuiprice(double youhuiprice) {
        this.youhuiprice = youhuiprice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getBuycount() {
        return buycount;
    }

    public void setBuycount(int buycount) {
        this.buycount = buycount;
    }
}
