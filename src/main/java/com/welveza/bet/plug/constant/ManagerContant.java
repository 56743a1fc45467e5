/*
 * Keeps one static boolean flag, true by default, shared by the whole process.
 */
package com.welveza.bet.plug.constant;

public class ManagerContant {

    private static boolean mMode= true;

    public static boolean ismMode() {
        return mMode;
    }

    public static void setmMode(boolean mMode) {
        ManagerContant.mMode = mMode;
    }
}
