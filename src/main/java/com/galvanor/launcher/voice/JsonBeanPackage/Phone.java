/*
 * Holds one phone of a result: dictionary and recognised codes, score, type, probabilities and
 * n-best alternatives. toString formats dict, score and type for display, turning the dict code
 * into an IPA symbol through Constant's table.
 */
package com.galvanor.launcher.voice.JsonBeanPackage;

import com.galvanor.launcher.voice.Constant;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class Phone {

  public void setScore(String score) {
    this.score = score;
  }

  public String getScore() {
    return this.score;
  }

  public void setRec(String rec) {
    this.rec = rec;
  }

  public String getRec() {
    return this.rec;
  }

  public void setProb_rec(double prob_rec) {
    this.prob_rec = prob_rec;
  }

  public double getProb_rec() {
    return this.prob_rec;
  }

  public void setDict(String dict) {
    this.dict = dict;
  }

  public String getDict() {
    return this.dict;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getType() {
    return this.type;
  }

  public void setProb_dict(double prob_dict) {
    this.prob_dict = prob_dict;
  }

  public double getProb_dict() {
    return this.prob_dict;
  }

  public void setN_best_rec(List<BestRec> n_best_rec) {
    this.n_best_rec = n_best_rec;
  }

  public List<BestRec> getN_best_rec() {
    return this.n_best_rec;
  }

  private String score;
  private String rec;
  private Double prob_rec;
  private String dict;
  private String type;
  private Double prob_dict;
  private List<BestRec> n_best_rec;

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    if (getDict() != null) {
      sb.append("音素：" + clearPhone(getDict()) + "  ");
    }
    if (getScore() != null) {
      sb.append("得分：" + getScore() + "  ");
    }
    if (getType() != null) {
      sb.append("评价：" + getType());
    }
    return sb.toString();
  }

  /**
   * Trims the code and maps it through the phonetic table. An unknown code comes back trimmed but
   * unchanged, a blank one becomes "-", and null yields "". For example " th " gives "θ", "xx"
   * stays "xx" and "  " gives "-".
   */
  private String clearPhone(String string) {
    String ret = "";
    if (string != null) {
      HashMap<String, String> ph = Constant.getPhonetic();
      Set<String> d = ph.keySet();
      ret = string.trim();
      if (!d.contains(ret)) {
        if (ret.equals("")) {
          ret = "-";
        }
      } else {
        ret = ph.get(ret);
      }
    }
    return ret;
  }
}
