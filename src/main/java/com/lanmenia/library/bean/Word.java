/*
 * Holds one assessed word with its score, time range, mdd label and syllables. It assembles
 * per-syllable IPA text into labelled, coloured lines for the correct reading and the user's
 * reading.
 */
package com.lanmenia.library.bean;

import android.text.SpannableStringBuilder;

import java.util.List;

public class Word {
    private String score;
    private String name;
    /**
     * start and end are boxed, so their getters return null until set, unlike in Words, even
     * though the setters take int.
     */
    private Integer start;
    private Integer end;
    private String mdd;
    private List<Syllable> syllables;
    public void setScore(String score) {
        this.score = score;
    }
    public String getScore() {
        return score;
    }

    public void setStart(int start) {
        this.start = start;
    }
    public Integer getStart() {
        return start;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }

    public void setEnd(int end) {
        this.end = end;
    }
    public Integer getEnd() {
        return end;
    }

    public void setMdd(String mdd) {
        this.mdd = mdd;
    }
    public String getMdd() {
        return mdd;
    }

    public void setSyllables(List<Syllable> syllables) {
        this.syllables = syllables;
    }
    public List<Syllable> getSyllables() {
        return syllables;
    }

    /**
     * Returns null when there are no syllables. Otherwise it wraps the syllables' dictionary text
     * in a label and brackets, skipping any syllable with a null name, which getSyllableDict
     * cannot handle; appending a SpannableString keeps its colour span. Syllables are joined with
     * no separator: a stressed "ðʌ" and an unstressed "m" give "正确读音： [ ðʌm ]" with "ðʌ" in red.
     */
    public SpannableStringBuilder getWordDict(){
        if (syllables == null){
            return null;
        }else {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("正确读音： [ ");
            for (int i = 0; i < syllables.size(); i++){
                Syllable syllable = syllables.get(i);
                if (syllable.getName() != null){
                    ssb.append(syllable.getSyllableDict());
                }
            }
            ssb.append(" ]");
            return ssb;
        }
    }

    /**
     * Mirrors getWordDict, using each syllable's recognised text and the user's-reading label.
     */
    public SpannableStringBuilder getWordRec(){
        if (syllables == null){
            return null;
        }else {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("你的读音： [ ");
            for (int i = 0; i < syllables.size(); i++){
                Syllable syllable = syllables.get(i);
                if (syllable.getName() != null){
                    ssb.append(syllable.getSyllableRec());
                }
            }
            ssb.append(" ]");
            return ssb;
        }
    }

    /**
     * Present parts appear in the order name, score, mdd; a word with all three null prints as the
     * empty string.
     */
    @Override
    public String toString() {
        StringBuilder sb =new StringBuilder();
        if (getName() != null){
            sb.append("单词： "+getName()+"   ");
        }
        if (getScore()!=null){
            sb.append("得分： "+getScore()+"   ");
        }
        if (getMdd() != null){
            sb.append("评价： "+getMdd());
        }
        return sb.toString();
    }

}
