/*
 * Parallel lookup tables for the province, city and district wheels. Entry i of COUNTRIES matches
 * COUNTRY_IDS[i]. CITIES[i] lists that province's cities, with their codes in CITY_IDS[i].
 * DISTRICTS[i][j] lists city j's districts, with their codes in DISTRICT_IDS[i][j]. All four
 * arrays and their id twins must keep the same shape when an entry is added.
 */
package com.galvanor.launcher.wheel;

/**
 * Native places for the address wheels: provinces, their cities and the cities' districts, with
 * their administrative codes. A province code is two digits, a city code four and a district code
 * six; the district code is the countyId of the school lists.
 */
public class AddressData {
    public static final String[] COUNTRIES = {"北京市", "浙江省", "广东省"};

    public static final int[] COUNTRY_IDS = {11, 33, 44};

    public static final String[][] CITIES = {
            {"市辖区", "县"},
            {"杭州市", "宁波市"},
            {"广州市", "深圳市"},
    };

    public static final int[][] CITY_IDS = {
            {1101, 1102},
            {3301, 3302},
            {4401, 4403},
    };

    public static final String[][][] DISTRICTS = {
            {{"东城区", "西城区", "朝阳区"}, {"密云县", "延庆县"}},
            {{"上城区", "拱墅区", "西湖区"}, {"海曙区", "鄞州区"}},
            {{"荔湾区", "越秀区", "天河区"}, {"罗湖区", "福田区", "南山区"}},
    };

    /**
     * For example, DISTRICTS[1][0][2] is 西湖区 with code 330106; its first four digits, 3301, are
     * its city's code and its first two, 33, its province's.
     */
    public static final int[][][] DISTRICT_IDS = {
            {{110101, 110102, 110105}, {110228, 110229}},
            {{330102, 330105, 330106}, {330203, 330212}},
            {{440103, 440104, 440106}, {440303, 440304, 440305}},
    };
}
