package com.quanevex.giftcodeportal.bean;

/**
 * An ad banner of the earn tab: the link a click opens, its cover image and whether a click
 * still pays ("true").
 */
public class Banner {
    private String id;
    private String link;
    private String cover;
    private String click;

    public Banner(String id, String link, String cover, String time, String gold, String click) {
        this.id = id;
        this.link = link;
        this.cover = cover;
        this.click = click;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getCover() {
        return cover;
    }

    public String getClick() {
        return click;
    }
}
