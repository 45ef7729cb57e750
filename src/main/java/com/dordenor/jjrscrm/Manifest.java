/*
 * Holds the name of the custom permission string used for receiving custom push messages.
 */
package com.dordenor.jjrscrm;

public final class Manifest {
    public static final class permission {
        /**
         * 自定义接收自定义信息的权限
         */
        public static final java.lang.String JPUSH_MESSAGE="com.dordenor.jjrscrm.permission.JPUSH_MESSAGE";
    }
}
