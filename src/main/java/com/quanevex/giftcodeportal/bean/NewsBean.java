/*
 * Holds one news item's title, cover image URL, link and time. The constructor sets them once, and
 * the getters only read them; there are no setters.
 */
package com.quanevex.giftcodeportal.bean;

/**
 * A news item of the news tab.
 */
public class NewsBean {
    private String title;
    private String cover;
    private String link;
    private String time;

    public NewsBean(String title, String cover, String description, String link, String time) {
        this.title = title;
        this.cover = cover;
        this.link = link;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getLink() {
        return link;
    }

    public String getTime() {
        return time;
    }
}
