/*
 * Plain data holder shaped like the JSON sample in its comments: a message, an integer code and a
 * list of book-version entries, each with timestamps, a name, an id and a status. Every field is
 * reached through a plain setter and getter with no validation, so unset fields keep Java defaults
 * (null or 0).
 */
package com.galvanor.launcher.bean;

import java.util.List;

public class BookVersionBean {

    /**
     * msg : 获取成功
     * code : 0
     * list : [{"createTime":1449889716,"name":"人教版","updateTime":1449889716,"id":1,"status":1}]
     */
    
    private String msg;
    private int code;
    /**
     * createTime : 1449889716
     * name : 人教版
     * updateTime : 1449889716
     * id : 1
     * status : 1
     */
    
    private List<ListEntity> list;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that modifies it changes this bean's
     * state.
     */
    public List<ListEntity> getList() {
        return list;
    }

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing BookVersionBean
     * and cannot be created without one.
     */
    public class ListEntity {
        /**
         * An int, which holds values such as the sample's 1449889716 because they stay below the
         * int maximum of 2,147,483,647.
         */
        private int createTime;
        private String name;
        private int updateTime;
        private int id;
        private int status;

        public void setCreateTime(int createTime) {
            this.createTime = createTime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUpdateTime(int updateTime) {
            this.updateTime = updateTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getCreateTime() {
            return createTime;
        }

        public String getName() {
            return name;
        }

        public int getUpdateTime() {
            return updateTime;
        }

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }
    }
}
