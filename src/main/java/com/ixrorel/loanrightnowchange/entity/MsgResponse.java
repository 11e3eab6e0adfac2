/*
 * Response wrapper: status message, code, success flag and message records.
 */
package com.ixrorel.loanrightnowchange.entity;

import java.util.List;

public class MsgResponse {

    public String message;
    public String code;
    public boolean success;

    public List<MsgBean> data;
}
