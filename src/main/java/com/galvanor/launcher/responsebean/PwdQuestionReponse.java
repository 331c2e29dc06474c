/*
 * Reply bean with a list of question entries. VerifyUsernameFragment.fetchQuestions uses only the
 * first three and needs at least three.
 */
package com.galvanor.launcher.responsebean;

import java.util.List;

/**
 * Reply of usr/getPasswordQuestion: code 0 with the three questions (each one's id in its list, and the answer); code 1 when none are set.
 */
public class PwdQuestionReponse extends BaseResponse {
    /**
     * Null when the reply has no data field; callers check for that before using it.
     */
    private List<DataBean> data;

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One security question.
     */
    public static class DataBean {
        private String answer;
        private int id;

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getAnswer() {
            return answer;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
