/*
 * Process-wide singleton with two public callback slots, one Icallback and one IcallbackTaishi.
 * Each slot holds a single listener, so a later set replaces the earlier one, and access is not
 * synchronized.
 */
package com.prilenix.ui.contact;

public class HaoyouManager {

    public Icallback icallback;
    public IcallbackTaishi icallbackTaishi;
    private static final HaoyouManager instance = new HaoyouManager();

    public static HaoyouManager getInstance() {
        return instance;
    }

    public Icallback getIcallback() {
        return icallback;
    }

    public void setIcallback(Icallback icallback) {
        this.icallback = icallback;
    }

    public IcallbackTaishi getIcallbackTaishi() {
        return icallbackTaishi;
    }

    public void setIcallbackTaishi(IcallbackTaishi icallbackTaishi) {
        this.icallbackTaishi = icallbackTaishi;
    }
}
