/*
 * Holds one syllable with its phones and stress values and renders it as coloured IPA text in two
 * forms, dictionary and recognised. Each renderer derives text from the name, replaces it with
 * text built from the phones when they supply it, maps codes to symbols through clearSyllable and
 * Constant's table, and colours the whole string by the matching stress value.
 */
package com.lanmenia.library.bean;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class Syllable {
    private List<Phone> phones;
    private String name;
    private String score;
    private Integer stress_dict;
    private Double stress_prob_ps;
    private Integer stress_rec;
    /**
     * getLoud unboxes loud, so it throws NullPointerException if loud was never set.
     */
    private Double loud;

    public void setLoud(double loud) {
        this.loud = loud;
    }

    public double getLoud() {
        return loud;
    }

    public void setScore(String score) {
        this.score = score;
    }
    public String getScore() {
        return score;
    }

    public void setStress_dict(int stress_dict) {
        this.stress_dict = stress_dict;
    }
    public Integer getStress_dict() {
        return stress_dict;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }

    public void setPhones(List<Phone> phones) {
        this.phones = phones;
    }
    public List<Phone> getPhones() {
        return phones;
    }

    public void setStress_prob_ps(Double stress_prob_ps) {
        this.stress_prob_ps = stress_prob_ps;
    }
    public Double getStress_prob_ps() {
        return stress_prob_ps;
    }

    public void setStress_rec(int stress_rec) {
        this.stress_rec = stress_rec;
    }
    public Integer getStress_rec() {
        return stress_rec;
    }

    /**
     * Needs a non-null name, because replaceAll runs on it. Digits are stripped and the rest is
     * split on whitespace, so "dh ah1" gives "ðʌ"; a leading space adds an empty token that shows
     * as "-". If phones exist, that text is dropped in favour of the phones' trimmed dict values,
     * and a phone with a null dict leaves a null slot that prints as "-".
     */
    public SpannableString getSyllableDict() {
        String fromLib = getName().replaceAll("\\d+","");
        String[] dict;
        dict = fromLib.split("\\s+");
        String returnString = clearSyllable(dict);
        if (getPhones() == null){
            return addColorToSyllableDict(returnString);
        }
        String[] phrase = new String[phones.size()];
        for (int i = 0; i <phones.size();i++){
            if (phones.get(i).getDict() != null){
                phrase[i] = phones.get(i).getDict().trim();
            }
        }
        returnString = clearSyllable(phrase);
        return addColorToSyllableDict(returnString);
    }

    public SpannableString getSyllableRec() {
        String fromLib = getName().replaceAll("\\d+","");
        String[] rec;
        rec = fromLib.split("\\s+");
        String returnString = clearSyllable(rec);
        if (getPhones() == null){
            return addColorToSyllableRec(returnString);
        }
        // sb only records whether any phone has a recognised form. If none does, the name-derived
        // text is kept, rather than the row of "-" marks that getSyllableDict would produce.
        StringBuilder sb =null;
        String[] phrase = new String[phones.size()];
        for (int i = 0; i < phones.size();i++){
            if (phones.get(i).getRec() != null){
                if (sb == null){
                    sb = new StringBuilder();
                }
                sb.append(phones.get(i).getRec());
                phrase[i] = phones.get(i).getRec().trim();
            }
        }
        if (sb == null){
            return addColorToSyllableRec(returnString);
        }
        returnString = clearSyllable(phrase);
        return addColorToSyllableRec(returnString);
    }

    /**
     * With no stress_dict, the text stays uncoloured; otherwise the whole text is red for a value
     * above 0 and black for 0 or below. The span is exclusive at both ends, so text appended next
     * to it in Word's builder does not take the colour.
     */
    private SpannableString addColorToSyllableDict(String syllable){
        SpannableString spannableString = new SpannableString(syllable);
        if (getStress_dict() != null){
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.BLACK);
            if (getStress_dict() >0){
                redSpan = new ForegroundColorSpan(Color.RED);
            }
            spannableString.setSpan(redSpan,0,spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    private SpannableString addColorToSyllableRec(String syllable){
        SpannableString spannableString = new SpannableString(syllable);
        if (getStress_rec() != null){
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.BLACK);
            if (getStress_rec() >0){
                redSpan = new ForegroundColorSpan(Color.RED);
            }
            spannableString.setSpan(redSpan,0,spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Concatenates the symbols with no separator. A null entry becomes "", and an entry containing
     * "0" or "1" anywhere loses its last character, so "ah1" gives "ah" and then "ʌ"; other
     * trailing digits stay, and the entry then misses the table. Empty entries print "-", misses
     * print unchanged, and a null array gives "".
     */
    private String clearSyllable(String[] phrase){
        if (phrase != null){
            HashMap<String,String> constant = Constant.getPhonetic();
            Set<String> keySet = constant.keySet();
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            for (int i = 0; i < phrase.length;i++){
                String phone = phrase[i] == null ? "" : phrase[i];
                // 去掉末尾的重音标记
                if (phone.contains("0") || phone.contains("1")){
                    phone = phone.substring(0,phone.length() - 1);
                }
                if (keySet.contains(phone)){
                    phone = constant.get(phone);
                }else {
                    if (phone.equals("")){
                        phone = "-";
                    }
                }
                ssb.append(phone);
            }
            return ssb.toString();
        }else {
            return "";
        }
    }
}
