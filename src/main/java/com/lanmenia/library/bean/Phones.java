/*
 * A float-typed counterpart of Phone's scalar fields, without n-best alternatives or symbol
 * mapping; its probability fields are primitives and read 0 when unset.
 */
package com.lanmenia.library.bean;

public class Phones {
    private String score;
    private String rec;
    private float prob_rec;
    private String dict;
    private String type;
    private float prob_dict;
    public void setScore(String score) {
        this.score = score;
    }
    public String getScore() {
        return score;
    }

    public void setRec(String rec) {
        this.rec = rec;
    }
    public String getRec() {
        return rec;
    }

    public void setProb_rec(float prob_rec) {
        this.prob_rec = prob_rec;
    }
    public float getProb_rec() {
        return prob_rec;
    }

    public void setDict(String dict) {
        this.dict = dict;
    }
    public String getDict() {
        return dict;
    }

    public void setType(String type) {
        this.type = type;
    }
    public String getType() {
        return type;
    }

    public void setProb_dict(float prob_dict) {
        this.prob_dict = prob_dict;
    }
    public float getProb_dict() {
        return prob_dict;
    }

    /**
     * Joins the raw dict and score with no separator and no table lookup, and nulls print as
     * "null": dict "th" and score "80" give "音素 ：th得分 ：80".
     */
    @Override
    public String toString() {
       return      "音素 ："+dict+"得分 ："+score;
    }
}
