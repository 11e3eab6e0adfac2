/*
 * Plain bean for one guide article: id, title, publish date, content, image and click count. Every
 * field may be null. publishDate is kept as a string, and clickNum is an Integer, so unboxing a
 * missing count throws.
 */
package com.ixrorel.loanrightnowchange.entity;

/**
 * 攻略。
 */
public class Strategy {
    private String id;
    private String title;
    private String publishDate;
    private String content;
    private String cmsImg;
    private Integer clickNum;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getPublishDate() { return publishDate; }
    public void setPublishDate(String publishDate) { this.publishDate = publishDate; }

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }

    public String getCmsImg() { return cmsImg; }
    public void setCmsImg(String cmsImg) { this.cmsImg = cmsImg; }

    public Integer getClickNum() { return clickNum; }
    public void setClickNum(Integer clickNum) { this.clickNum = clickNum; }
}
