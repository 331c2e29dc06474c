/*
 * Data holder for a response with a message, a rule-note string, an integer remind time and an
 * integer code, each set and read through plain accessors.
 */
package com.galvanor.launcher.bean;

public class RightAttitudeTime {

    /**
     * msg : 获取成功
     * ruleNote : 3333 
     * remindTime : 10056
     * code : 1
     */

    private String msg;
    private String ruleNote;
    /**
     * The sample value 10056 fits easily in an int; this class sets no unit for it.
     */
    private int remindTime;
    private int code;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRuleNote(String ruleNote) {
        this.ruleNote = ruleNote;
    }

    public void setRemindTime(int remindTime) {
        this.remindTime = remindTime;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public String getRuleNote() {
        return ruleNote;
    }

    public int getRemindTime() {
        return remindTime;
    }

    public int getCode() {
        return code;
    }
}
