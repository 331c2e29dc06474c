/*
 * Holds a score breakdown (stress, integrity, tone, segment, fluency, overall) as strings and
 * renders the present ones as one line.
 */
package com.galvanor.launcher.voice.JsonBeanPackage;

public class DetailScore {

  public void setStress(String stress) {
    this.stress = stress;
  }

  public String getStress() {
    return this.stress;
  }

  public void setIntegrity(String integrity) {
    this.integrity = integrity;
  }

  public String getIntegrity() {
    return this.integrity;
  }

  public void setTone(String tone) {
    this.tone = tone;
  }

  public String getTone() {
    return this.tone;
  }

  public void setSegment(String segment) {
    this.segment = segment;
  }

  public String getSegment() {
    return this.segment;
  }

  public void setFluency(String fluency) {
    this.fluency = fluency;
  }

  public String getFluency() {
    return this.fluency;
  }

  public void setOverall(String overall) {
    this.overall = overall;
  }

  public String getOverall() {
    return this.overall;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    if (getIntegrity() != null) {
      sb.append("integrity:" + getIntegrity() + "  ");
    }
    if (getSegment() != null) {
      sb.append("segment:" + getSegment() + "  ");
    }
    if (getFluency() != null) {
      sb.append("fluency:" + getFluency() + "  ");
    }
    if (getStress() != null) {
      sb.append("stress:" + getStress() + "  ");
    }
    if (getTone() != null) {
      sb.append("tone:" + getTone() + "  ");
    }
    if (getOverall() != null) {
      sb.append("overall:" + getOverall() + "  ");
    }
    return sb.toString();
  }

  private String stress;
  private String integrity;
  private String tone;
  private String segment;
  private String fluency;
  private String overall;
}
