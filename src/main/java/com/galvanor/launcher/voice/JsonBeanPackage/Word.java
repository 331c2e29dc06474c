/*
 * Holds one word of a pronunciation evaluation and turns it into display text. getWordDict and
 * getWordRec join each named syllable's dictionary or recognised pronunciation between a label
 * ("correct pronunciation" or "your pronunciation") and brackets. toString lists the word, the
 * score and the verdict, leaving out any that are null. The texts are built as
 * SpannableStringBuilder, which keeps any spans carried by the pieces appended to it.
 */
package com.galvanor.launcher.voice.JsonBeanPackage;

import android.text.SpannableStringBuilder;

import java.util.List;

/**
 * A word of an evaluation result: its name, its time span in the recording (start and end, in
 * milliseconds), and, when the result has them, its score, verdict and syllables.
 */
public class Word {
  private String name;
  /**
   * Kept as the text it was parsed from, not as a number.
   */
  private String score;
  private String mdd;
  private int start;
  private int end;
  private List<Syllable> syllables;

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setScore(String score) {
    this.score = score;
  }

  public String getScore() {
    return score;
  }

  public void setMdd(String mdd) {
    this.mdd = mdd;
  }

  public String getMdd() {
    return mdd;
  }

  public void setStart(int start) {
    this.start = start;
  }

  public int getStart() {
    return start;
  }

  public void setEnd(int end) {
    this.end = end;
  }

  public int getEnd() {
    return end;
  }

  public void setSyllables(List<Syllable> syllables) {
    this.syllables = syllables;
  }

  public List<Syllable> getSyllables() {
    return syllables;
  }

  /**
   * The dictionary pronunciation of the syllables, or null when the result has none.
   */
  public CharSequence getWordDict() {
    // Only a null list gives null; an empty list gives just the label and the empty brackets.
    if (syllables == null) {
      return null;
    }
    SpannableStringBuilder text = new SpannableStringBuilder("正确读音： [ ");
    for (Syllable syllable : syllables) {
      // Syllables without a name are skipped, and their pronunciation is not shown.
      if (syllable.getName() != null) {
        text.append(syllable.getSyllableDict());
      }
    }
    // append returns the same builder, so the caller receives the built text itself.
    return text.append(" ]");
  }

  /**
   * The pupil's pronunciation of the syllables, or null when the result has none.
   */
  public CharSequence getWordRec() {
    if (syllables == null) {
      return null;
    }
    SpannableStringBuilder text = new SpannableStringBuilder("你的读音： [ ");
    for (Syllable syllable : syllables) {
      if (syllable.getName() != null) {
        text.append(syllable.getSyllableRec());
      }
    }
    return text.append(" ]");
  }

  @Override
  public String toString() {
    StringBuilder text = new StringBuilder();
    if (name != null) {
      // Each set part ends in spaces as a separator. For name "apple", score "85" and a null
      // verdict, the result is "单词： apple   得分： 85   ", trailing spaces included.
      text.append("单词： ").append(name).append("   ");
    }
    if (score != null) {
      text.append("得分： ").append(score).append("   ");
    }
    if (mdd != null) {
      text.append("评价： ").append(mdd);
    }
    return text.toString();
  }
}
