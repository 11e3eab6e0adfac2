/*
 * Loan product bean, also used for rows of application records, where productId holds the id of
 * the applied product. Money and periods are BigDecimal. Callers show the amount and period ranges
 * after intValue, which drops any fraction, and show serviceRate as plain text followed by %/ and
 * periodType.
 */
package com.ixrorel.loanrightnowchange.metadata.entity;

import java.math.BigDecimal;

/**
 * 贷款产品；申请记录里 productId 是所申请产品的 id。
 */
public class Product {
    private String id;
    private String productId;
    private String name;
    private String img;
    private String periodType;
    /**
     * Shown as given, so 0.50 with periodType 月 renders 0.50%/月; BigDecimal keeps its scale, so
     * trailing zeros stay.
     */
    private BigDecimal serviceRate;
    /**
     * Both amount bounds must be set before the detail page or a record row shows them, since each
     * calls intValue on them.
     */
    private BigDecimal startAmount;
    private BigDecimal endAmount;
    private BigDecimal startPeriod;
    private BigDecimal endPeriod;
    private String url;
    private String description;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }

    public String getPeriodType() { return periodType; }
    public void setPeriodType(String periodType) { this.periodType = periodType; }

    public BigDecimal getServiceRate() { return serviceRate; }
    public void setServiceRate(BigDecimal serviceRate) { this.serviceRate = serviceRate; }

    public BigDecimal getStartAmount() { return startAmount; }
    public void setStartAmount(BigDecimal startAmount) { this.startAmount = startAmount; }

    public BigDecimal getEndAmount() { return endAmount; }
    public void setEndAmount(BigDecimal endAmount) { this.endAmount = endAmount; }

    public BigDecimal getStartPeriod() { return startPeriod; }
    public void setStartPeriod(BigDecimal startPeriod) { this.startPeriod = startPeriod; }

    public BigDecimal getEndPeriod() { return endPeriod; }
    public void setEndPeriod(BigDecimal endPeriod) { this.endPeriod = endPeriod; }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}
