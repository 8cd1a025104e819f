/*
 * Holds one banner entry as plain mutable data: an app id, an integer gold amount, a banner link,
 * a package name, an install URL and a status string. Each field has its own paired setter and
 * getter.
 */
package com.quanevex.giftcodeportal.bean;

public class BannerBean {

    private int appID;
    /**
     * Accessed through setAddtionGold and getAddtionGold, whose names drop the underscore, so code
     * that matches accessors to fields by name must use these exact spellings.
     */
    private int addtion_gold;
    private String linkBanner;
    private String packageName;
    private String installUrl;
    private String status;

    /**
     * Leaves both ints at 0 and every string null until a setter runs.
     */
    public BannerBean() {
    }

    /**
     * Assigns all six fields in declaration order with no checks.
     */
    public BannerBean(int appID, int addtion_gold, String linkBanner, String packageName, String installUrl, String status) {
        this.appID = appID;
        this.addtion_gold = addtion_gold;
        this.linkBanner = linkBanner;
        this.packageName = packageName;
        this.installUrl = installUrl;
        this.status = status;
    }
    public void setAppID(int appID) {
        this.appID = appID;
    }

    public void setAddtionGold(int addtion_gold) {
        this.addtion_gold = addtion_gold;
    }

    public void setLinkBanner(String linkBanner) {
        this.linkBanner = linkBanner;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setInstallUrl(String installUrl) {
        this.installUrl = installUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getAppID() {
        return appID;
    }

    public int getAddtionGold() {
        return addtion_gold;
    }

    public String getLinkBanner() {
        return linkBanner;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getInstallUrl() {
        return installUrl;
    }

    public String getStatus() {
        return status;
    }

}
