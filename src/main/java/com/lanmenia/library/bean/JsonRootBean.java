/*
 * Groups one assessment result: the total score, its DetailScore breakdown, the per-word list, the
 * user and the utterance info. It formats a short summary from some of these.
 */
package com.lanmenia.library.bean;

import java.util.List;

public class JsonRootBean {
    private String score;
    private DetailScore detail_score;
    private List<Word> words;
    private User user;
    private UtterInfo utter_info;
    public void setScore(String score) {
        this.score = score;
    }

    public String getScore() {
        return score;
    }

    public void setDetail_score(DetailScore detailScore) {
        this.detail_score = detailScore;
    }

    public DetailScore getDetail_score() {
        return detail_score;
    }

    public void setWords(List<Word> words) {
        this.words = words;
    }

    public List<Word> getWords() {
        return words;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }


    public UtterInfo getUtter_info() {
        return utter_info;
    }

    public void setUtter_info(UtterInfo utterInfo) {
        this.utter_info = utterInfo;
    }

    /**
     * Builds three lines: the total score, the labelled reference text and the breakdown. A null
     * utter_info leaves nothing after the second label, but a null score or detail_score prints as
     * "null" through string concatenation; the words and the user never appear.
     */
    @Override
    public String toString() {
        String info = getUtter_info()==null?"":getUtter_info().toString();
        return "总分："+getScore()+"\n评测内容："+info+"\n"+getDetail_score();
    }
}
