/*
 * Holds the app's own JPush message permission name as a string constant.
 */
package com.eldaza.pro.chezhu;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.eldaza.pro.chezhu.permission.JPUSH_MESSAGE";
    }

}
