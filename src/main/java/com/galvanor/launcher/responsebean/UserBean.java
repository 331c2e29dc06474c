/*
 * Reply bean holding the list of accounts. Each entry's setter names keep the JSON keys'
 * underscores, so fastjson matches student_id and substudent_id directly.
 */
package com.galvanor.launcher.responsebean;

import java.util.List;

/**
 * Reply of usr/getStudentSubInfo: the accounts the pupil can switch between, the pupil's own among them.
 */
public class UserBean extends BaseResponse {
    /**
     * Null when the reply has no list.
     */
    private List<ListBean> list;

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One account; check marks the one in use.
     */
    public static class ListBean {
        /**
         * Both ids are kept as sent, and both stay 0 when absent.
         */
        private int student_id;
        private int substudent_id;
        private int classid;
        private String name;
        /**
         * false unless the reply sets it.
         */
        private boolean check;

        public void setStudent_id(int student_id) {
            this.student_id = student_id;
        }

        public int getStudent_id() {
            return student_id;
        }

        public void setSubstudent_id(int substudent_id) {
            this.substudent_id = substudent_id;
        }

        public int getSubstudent_id() {
            return substudent_id;
        }

        public void setClassid(int classid) {
            this.classid = classid;
        }

        public int getClassid() {
            return classid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public boolean isCheck() {
            return check;
        }
    }
}
