/*
 * Describes one redeemable app entry: an integer id, a name, a package, install and icon URLs, a
 * banner URL, an integer category, a status string and an integer bonus gold amount. Compared with
 * the banner record it adds a name, an icon and a category, and it names the gold field
 * addtionGold without an underscore. Values are stored unchanged, and no field is checked or
 * computed.
 */
package com.quanevex.giftcodeportal.bean;

public class ItemRedemptionBean {
    private int appID;
    private String nameApp;

    private String packageName;
    private String installUrl;
    private String iconUrl;
    private String bannerUrl;
    /**
     * A plain int with no range check; this class does not define what each number means.
     */
    private int category;
    private String status;
    private int addtionGold;


    /**
     * Leaves appID, category and addtionGold at 0 and every string null.
     */
    public ItemRedemptionBean(){
    }

    /**
     * Takes nine positional parameters, three ints and six Strings. Arguments of the same type can
     * be swapped without a compile error.
     */
    public ItemRedemptionBean(int appID, String nameApp, String packageName, String installUrl, String iconUrl, String bannerUrl, int category, String status, int addtionGold) {
        this.appID = appID;
        this.nameApp = nameApp;
        this.packageName = packageName;
        this.installUrl = installUrl;
        this.iconUrl = iconUrl;
        this.bannerUrl = bannerUrl;
        this.category = category;
        this.status = status;
        this.addtionGold = addtionGold;
    }

    public void setAppID(int appID){
        this.appID = appID;
    }

    public int getAppID() {
        return appID;
    }

    public void setNameApp(String pNameApp){
        nameApp = pNameApp;
    }

    public String getNameApp(){
        return nameApp;
    }


    public void setPackageName(String packageName){
        this.packageName = packageName;
    }

    public String getPackageName(){
        return packageName;
    }

    public void setInstallUrl(String installUrl){
        this.installUrl = installUrl;
    }

    public String getInstallUrl(){
        return installUrl;
    }

    public void setIconUrl(String iconUrl){
        this.iconUrl = iconUrl;
    }

    public String getIconUrl(){
        return iconUrl;
    }

    public void setBannerUrl(String bannerUrl){ this.bannerUrl = bannerUrl;}

    public String getBannerUrl(){ return this.bannerUrl; }

    public void setCategory(int category){ this.category = category; }

    public int getCategory(){ return this.category; }

    public void setStatus(String status){ this.status = status; }

    public String getStatus(){ return this.status; }

    public void setAddtionGold(int addtionGold) { this.addtionGold = addtionGold; }

    public int getAddtionGold(){ return  this.addtionGold; }

}
