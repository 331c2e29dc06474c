/*
 * Holds four user fields as strings, each null until set, with no toString. JsonRootBean and
 * MddObject each hold a User, and the same four names appear in TokenObject, though nothing here
 * copies between the two types.
 */
package com.lanmenia.library.bean;

public class User {
    private String english_level;
    private String accent_type;
    private String feed_back_type;
    private String user_id;
    public void setEnglish_level(String english_level) {
        this.english_level = english_level;
    }

    public String getEnglish_level() {
        return english_level;
    }

    public void setAccent_type(String accent_type) {
        this.accent_type = accent_type;
    }
    public String getAccent_type() {
        return accent_type;
    }

    public void setFeed_back_type(String feed_back_type) {
        this.feed_back_type = feed_back_type;
    }
    public String getFeed_back_type() {
        return feed_back_type;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    public String getUser_id() {
        return user_id;
    }

}
