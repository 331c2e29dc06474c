/*
 * Holds one syllable of a result: name, score, loudness, dictionary and recognised stress values
 * and its phones. It renders dictionary and recognised pronunciations as SpannableStrings of IPA
 * symbols. Both getters take their tokens from the phones list, or from the digit-stripped name
 * when phones is null. They map each token through clearSyllable, then colour the whole text by
 * stress value.
 */
package com.galvanor.launcher.voice.JsonBeanPackage;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galvanor.launcher.voice.Constant;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class Syllable {

  public void setLoud(double loud) {
    this.loud = loud;
  }

  public double getLoud() {
    return this.loud;
  }

  public void setScore(String score) {
    this.score = score;
  }

  public String getScore() {
    return this.score;
  }

  public void setStress_dict(int stress_dict) {
    this.stress_dict = stress_dict;
  }

  public Integer getStress_dict() {
    return this.stress_dict;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return this.name;
  }

  public void setPhones(List<Phone> phones) {
    this.phones = phones;
  }

  public List<Phone> getPhones() {
    return this.phones;
  }

  public void setStress_prob_ps(Double stress_prob_ps) {
    this.stress_prob_ps = stress_prob_ps;
  }

  public Double getStress_prob_ps() {
    return this.stress_prob_ps;
  }

  public void setStress_rec(int stress_rec) {
    this.stress_rec = stress_rec;
  }

  public Integer getStress_rec() {
    return this.stress_rec;
  }

  /**
   * Boxed fields stay null until set, and the colour methods rely on this to tell a missing stress
   * value from zero.
   */
  private Double loud;
  private String score;
  private Integer stress_dict;
  private String name;
  private List<Phone> phones;
  private Double stress_prob_ps;
  private Integer stress_rec;

  /**
   * Requires a non-null name, since the name is parsed before phones is checked and its result is
   * dropped when phones exist. With phones, each trimmed dict code is one token: dicts "k", "ae"
   * and null give "kæ-".
   */
  public SpannableString getSyllableDict() {
    SpannableString tmp = null;
    // Strips every digit run before splitting: "k ae1 t" becomes "k ae t", which clearSyllable
    // turns into "kæt".
    String name = getName().replaceAll("\\d+", "");
    name = clearSyllable(name.split("\\s+"));
    if (getPhones() == null) {
      tmp = addColorToSyllableDict(name);
      return tmp;
    }
    // Slots for phones with a null dict stay null, and clearSyllable renders them as "-".
    String[] n = new String[phones.size()];
    for (int i = 0; i < phones.size(); i++) {
      if (phones.get(i).getDict() != null) {
        n[i] = phones.get(i).getDict().trim();
      }
    }
    name = clearSyllable(n);
    tmp = addColorToSyllableDict(name);
    return tmp;
  }

  public SpannableString getSyllableRec() {
    SpannableString tmp = null;
    String name = getName().replaceAll("\\d+", "");
    name = clearSyllable(name.split("\\s+"));

    if (getPhones() == null) {
      tmp = addColorToSyllableRec(name);
      return tmp;
    }
    // str only records whether any phone had a rec code. If none did, the name-derived text is
    // used instead of a run of "-".
    StringBuilder str = null;
    String[] n = new String[phones.size()];
    for (int i = 0; i < phones.size(); i++) {
      if (phones.get(i).getRec() != null) {
        if (str == null) {
          str = new StringBuilder();
        }
        str.append(phones.get(i).getRec());
        n[i] = phones.get(i).getRec().trim();
      }
    }

    if (str == null) {
      tmp = addColorToSyllableRec(name);
      return tmp;
    }
    name = clearSyllable(n);

    tmp = addColorToSyllableRec(name);

    return tmp;
  }

  /**
   * Colours only when both stress values are set: red if dictionary stress is above zero, else
   * black. If either is missing the text carries no span at all.
   */
  private SpannableString addColorToSyllableDict(String text) {
    SpannableString tmp = new SpannableString(text);
    int color = Color.BLACK;
    if (getStress_rec() != null && getStress_dict() != null) {
      if (getStress_dict().intValue() > 0) {
        color = Color.RED;
      }
      ForegroundColorSpan colorSpan =
          new ForegroundColorSpan(color);
      tmp.setSpan(colorSpan, 0, tmp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return tmp;
  }

  /**
   * Only stress_rec decides here: set and positive gives red, set and zero or below gives black,
   * unset gives no span.
   */
  private SpannableString addColorToSyllableRec(String text) {
    SpannableString tmp = new SpannableString(text);
    int color = Color.BLACK;
    if (getStress_rec() != null) {
      if (getStress_rec().intValue() > 0) {
        color = Color.RED;
      }
      ForegroundColorSpan colorSpan =
          new ForegroundColorSpan(color);
      tmp.setSpan(colorSpan, 0, tmp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return tmp;
  }

  /**
   * Concatenates the mapped tokens with no separator. A null array gives "", a null or empty token
   * gives "-", and an unknown token is kept as is.
   */
  private String clearSyllable(String[] string) {
    String ret = "";
    if (string != null) {

      HashMap<String, String> ph = Constant.getPhonetic();
      Set<String> d = ph.keySet();
      SpannableStringBuilder sp = new SpannableStringBuilder();
      for (int i = 0; i < string.length; i++) {
        String tmp = string[i] == null ? "" : string[i];
        // A token with a 0 or 1 anywhere loses its last character, so "ae1" becomes "ae" and then
        // "æ". Names reach this point with digits already removed, so only phone codes are
        // affected.
        if (tmp.contains("0") || tmp.contains("1")) {
          tmp = tmp.substring(0, tmp.length() - 1);
        }
        if (!d.contains(tmp)) {
          if (tmp.equals("")) {
            tmp = "-";
          }
        } else {
          tmp = ph.get(tmp);
        }
        sp.append(tmp);
      }
      ret = sp.toString();
    }
    return ret;
  }
}
