/*
 * Holds the user's id, login name, full name, avatar URL, ruby balance and active-code value, each
 * mutable through a paired setter and getter.
 */
package com.quanevex.giftcodeportal.bean;

/**
 * This is user info bean class
 */
public class UserBean {
    /**
     * Zero is the constructor's default, so this class alone cannot tell a zero id from an unset
     * one.
     */
    private int iUserID;
    private String sUserName, sFullName, sAvatar_url;
    private int iRuby;    // RUBY
    private int iActiveCode;

    /**
     * Constructor
     */
    public UserBean() {
        // Defaults are empty strings rather than null, so the string getters return non-null
        // values unless a setter is passed null.
        iUserID = 0;
        sUserName = "";
        sFullName = "";
        sAvatar_url = "";
        iRuby = 0;    // RUBY
        iActiveCode = 0;
    }

    public void setUserID(int uid) {
        iUserID = uid;
    }

    public int getUserID() {
        return iUserID;
    }

    public void setUserName(String sName) {
        sUserName = sName;
    }

    public String getUserName() {
        return sUserName;
    }


    public void setFullName(String sName) {
        sFullName = sName;
    }

    public String getFullName() {
        return sFullName;
    }

    public void setAvatarUrl(String sAvatarUrl) {
        sAvatar_url = sAvatarUrl;
    }

    public String getAvatarUrl() {
        return sAvatar_url;
    }

    public void setRuby(int value) {
        iRuby = value;
    }

    public int getRuby() {
        return iRuby;
    }

    public void setActiveCode(int value) {
        iActiveCode = value;
    }

    public int getActiveCode() {
        return iActiveCode;
    }
}
