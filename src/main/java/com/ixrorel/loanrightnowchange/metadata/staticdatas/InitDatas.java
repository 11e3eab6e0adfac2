/*
 * Static state shared by all screens and changed in place. The start page overwrites modules and
 * isCheckPass from the server; the other fields hold calculator limits and rates, login state and
 * paging state.
 */
package com.ixrorel.loanrightnowchange.metadata.staticdatas;

import java.math.BigDecimal;
import java.util.List;

/**
 * 全局数据：init parameters from the server, the calculator's state, login and paging state.
 */
public class InitDatas {
    public static int limitLowAmount = 1000;
    public static int limitHeightAmount = 100000;
    public static int loanAmount = 0;
    public static int loanUnit = 0;
    public static String dayStart = "7天";
    public static String dayEnd = "30天";
    public static String mounthStart = "3月";
    public static String mounthEnd = "12月";
    /**
     * Built from strings, so 0.36, 0.001 and 0.03 are held exactly rather than as binary doubles.
     */
    public static BigDecimal rateYear = new BigDecimal("0.36");
    public static BigDecimal rateDay = new BigDecimal("0.001");
    public static BigDecimal rateMounth = new BigDecimal("0.03");
    public static int progressData = 0;
    public static int loanDate = 0;
    public static boolean isLogin = false;
    public static boolean isPullInitData = false;
    public static boolean isCheckPass = true;
    /**
     * Null until the start page gets a successful config answer, and still null after an error.
     */
    public static List<String> modules;
    public static String APP_NAME = "loanrightnowchange";
    public static String CURRENT_MARKET = "official";
    public static String APPLYAREA = "";
    public static String SUSPENDFLAG = "0";
    public static String currentPhoneNum = "";
    public static int number = 1;
    public static int totalPages = 0;
}
