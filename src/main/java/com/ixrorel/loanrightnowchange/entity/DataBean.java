/*
 * Plain bean for one product category in the self-service query: a code and a name, with no
 * checks.
 */
package com.ixrorel.loanrightnowchange.entity;

/**
 * 自助查询条件：一个产品分类。
 */
public class DataBean {
    private String code;
    private String name;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
