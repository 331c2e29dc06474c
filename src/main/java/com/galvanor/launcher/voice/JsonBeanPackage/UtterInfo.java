/*
 * Holds details of one evaluated utterance: intensity, reference text, rtf, response time,
 * utterance id and api version. toString exposes only the reference text.
 */
package com.galvanor.launcher.voice.JsonBeanPackage;

import java.util.Date;

public class UtterInfo {

  public void setIntensity(Intensity intensity) {
    this.intensity = intensity;
  }

  public Intensity getIntensity() {
    return this.intensity;
  }

  public void setRef_text(String ref_text) {
    this.ref_text = ref_text;
  }

  public String getRef_text() {
    return this.ref_text;
  }

  public void setRtf(double rtf) {
    this.rtf = rtf;
  }

  public double getRtf() {
    return this.rtf;
  }

  public void setResponse_time(Date response_time) {
    this.response_time = response_time;
  }

  public Date getResponse_time() {
    return this.response_time;
  }

  public void setUtterance_id(String utterance_id) {
    this.utterance_id = utterance_id;
  }

  public String getUtterance_id() {
    return this.utterance_id;
  }

  public void setApi_version(String api_version) {
    this.api_version = api_version;
  }

  public String getApi_version() {
    return this.api_version;
  }

  @Override
  public String toString() {
    String str = getRef_text();
    if (str == null) {
      str = "";
    }
    return str;
  }

  private Intensity intensity;
  private String ref_text;
  private Double rtf;
  private Date response_time;
  private String utterance_id;
  private String api_version;
}
