/*
 * Mirrors the {list:[{end, begin}]} shape that ELianTelManager.saveTimeList writes to preferences,
 * with begin and end kept as raw strings.
 */
package com.galvanor.launcher.telService;

import java.util.List;

public class LocalTimeBean {


    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static, so entries can be created without an enclosing LocalTimeBean.
     */
    public static class ListBean {

        private String end;
        private String begin;

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public String getBegin() {
            return begin;
        }

        public void setBegin(String begin) {
            this.begin = begin;
        }
    }
}
