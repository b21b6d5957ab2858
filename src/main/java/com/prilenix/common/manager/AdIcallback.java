/*
 * Callback contract with two no-argument hooks, cancel and resume, for implementers to supply.
 */
package com.prilenix.common.manager;

public interface AdIcallback {
 void cancel();
 void resume();
}
