/*
 * Plain data holder for one message record, with public fields.
 */
package com.ixrorel.loanrightnowchange.entity;

public class MsgBean {

    public int userId;
    public String title;
    public int id;
    public int number;
    public String sendDate;
    public String content;
    public boolean isRead;

}
