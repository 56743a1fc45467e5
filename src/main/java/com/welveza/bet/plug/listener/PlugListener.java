/*
 * Callback that receives a numeric type with a message; HttpConstant.plugListener holds one
 * instance.
 */
package com.welveza.bet.plug.listener;

public interface PlugListener {
    void onMessage(int type, String message);
}
