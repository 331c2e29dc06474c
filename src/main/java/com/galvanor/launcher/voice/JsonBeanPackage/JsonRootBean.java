/*
 * Top-level result bean holding error code and info, total score, DetailScore, word list, User and
 * UtterInfo. toString turns it into a short summary text.
 */
package com.galvanor.launcher.voice.JsonBeanPackage;

import java.util.List;

public class JsonRootBean {

  /**
   * Takes a primitive int while the field is an Integer, so once set the code is never null again,
   * and toString then returns an empty string.
   */
  public void setErr_code(int err_code) {
    this.err_code = err_code;
  }

  public Integer getErr_code() {
    return this.err_code;
  }

  public void setErr_info(String err_info) {
    this.err_info = err_info;
  }

  public String getErr_info() {
    return this.err_info;
  }

  public void setScore(String score) {
    this.score = score;
  }

  public String getScore() {
    return this.score;
  }

  public void setDetail_score(DetailScore detail_score) {
    this.detail_score = detail_score;
  }

  public DetailScore getDetail_score() {
    return this.detail_score;
  }

  public void setWords(List<Word> words) {
    this.words = words;
  }

  public List<Word> getWords() {
    return this.words;
  }

  public void setUser(User user) {
    this.user = user;
  }

  public User getUser() {
    return this.user;
  }

  public void setUtter_info(UtterInfo utter_info) {
    this.utter_info = utter_info;
  }

  public UtterInfo getUtter_info() {
    return this.utter_info;
  }

  @Override
  public String toString() {
    String str = "";

    if (getErr_code() != null) {
      return str;
    }
    String sentence = "";
    if (getUtter_info() != null) {
      sentence = getUtter_info().toString();
    }
    return "总分：" + getScore() + "\n"
        + "评测内容：" + sentence + "\n" + getDetail_score();
  }

  private Integer err_code;
  private String err_info;
  private String score;
  private DetailScore detail_score;
  private List<Word> words;
  private User user;
  private UtterInfo utter_info;
}
