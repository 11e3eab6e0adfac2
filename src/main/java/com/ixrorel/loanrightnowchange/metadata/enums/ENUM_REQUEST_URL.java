package com.ixrorel.loanrightnowchange.metadata.enums;

/**
 * 服务器地址：a setting (system property loan.domain), read by the app and by the stub server.
 */
public class ENUM_REQUEST_URL {
    public static String DOMAIN = System.getProperty("loan.domain", "http://127.0.0.1:8089");
}
