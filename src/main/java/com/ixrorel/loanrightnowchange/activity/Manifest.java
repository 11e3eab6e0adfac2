/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.ixrorel.loanrightnowchange.activity;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.ixrorel.loanrightnowchange.activity.permission.JPUSH_MESSAGE";
    }
}
