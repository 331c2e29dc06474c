/*
 * Not a BaseResponse, so it carries no code or msg, only the list. For example,
 * {"list":[{"id":7},{"id":9}]} gives two WorkBean entries with ids 7 and 9, and a missing list
 * stays null.
 */
package com.galvanor.launcher.bean;

import java.util.List;

/**
 * The homework ids kept in the workList preference, as {list:[{"id":n}]}.
 */
public class WorkListBean {
    private List<WorkBean> list;

    public void setList(List<WorkBean> list) {
        this.list = list;
    }

    public List<WorkBean> getList() {
        return list;
    }

    /**
     * One homework id.
     */
    public static class WorkBean {
        private int id;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
