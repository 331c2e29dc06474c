/*
 * Reply bean whose fields sit in a nested data object. Fastjson builds DataBean through its
 * setters, and data stays null when the reply has none.
 */
package com.galvanor.launcher.responsebean;

/**
 * Reply of usr/level: the pupil's name, score, photo path and level (gradeId 1 to 4).
 */
public class StudentLevelBean extends BaseResponse {
    /**
     * Null if the reply has no data object.
     */
    private DataBean data;

    public void setData(DataBean data) {
        this.data = data;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The pupil as the home hub shows it.
     */
    public static class DataBean {
        private String name;
        /**
         * Stays 0 when absent.
         */
        private int score;
        /**
         * Kept as the path string the server sends; nothing here loads it.
         */
        private String headPhoto;
        /**
         * Stays 0 when absent, which is outside the 1 to 4 range.
         */
        private int gradeId;

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getScore() {
            return score;
        }

        public void setHeadPhoto(String headPhoto) {
            this.headPhoto = headPhoto;
        }

        public String getHeadPhoto() {
            return headPhoto;
        }

        public void setGradeId(int gradeId) {
            this.gradeId = gradeId;
        }

        public int getGradeId() {
            return gradeId;
        }
    }
}
