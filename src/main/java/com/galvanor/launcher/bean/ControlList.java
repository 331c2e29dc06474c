/*
 * Holds one shared, mutable list of eleven package names, filled once at class load by an
 * anonymous ArrayList subclass; any caller may read or alter it, and changes are seen everywhere.
 */
package com.galvanor.launcher.bean;

import java.util.ArrayList;
import java.util.List;

public class ControlList {
    public static final List<String> controlList = new ArrayList<String>(){
        {
            add("com.ustwo.monumentvalleyzz");
            add("com.dili360");
            add("com.tencent.tmgp.carrot3");
            add("com.ztgame.bob");
            add("com.sweetgaming.diskusdemo");
            add("com.yidian.history");
            add("cn.cntvnews");
            add("com.zdy.physics");
            add("com.sds.android.ttpod");
            add("com.happyelements.AndroidAnimal");
            add("cn.wps.moffice_eng");
        }
    };
}
