package com.eldaza.pro.chezhu;

public final class PermissionNames {

    /**
     * Permission name prefixed with the application id, used for push messages.
     */
    public static final class PushPermissions {
        public static final String jpushMessage = "com.eldaza.pro.chezhu.permission.JPUSH_MESSAGE";
    }

}
