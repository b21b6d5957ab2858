package com.prilenix.dialog;

import android.content.Context;

/**
 * Text-only form of ManuListWindow: one row per string resource id, and the listener gets the
 * id of the row tapped.
 */
public class ManuStringListWindow extends ManuListWindow {

    public interface IManuStringListWindowListener {
        void onClick(int stringId);
    }

    public ManuStringListWindow(Context context, int[] stringIds, final IManuStringListWindowListener listener) {
        super(context, toItems(stringIds), new IManuListWindowListener() {
            @Override
            public void onClick(int nameId) {
                // With a null listener, taps on a row do nothing.
                if (listener != null) {
                    listener.onClick(nameId);
                }
            }
        });
    }

    /**
     * Row i is built from stringIds[i] with 0 as the second argument, so the id passed to the
     * listener is the one given at that position.
     */
    private static ManuItem[] toItems(int[] stringIds) {
        ManuItem[] items = new ManuItem[stringIds.length];
        for (int i = 0; i < stringIds.length; i++) {
            items[i] = new ManuItem(stringIds[i], 0);
        }
        return items;
    }
}
