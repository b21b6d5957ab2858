/*
 * Single-method callback; ChatAdapter passes it a sender's account.
 */
package com.prilenix.common.im;

public interface Ihuhao {
    void sethuhao(String huhao);
}
