/*
 * Plain data holder for a response whose sample, in the comment below, carries a message and,
 * under the key code, an array of region entries. Each entry keeps ids, a name, timestamps and a
 * status. Fields are set and read through plain accessors with no validation, so unset fields stay
 * null or 0. Unlike BookVersionBean and StudentInfoBean, code here is a list rather than an int,
 * so a check such as getCode() == 0 does not apply.
 */
package com.galvanor.launcher.bean;

import java.util.List;

/**
 * The long sample comment inside records every region entry of one response; it is documentation
 * only and takes no part in the code.
 */
public class RegisterInfoBean {


    /**
     * msg : 获取成功
     * code : [{"createTime":1432535488,"countyId":0,"name":"北京","updateTime":1432535488,"cityId":0,"id":110000,"provinceId":0,"status":1},{"createTime":1432535489,"countyId":0,"name":"天津","updateTime":1432535489,"cityId":0,"id":120000,"provinceId":0,"status":1},{"createTime":1432535490,"countyId":0,"name":"河北","updateTime":1432535490,"cityId":0,"id":130000,"provinceId":0,"status":1},{"createTime":1432535492,"countyId":0,"name":"山西","updateTime":1432535492,"cityId":0,"id":140000,"provinceId":0,"status":1},{"createTime":1432535482,"countyId":0,"name":"内蒙古","updateTime":1432535482,"cityId":0,"id":150000,"provinceId":0,"status":1},{"createTime":1432535493,"countyId":0,"name":"辽宁","updateTime":1432535493,"cityId":0,"id":210000,"provinceId":0,"status":1},{"createTime":1432535495,"countyId":0,"name":"吉林","updateTime":1432535495,"cityId":0,"id":220000,"provinceId":0,"status":1},{"createTime":1432535496,"countyId":0,"name":"黑龙江","updateTime":1432535496,"cityId":0,"id":230000,"provinceId":0,"status":1},{"createTime":1432535497,"countyId":0,"name":"上海","updateTime":1432535497,"cityId":0,"id":310000,"provinceId":0,"status":1},{"createTime":1432535498,"countyId":0,"name":"江苏","updateTime":1432535498,"cityId":0,"id":320000,"provinceId":0,"status":1},{"createTime":1432535499,"countyId":0,"name":"浙江","updateTime":1432535499,"cityId":0,"id":330000,"provinceId":0,"status":1},{"createTime":1432535500,"countyId":0,"name":"安徽","updateTime":1432535500,"cityId":0,"id":340000,"provinceId":0,"status":1},{"createTime":1432535501,"countyId":0,"name":"福建","updateTime":1432535501,"cityId":0,"id":350000,"provinceId":0,"status":1},{"createTime":1432535503,"countyId":0,"name":"江西","updateTime":1432535503,"cityId":0,"id":360000,"provinceId":0,"status":1},{"createTime":1432535504,"countyId":0,"name":"山东","updateTime":1432535504,"cityId":0,"id":370000,"provinceId":0,"status":1},{"createTime":1432535506,"countyId":0,"name":"河南","updateTime":1432535506,"cityId":0,"id":410000,"provinceId":0,"status":1},{"createTime":1432535507,"countyId":0,"name":"湖北","updateTime":1432535507,"cityId":0,"id":420000,"provinceId":0,"status":1},{"createTime":1432535509,"countyId":0,"name":"湖南","updateTime":1432535509,"cityId":0,"id":430000,"provinceId":0,"status":1},{"createTime":1432535510,"countyId":0,"name":"广东","updateTime":1432535510,"cityId":0,"id":440000,"provinceId":0,"status":1},{"createTime":1432535512,"countyId":0,"name":"广西","updateTime":1432535512,"cityId":0,"id":450000,"provinceId":0,"status":1},{"createTime":1432535513,"countyId":0,"name":"海南","updateTime":1432535513,"cityId":0,"id":460000,"provinceId":0,"status":1},{"createTime":1432535515,"countyId":0,"name":"重庆","updateTime":1432535515,"cityId":0,"id":500000,"provinceId":0,"status":1},{"createTime":1432535516,"countyId":0,"name":"四川","updateTime":1432535516,"cityId":0,"id":510000,"provinceId":0,"status":1},{"createTime":1432535519,"countyId":0,"name":"贵州","updateTime":1432535519,"cityId":0,"id":520000,"provinceId":0,"status":1},{"createTime":1432535520,"countyId":0,"name":"云南","updateTime":1432535520,"cityId":0,"id":530000,"provinceId":0,"status":1},{"createTime":1432535522,"countyId":0,"name":"陕西","updateTime":1432535522,"cityId":0,"id":610000,"provinceId":0,"status":1},{"createTime":1432535524,"countyId":0,"name":"甘肃","updateTime":1432535524,"cityId":0,"id":620000,"provinceId":0,"status":1},{"createTime":1432535526,"countyId":0,"name":"新疆","updateTime":1432535526,"cityId":0,"id":650000,"provinceId":0,"status":1},{"createTime":1432535520,"countyId":0,"name":"香港","updateTime":1432535520,"cityId":0,"id":710000,"provinceId":0,"status":1},{"createTime":1432535522,"countyId":0,"name":"澳门","updateTime":1432535522,"cityId":0,"id":720000,"provinceId":0,"status":1},{"createTime":1432535523,"countyId":0,"name":"台湾","updateTime":1432535523,"cityId":0,"id":730000,"provinceId":0,"status":1},{"createTime":1432535525,"countyId":0,"name":"海外","updateTime":1432535525,"cityId":0,"id":730000,"provinceId":0,"status":1}]
     */

    private String msg;
    /**
     * createTime : 1432535488
     * countyId : 0
     * name : 北京
     * updateTime : 1432535488
     * cityId : 0
     * id : 110000
     * provinceId : 0
     * status : 1
     */

    private List<CodeEntity> code;

    /**
     * Setters store values as given; nothing checks that code entries are non-null or unique.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCode(List<CodeEntity> code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the stored list itself, not a copy. It is null until setCode runs, so callers must
     * check for null before iterating.
     */
    public List<CodeEntity> getCode() {
        return code;
    }

    /**
     * A non-static inner class, so each entry holds a hidden reference to its RegisterInfoBean and
     * cannot be created without one.
     */
    public class CodeEntity {
        /**
         * The sample's timestamps, such as 1432535488, fit in an int because they stay below
         * 2,147,483,647.
         */
        private int createTime;
        /**
         * In the sample, countyId, cityId and provinceId are 0 for every entry, so a 0 here cannot
         * be told apart from an unset field.
         */
        private int countyId;
        private String name;
        private int updateTime;
        private int cityId;
        /**
         * Ids are not unique in the sample: the last two entries share 730000, so a map keyed by
         * id would keep only one of them.
         */
        private int id;
        private int provinceId;
        private int status;

        public void setCreateTime(int createTime) {
            this.createTime = createTime;
        }

        public void setCountyId(int countyId) {
            this.countyId = countyId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUpdateTime(int updateTime) {
            this.updateTime = updateTime;
        }

        public void setCityId(int cityId) {
            this.cityId = cityId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setProvinceId(int provinceId) {
            this.provinceId = provinceId;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getCreateTime() {
            return createTime;
        }

        public int getCountyId() {
            return countyId;
        }

        public String getName() {
            return name;
        }

        public int getUpdateTime() {
            return updateTime;
        }

        public int getCityId() {
            return cityId;
        }

        public int getId() {
            return id;
        }

        public int getProvinceId() {
            return provinceId;
        }

        public int getStatus() {
            return status;
        }
    }
}
