/*
 * Holds one static array of package names and no methods; lookup and ordering are left to the code
 * that reads WhiteApps.
 */
package com.galvanor.launcher.bean;

/**
 * Third-party apps the pupil may use: the white page of the home screen shows them in this order,
 * and the illegal-app watch lets them through. The controlled apps of ControlList are among them.
 */
public class AppWhiteList {
    /**
     * Entries are full package names, so each must be spelled exactly as the installed app
     * declares it.
     */
    public static final String[] WhiteApps = new String[]{
            "com.yfkj.parentchat",
            "cn.wps.moffice_eng",
            "com.mediatek.fmradio",
            "com.ustwo.monumentvalleyzz",
            "com.dili360",
            "com.tencent.tmgp.carrot3",
            "com.ztgame.bob",
            "com.sweetgaming.diskusdemo",
            "com.yidian.history",
            "cn.cntvnews",
            "com.zdy.physics",
            "com.sds.android.ttpod",
            "com.happyelements.AndroidAnimal",
    };
}
