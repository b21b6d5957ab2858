/*
 * Callback taking an int id; ShangchengManager stores one implementation as ipay.
 */
package com.dorsano.shangcheng;

public interface Ipay {
   void pay(int id);
}
