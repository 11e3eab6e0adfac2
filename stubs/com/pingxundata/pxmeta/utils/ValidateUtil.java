// Stand-in for the maker's ValidateUtil (com.pingxundata.pxmeta): a mainland mobile number.
package com.pingxundata.pxmeta.utils;

public class ValidateUtil {
    public static boolean isPhone(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }
}
