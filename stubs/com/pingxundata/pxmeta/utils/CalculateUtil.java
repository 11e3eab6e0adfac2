// Stand-in for the maker's CalculateUtil (com.pingxundata.pxmeta): numbers with thousands separators.
package com.pingxundata.pxmeta.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CalculateUtil {
    public static String fmtMicrometer(String text) {
        return new DecimalFormat("#,##0.##").format(new BigDecimal(text));
    }
}
