/*
 * Holds the 64-character standard Base64 alphabet and its '=' pad, visible only inside this
 * package.
 */
package com.welveza.bet.plug.enercy;

class Shared {
   static String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    static char pad = '=';
}
