/*
 * Holds one student's profile as plain fields, each with a getter and a setter: identity and login
 * name, gender, birthday, school, grade, class and region names with their numeric ids, score,
 * avatar id and parent phone. A code and a message are carried alongside these fields. The list
 * field holds ListEntity items, each pairing a subject with a book and a book version. No method
 * checks or converts a value: every setter stores its argument as given and every getter returns
 * the stored field, so a field never set stays 0 or null.
 */
package com.galvanor.launcher.bean;

import java.util.List;

/**
 * Description: <学生信息bean><br>
 */
public class StudentsInfoBean {

    /**
     * Every int field defaults to 0 until its setter runs, so a stored 0 cannot be told apart from
     * a value that was never supplied.
     */
    private int education;
    /**
     * Birthday is kept as an int, not a date type, so any conversion to a date has to happen in
     * the caller.
     */
    private int birthday;
    private String msg;
    private String gradeName;
    private int gradeId;
    /**
     * code and msg sit next to the student data in the same object, so one instance can carry both
     * a result code with its message and the record itself.
     */
    private int code;
    private int gender;
    private String city;
    private String county;
    private String className;
    private int cityId;
    /**
     * The list is stored and returned by reference, so changes a caller makes to the returned list
     * show up in this bean. It stays null until setList runs.
     */
    private List<ListEntity> list;
    private int type;
    private int provinceId;
    /**
     * The parent phone is a String, so leading zeros and formatting characters are kept exactly as
     * given.
     */
    private String parentPhone;
    private int score;
    private int classId;
    private int avatarId;
    private String province;
    private int countyId;
    private int schoolId;
    private String name;
    private int id;
    private String schoolName;
    private String username;

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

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

    public void setClassName(String className) {
        this.className = className;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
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

    public void setUsername(String username) {
        this.username = username;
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

    public String getClassName() {
        return className;
    }

    public int getCityId() {
        return cityId;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public int getType() {
        return type;
    }

    public int getProvinceId() {
        return provinceId;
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

    public String getUsername() {
        return username;
    }

    /**
     * This is a non-static inner class, so creating a ListEntity needs an enclosing
     * StudentsInfoBean instance, and each entry keeps a reference to it. Each entry links a
     * subject (id and name) to a book (id and name) and a book version id, plus its own name. It
     * uses the same store-and-return accessors as the outer bean.
     */
    public class ListEntity {
        private int bookVersionId;
        private String name;
        private String bookName;
        private int subjectId;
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
