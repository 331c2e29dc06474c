/*
 * Carries a type string, an int code and a list of Question entries, each an id with its answer
 * text; the accessors only store and return fields.
 */
package com.galvanor.launcher.bean;

import java.util.List;

/**
 * Description: <上传问题><br>
 */
public class UplodeQuestionBean {

    private String type;
    private int code;
    private List<Question> data;

    /**
     * The type accessors are spelled settype and gettype with a lowercase t, so callers must use
     * exactly those names.
     */
    public void settype(String type) {
        this.type = type;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<Question> data) {
        this.data = data;
    }

    public String gettype() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public List<Question> getData() {
        return data;
    }

    /**
     * This is a non-static inner class, so each Question needs an enclosing UplodeQuestionBean
     * instance to be created.
     */
    public class Question {
        private String answer;
        private int id;

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAnswer() {
            return answer;
        }

        public int getId() {
            return id;
        }
    }
}
