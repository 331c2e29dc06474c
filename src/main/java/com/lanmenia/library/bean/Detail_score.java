/*
 * Holds four of the six score fields that DetailScore has, leaving out stress and tone. It has no
 * toString, so printing it gives the default Object form; MddObject carries this type rather than
 * DetailScore.
 */
package com.lanmenia.library.bean;

public class Detail_score {
    private String fluency;
    private String integrity;
    private String overall;
    private String segment;
    public void setIntegrity(String integrity) {
        this.integrity = integrity;
    }
    public String getIntegrity() {
        return integrity;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }
    public String getSegment() {
        return segment;
    }

    public void setFluency(String fluency) {
        this.fluency = fluency;
    }
    public String getFluency() {
        return fluency;
    }

    public void setOverall(String overall) {
        this.overall = overall;
    }
    public String getOverall() {
        return overall;
    }

}
