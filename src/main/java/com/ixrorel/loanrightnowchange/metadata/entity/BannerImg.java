/*
 * Plain bean for one banner: id, name, the banner image, a detail image and a jump URL. All are
 * strings with no checks or defaults, so the getters return null for anything never set.
 */
package com.ixrorel.loanrightnowchange.metadata.entity;

/**
 * 广告图。
 */
public class BannerImg {
    private String id;
    private String name;
    private String bannerImg;
    private String bannerDetailImg;
    private String jumpUrl;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getBannerImg() { return bannerImg; }
    public void setBannerImg(String bannerImg) { this.bannerImg = bannerImg; }

    public String getBannerDetailImg() { return bannerDetailImg; }
    public void setBannerDetailImg(String bannerDetailImg) { this.bannerDetailImg = bannerDetailImg; }

    public String getJumpUrl() { return jumpUrl; }
    public void setJumpUrl(String jumpUrl) { this.jumpUrl = jumpUrl; }
}
