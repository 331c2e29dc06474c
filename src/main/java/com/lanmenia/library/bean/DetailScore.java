/*
 * Holds the breakdown of an assessment score as six strings and renders the ones that are set as a
 * single line; JsonRootBean carries it and embeds this text in its own summary.
 */
package com.lanmenia.library.bean;

public class DetailScore {
    /**
     * The scores are kept as strings exactly as set; nothing here parses or range-checks them.
     */
    private String fluency;
    private String integrity;
    private String overall;
    private String segment;
    private String stress;
    private String tone;
    public void setStress(String stress) {
        this.stress = stress;
    }
    public String getStress() {
        return stress;
    }

    public void setIntegrity(String integrity) {
        this.integrity = integrity;
    }
    public String getIntegrity() {
        return integrity;
    }

    public void setTone(String tone) {
        this.tone = tone;
    }
    public String getTone() {
        return tone;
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

    /**
     * Walks the fields in a fixed order (integrity, segment, fluency, stress, tone, overall),
     * skips nulls, and ends each entry with two spaces. With only integrity "90" and overall "85"
     * set, the result is "integrity:90  overall:85  "; with none set it is the empty string.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (getIntegrity() != null){
            sb.append("integrity:"+getIntegrity()+"  ");
        }
        if (getSegment()!=null){
            sb.append("segment:"+getSegment()+"  ");
        }
        if (getFluency()!=null){
            sb.append("fluency:"+getFluency()+"  ");
        }
        if (getStress()!=null){
            sb.append("stress:"+getStress()+"  ");
        }
        if (getTone()!=null){
            sb.append("tone:"+getTone()+"  ");
        }
        if (getOverall()!=null){
            sb.append("overall:"+getOverall()+"  ");
        }
        return sb.toString();
    }
}
