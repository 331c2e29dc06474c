/*
 * Plain data holder for one student's profile: identity, grade, class, school, region, book
 * version and score, plus a list of per-book entries. Values are stored as given through paired
 * setters and getters; nothing checks them, and unset fields stay null or 0. Several items are
 * held twice, as a numeric id and as a display name (gradeId and gradeName, countyId and county,
 * bookVersionId and bookVersionName), and the class does nothing to keep each pair consistent.
 */
package com.galvanor.launcher.bean;

import java.util.List;

public class StudentInfoBean {


    /**
     * msg : 获取成功
     * gradeName : 一年级
     * gradeId : 1
     * code : 0
     * gender : 1
     * city : 天津市
     * county : 西青区
     * bookVersionName : 人教版
     * className : 一年级3班
     * list : [{"bookVersionId":1,"name":"中文","bookName":"语文","subjectId":1,"bookId":1,"subjectName":"语文"},{"bookVersionId":1,"name":"中文","bookName":"数学","subjectId":1,"bookId":2,"subjectName":"语文"},{"bookVersionId":1,"name":"中文","bookName":"书法","subjectId":1,"bookId":3,"subjectName":"语文"},{"bookVersionId":7,"name":"英语","bookName":"外研版三年级上","subjectId":3,"bookId":5,"subjectName":"英语"}]
     * score : 0
     * classId : 15
     * avatarId : 0
     * province : 天津市
     * bookVersionId : 1
     * countyId : 107006
     * schoolId : 16
     * id : 31
     */

    private String msg;
    private String gradeName;
    private int gradeId;
    /**
     * This sample and RightAttitudeTime's sample carry the same msg text, yet code is 0 here and 1
     * there, so a success check on code must be made per response type.
     */
    private int code;
    private int gender;
    private String city;
    private String county;
    private String bookVersionName;
    private String className;
    /**
     * parentPhone, name, schoolName and birthday are absent from the sample above, so they stay
     * null or 0 whenever the source omits them.
     */
    private String parentPhone;
    private int score;
    private int classId;
    private int avatarId;
    private String province;
    private int bookVersionId;
    private int countyId;
    private int schoolId;
    private String name;
    private int id;
    private String schoolName;
    /**
     * Kept as an int that defaults to 0 when never set, which callers cannot tell apart from a
     * real 0.
     */
    private int birthday;
    /**
     * bookVersionId : 1
     * name : 中文
     * bookName : 语文
     * subjectId : 1
     * bookId : 1
     * subjectName : 语文
     */

    private List<ListEntity> list;

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setBookVersionName(String bookVersionName) {
        this.bookVersionName = bookVersionName;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public void setParentPhone(String parentPhone) {
        this.parentPhone = parentPhone;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setAvatarId(int avatarId) {
        this.avatarId = avatarId;
    }


    public void setProvince(String province) {
        this.province = province;
    }

    public void setBookVersionId(int bookVersionId) {
        this.bookVersionId = bookVersionId;
    }

    public void setCountyId(int countyId) {
        this.countyId = countyId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getBirthday() {
        return birthday;
    }

    public String getMsg() {
        return msg;
    }

    public String getGradeName() {
        return gradeName;
    }

    public int getGradeId() {
        return gradeId;
    }

    public int getCode() {
        return code;
    }

    public int getGender() {
        return gender;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getBookVersionName() {
        return bookVersionName;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change this bean. It is null
     * until setList runs.
     */
    public List<ListEntity> getList() {
        return list;
    }

    public String getParentPhone() {
        return parentPhone;
    }

    public int getScore() {
        return score;
    }

    public int getClassId() {
        return classId;
    }

    public int getAvatarId() {
        return avatarId;
    }

    public String getProvince() {
        return province;
    }

    public int getBookVersionId() {
        return bookVersionId;
    }

    public int getCountyId() {
        return countyId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getSchoolName() {
        return schoolName;
    }

    /**
     * A non-static inner class, so every entry keeps a reference to its StudentInfoBean and needs
     * one to be created.
     */
    public class ListEntity {
        /**
         * The sample shows this varying per entry (1 and 7), so it can differ from the outer
         * bookVersionId, which is 1 in the sample.
         */
        private int bookVersionId;
        private String name;
        /**
         * name, bookName and subjectName hold different strings in the sample, so none can stand
         * in for another.
         */
        private String bookName;
        private int subjectId;
        /**
         * In the sample, subjectId 1 appears on three entries with different bookId values, so
         * bookId, not subjectId, tells the entries apart.
         */
        private int bookId;
        private String subjectName;

        public void setBookVersionId(int bookVersionId) {
            this.bookVersionId = bookVersionId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public int getBookVersionId() {
            return bookVersionId;
        }

        public String getName() {
            return name;
        }

        public String getBookName() {
            return bookName;
        }

        public int getSubjectId() {
            return subjectId;
        }

        public int getBookId() {
            return bookId;
        }

        public String getSubjectName() {
            return subjectName;
        }
    }
}
