/*
 * Represents one gold-history record with six String fields: app id, title, description, icon URL,
 * changed gold and update time. It has the same shape as the exchange history record without the
 * gift code. Like that record, it stores numbers and times as unparsed text.
 */
package com.quanevex.giftcodeportal.bean;

public class HistoryGoldBean {

    private String gcp_app_id;
    private String title;
    private String desc;
    private String url_icon;
    /**
     * Kept as text, so callers parse it if they need arithmetic.
     */
    private String changed_Gold;
    private String update_time;


    public HistoryGoldBean() {
    }

    /**
     * The six String parameters fill the fields in declaration order, so a swapped pair compiles
     * without error.
     */
    public HistoryGoldBean(String pGcpAppID, String pTitle, String pDesc, String pUrl_icon,
                           String pChangeGold, String pUpdateTime) {
        gcp_app_id = pGcpAppID;
        title = pTitle;
        desc = pDesc;
        url_icon = pUrl_icon;
        changed_Gold = pChangeGold;
        update_time = pUpdateTime;
    }

    public void setGCPAppID(String pGcpAppID) {
        gcp_app_id = pGcpAppID;
    }

    public void setTitle(String pTitle) {
        title = pTitle;
    }

    public void setDesc(String pDesc) {
        desc = pDesc;
    }



    public void setUrlIcon(String pUrl_icon) {
        url_icon = pUrl_icon;
    }

    public void setChangeGold(String pChangeGold) {
        changed_Gold = pChangeGold;
    }

    public void setUpdateTime(String pUpdateTime) {
        update_time = pUpdateTime;
    }

    public String getGcpAppID() {
        return gcp_app_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrlIcon() {
        return url_icon;
    }

    public String getChangeGold() {
        return changed_Gold;
    }

    public String getUpdateTime() {
        return update_time;
    }
}
