/*
 * Holds one history row as three strings: an item name, a cover value and a time, kept exactly as
 * supplied. The time is a String, so this class neither parses nor orders it.
 */
package com.quanevex.giftcodeportal.bean;

public class HistoryBean {

    private String nameItem;
    private String coverItem;
    private String timeItem;

    /**
     * Leaves all three fields null.
     */
    public HistoryBean() {
    }

    public HistoryBean(String pNameItem, String pCoverItem, String pTimeItem) {
        nameItem = pNameItem;
        coverItem = pCoverItem;
        timeItem = pTimeItem;
    }

    public void setNameItem(String pNameItem) {
        nameItem = pNameItem;
    }

    public void setCoverItem(String pCoverItem) {
        coverItem = pCoverItem;
    }

    public void setTimeItem(String pTimeItem) {
        timeItem = pTimeItem;
    }

    public String getNameItem(){
        return nameItem;
    }

    public String getCoverItem(){
        return coverItem;
    }

    public String getTimeItem(){
        return timeItem;
    }

}
