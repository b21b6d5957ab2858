/*
 * Same single method as Icallback, but a separate type held in HaoyouManager's icallbackTaishi
 * slot.
 */
package com.prilenix.ui.contact;

public interface IcallbackTaishi {
    public void updateHaoyouWeizhi();
}
