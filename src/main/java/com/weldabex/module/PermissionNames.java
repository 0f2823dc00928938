package com.weldabex.module;

public final class PermissionNames {

    /**
     * Holds only the custom permission name as a compile-time constant.
     */
    public static final class SendMail {

        public static final String sendMailPermission = "oem.permission.SENDMAIL";

        public SendMail() {
        }
    }

    public PermissionNames() {
    }
}
