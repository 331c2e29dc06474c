/*
 * Describes the assessed utterance: its intensity, reference text, rtf, response time, utterance
 * id and API version. toString yields only the reference text, which JsonRootBean uses in its
 * second summary line.
 */
package com.lanmenia.library.bean;

import java.util.Date;

public class UtterInfo {
    private Intensity intensity;
    private String ref_text;
    /**
     * Stored boxed but exposed as double, so getRtf throws NullPointerException when rtf was never
     * set.
     */
    private Double rtf;
    private Date response_time;
    private String utterance_id;
    private String api_version;

    public void setIntensity(Intensity intensity) {
        this.intensity = intensity;
    }

    public Intensity getIntensity() {
        return intensity;
    }

    public void setRef_text(String ref_text) {
        this.ref_text = ref_text;
    }

    public String getRef_text() {
        return ref_text;
    }

    public void setRtf(double rtf) {
        this.rtf = rtf;
    }

    public double getRtf() {
        return rtf;
    }

    public void setResponse_time(Date response_time) {
        this.response_time = response_time;
    }

    public Date getResponse_time() {
        return response_time;
    }

    public void setUtterance_id(String utterance_id) {
        this.utterance_id = utterance_id;
    }

    public String getUtterance_id() {
        return utterance_id;
    }

    public void setApi_version(String api_version) {
        this.api_version = api_version;
    }

    public String getApi_version() {
        return api_version;
    }

    /**
     * Returns "" rather than "null" when no reference text is set, which keeps "null" out of
     * JsonRootBean's summary.
     */
    @Override
    public String toString() {
        return getRef_text() == null ?"":getRef_text();
    }
}
