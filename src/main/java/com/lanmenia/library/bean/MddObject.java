/*
 * Holds one assessment response: result fields (score, Detail_score, a Words list, user, utterance
 * info, TokenObject) and error fields (err_info, err_code); MddResult wraps an instance. Nothing
 * here checks which group is filled.
 */
package com.lanmenia.library.bean;

import java.util.List;

public class MddObject {
    /**
     * The field shares its name with its type. Inside this class, the name TokenObject used as an
     * expression resolves to the field, while type positions such as the setter parameter still
     * name the type.
     */
    private TokenObject TokenObject;
    private String score;
    private Detail_score detail_score;
    private List<Words> words;
    private User user;
    private UtterInfo utter_info;
    private String err_info;
    /**
     * This is a primitive int, so it reads 0 until setErr_code is called and cannot tell "no code"
     * apart from code 0.
     */
    private int err_code;

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }
    public int getErr_code() {
        return err_code;
    }

    public void setErr_info(String err_info) {
        this.err_info = err_info;
    }
    public String getErr_info() {
        return err_info;
    }

    public void setScore(String score) {
        this.score = score;
    }
    public String getScore() {
        return score;
    }

    public void setDetail_score(Detail_score detail_score) {
        this.detail_score = detail_score;
    }
    public Detail_score getDetail_score() {
        return detail_score;
    }

    public void setWords(List<Words> words) {
        this.words = words;
    }
    public List<Words> getWords() {
        return words;
    }

    public void setUser(User user) {
        this.user = user;
    }
    public User getUser() {
        return user;
    }

    public TokenObject getTokenObject() {
        return TokenObject;
    }

    public void setTokenObject(TokenObject tokenObject) {
        this.TokenObject = tokenObject;
    }

    public UtterInfo getUtter_info() {
        return utter_info;
    }

    public void setUtter_info(UtterInfo utter_info) {
        this.utter_info = utter_info;
    }
}
