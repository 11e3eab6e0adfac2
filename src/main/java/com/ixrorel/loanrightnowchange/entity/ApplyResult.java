/*
 * Plain bean for one passed application in the home page ticker: a masked phone, a name and the
 * applied amount, all held as strings with no parsing or checks.
 */
package com.ixrorel.loanrightnowchange.entity;

/**
 * 首页滚动栏：一条通过的申请（手机号已打码）。
 */
public class ApplyResult {
    private String phone;
    private String name;
    private String applyAmount;

    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getApplyAmount() { return applyAmount; }
    public void setApplyAmount(String applyAmount) { this.applyAmount = applyAmount; }
}
