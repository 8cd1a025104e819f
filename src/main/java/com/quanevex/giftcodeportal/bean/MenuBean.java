/*
 * Pairs an int icon id with a menu item label. Only getters exist, so a value is fixed once it is
 * built through the two-argument constructor.
 */
package com.quanevex.giftcodeportal.bean;

public class MenuBean {

    private int idIcon;
    private String txtNameItemMenu;

    public MenuBean(){

    }

    public MenuBean(int idIcon, String txtNameItemMenu) {
        this.idIcon = idIcon;
        this.txtNameItemMenu = txtNameItemMenu;

    }

    public int getIDICon(){
        return idIcon;
    }

    public String getNameItemMenu(){
        return txtNameItemMenu;
    }

}
