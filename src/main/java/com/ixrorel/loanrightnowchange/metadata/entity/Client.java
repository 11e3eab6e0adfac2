/*
 * Plain bean for the user profile. PersonalEdit fills it from JSON, overwrites one of name, certNo
 * or address, then uploads those three; id and phone are carried along but not sent.
 */
package com.ixrorel.loanrightnowchange.metadata.entity;

/**
 * 用户信息。
 */
public class Client {
    private String id;
    private String phone;
    private String name;
    private String certNo;
    private String address;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getCertNo() { return certNo; }
    public void setCertNo(String certNo) { this.certNo = certNo; }

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
}
