/*
 * Wraps one progress update as the raw JSON string given to the constructor, left unparsed; the
 * setter can replace it later.
 */
package com.lanmenia.library.bean;

/**
 * 描述: 评测过程中的进度
 */
public class MddProgress {
    //当前评测阶段进度
    private String jsonProgress;

    public MddProgress(String json){
        this.jsonProgress = json;
    }

    public String getJsonProgress() {
        return jsonProgress;
    }

    public void setJsonProgress(String jsonProgress) {
        this.jsonProgress = jsonProgress;
    }
}
