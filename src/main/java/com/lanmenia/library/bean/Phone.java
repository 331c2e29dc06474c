/*
 * Describes one phone of a syllable: its score, recognised and dictionary forms with their
 * probabilities, a type label and n-best alternatives. toString prints the dictionary form as an
 * IPA symbol through Constant's table.
 */
package com.lanmenia.library.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class Phone {

    private String score;
    private String rec;
    /**
     * The two probabilities are stored boxed but read and written as double; getProb_rec and
     * getProb_dict unbox, so calling either before its setter throws NullPointerException.
     */
    private Double prob_rec;
    private String dict;
    private String type;
    private Double prob_dict;
    private List<BestRec> n_best_rec;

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

    public void setProb_rec(double prob_rec) {
        this.prob_rec = prob_rec;
    }
    public double getProb_rec() {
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

    public void setProb_dict(double prob_dict) {
        this.prob_dict = prob_dict;
    }
    public double getProb_dict() {
        return prob_dict;
    }

    public void setN_best_rec(List<BestRec> n_best_rec) {
        this.n_best_rec = n_best_rec;
    }
    public List<BestRec> getN_best_rec() {
        return n_best_rec;
    }

    /**
     * Maps a dictionary code to its display symbol. A null input gives ""; otherwise the input is
     * trimmed, a table hit gives the IPA form, a blank gives "-", and anything else comes back
     * trimmed but unchanged. For example, " th " gives "θ", "  " gives "-" and "xy" gives "xy".
     */
    private String clearPhone(String phone){
        if (phone!=null){
            HashMap<String,String> constant = Constant.getPhonetic();
            Set<String> keySet = constant.keySet();
            String returnPhone;
            phone = phone.trim();
            if (keySet.contains(phone)){
                returnPhone = constant.get(phone);
            }else {
                if (phone.equals("")){
                    returnPhone = "-";
                }else {
                    returnPhone = phone;
                }
            }
            return returnPhone;
        }else {
            return "";
        }
    }

    /**
     * Each part that is present ends with two spaces, except the type, which is always last.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (getDict() != null){
            sb.append("音素："+clearPhone(getDict())+"  ");
        }
        if (getScore()!=null){
            sb.append("得分："+getScore()+"  ");
        }
        if (getType()!=null){
            sb.append("评价："+getType());
        }
        return sb.toString();
    }
}
