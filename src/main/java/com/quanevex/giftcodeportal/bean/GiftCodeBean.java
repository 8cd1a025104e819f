/*
 * Carries one gift-code app entry as mutable data: an integer app id, a display name, a package
 * and install URL, an icon URL, two device-id strings and a short description. Nothing is
 * validated or derived. Each field is stored and returned as given, through its setter, its getter
 * or the eight-argument constructor.
 */
package com.quanevex.giftcodeportal.bean;

public class GiftCodeBean {

    private int gcp_appID;
    private String nameItem;
    private String packageName;
    private String installUrl;
    private String iconUrl;
    private String  device_id_sdcard;
    private String device_id_key;
    private String short_desc;
    /**
     * Leaves gcp_appID at 0 and every string null until set.
     */
    public GiftCodeBean() {
    }

    /**
     * Parameters map one to one onto fields in declaration order, so swapping two of the seven
     * String arguments compiles silently and stores them in the wrong fields.
     */
    public GiftCodeBean(int gcp_appID, String nameItem, String packageName, String installUrl, String iconUrl, String device_id_sdcard, String device_id_key, String short_desc) {
        this.gcp_appID = gcp_appID;
        this.nameItem = nameItem;
        this.packageName = packageName;
        this.installUrl = installUrl;
        this.iconUrl = iconUrl;
        this.device_id_sdcard = device_id_sdcard;
        this.device_id_key = device_id_key;
        this.short_desc = short_desc;
    }

    public void setGcp_appID(int gcp_appID) {
        this.gcp_appID = gcp_appID;
    }

    public void setNameItem(String pNameItem) {
        nameItem = pNameItem;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setInstallUrl(String installUrl) {
        this.installUrl = installUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setDeviceIdSdcard(String device_id_sdcard) {
        this.device_id_sdcard = device_id_sdcard;
    }

    public void setDeviceIdKey(String device_id_key) {
        this.device_id_key = device_id_key;
    }

    public void setShort_desc(String short_desc) {
        this.short_desc = short_desc;
    }
    public int getGcp_appID() {
        return gcp_appID;
    }

    public String getNameItem(){
        return nameItem;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getInstallUrl() {
        return installUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * The getter is spelled IDSdcard while the setter is spelled IdSdcard, so each name must be
     * used exactly.
     */
    public String getDeviceIDSdcard() {
        return device_id_sdcard;
    }

    public String getDeviceIDKey() {
        return device_id_key;
    }

    public String getShort_desc() {
        return short_desc;
    }
}
