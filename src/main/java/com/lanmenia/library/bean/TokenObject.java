/*
 * Holds settings named enable_vad, english_level, for_child, user_id, feed_back_type and
 * accent_type. It implements Serializable, and every field is a String or a boolean, so an
 * instance can go through Java serialization.
 */
package com.lanmenia.library.bean;

import java.io.Serializable;

public class TokenObject implements Serializable {
    /**
     * The boolean fields default to false, and their getters are named getEnable_vad and
     * getFor_child rather than using the is-prefix form.
     */
    private boolean enable_vad;
    private String english_level;
    private boolean for_child;
    private String user_id;
    private String feed_back_type;
    private String accent_type;

    public void setEnglish_level(String english_level) {
        this.english_level = english_level;
    }

    public String getEnglish_level() {
        return english_level;
    }

    public void setEnable_vad(boolean enable_vad) {
        this.enable_vad = enable_vad;
    }

    public boolean getEnable_vad() {
        return enable_vad;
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

    public void setFor_child(boolean for_child) {
        this.for_child = for_child;
    }

    public boolean getFor_child() {
        return for_child;
    }

}
