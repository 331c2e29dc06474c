/*
 * Holds fixed lookup data as static members: display names, activity class names, package names,
 * action strings, and a mapping from APK file names to package names. All values are set when the
 * class is initialized and read directly by callers. The one method, getPkgName, maps a file name
 * through a chain of exact string comparisons. The arrays and pkgList are shared by every caller,
 * and their contents can be changed at runtime because Java arrays and ArrayList are mutable
 * despite the final references.
 */
package com.galvanor.launcher.bean;

import java.util.ArrayList;
import java.util.List;

public class AppYFList {
    public static final String APP_HOMEWORK = "课后作业" ;
    public static final String APP_RESOURCE = "资源中心" ;
    public static final String APP_SELF = "自主学习" ;
    public static final String APP_PREPARE = "预习导学" ;
    public static final String APP_WRONG = "错题本" ;
    /**
     * This value is a prefix of APP_WRONG, so a startsWith or contains check against it also
     * matches APP_WRONG; test the longer name first when the two must be told apart.
     */
    public static final String APP_WRONG_NOTE = "错题" ;
    public static final String APP_MARKET = "积分商城" ;
    public static final String APP_ATTITUDE = "正事儿" ;
    public static final String APP_INTERACTION = "课堂互动" ;
    public static final String APP_ATTITUDE_ENG = "Right Attitude" ;

    /**
     * Holds five entries, against ten in YFPkgApps and nine in YFActionApps, so the three arrays
     * do not line up by index.
     */
    public static final String[] YFNameApps = new String[]{"com.yfkj.parentchat.ui.SplashActivity",
            "com.galvanor.YFJYStudentWeb.activity.HomeWorkActivity",
            "com.galvanor.YFJYStudentWeb.activity.YFWebActivity",
            "com.galvanor.YFJYStudentWeb.activity.SelfLearningActivity",
            "com.galvanor.YFJYStudentWeb.activity.WrongActivity",
    };
    /**
     * com.galvanor.YFJYStudentWeb appears four times, so the ten entries reduce to seven distinct
     * packages, the same seven held in pkgList.
     */
    public static final String[] YFPkgApps = new String[]{"com.galvanor.YFJYStudentWeb",
            "com.galvanor.YFJYStudentWeb",
            "com.galvanor.YFJYStudentWeb",
            "com.galvanor.YFJYStudentWeb",
            "com.galvanor.pointsmarket",
            "com.galvanor.resource",
            "com.yfkj.parentchat",
            "com.galvanor.launcher",
            "com.galvanor.exercise",
            "com.yfkj.telservice",
    };
    /**
     * Built by an anonymous ArrayList subclass whose initializer adds seven packages in order. The
     * list is mutable and unsynchronized, so a change made by one caller is seen by all.
     */
    public static final List<String> pkgList = new ArrayList<String>(){
        {
            add("com.galvanor.YFJYStudentWeb");
            add("com.galvanor.pointsmarket");
            add("com.galvanor.resource");
            add("com.yfkj.parentchat");
            add("com.galvanor.launcher");
            add("com.galvanor.exercise");
            add("com.yfkj.telservice");
        }
    };
    public static final String[] YFActionApps = new String[]{ "com.galvanor.action.activity.HOMEWORKACTIVITY",
            "com.galvanor.action.activity.YFWEBACTIVITY",
            "com.galvanor.action.activity.SELFLEARNINGACTIVITY",
            "com.galvanor.action.activity.PREPAREGUIDANCEACTIVITY",
            "com.galvanor.action.activity.WRONGACTIVITY",
            "com.galvanor.action.activity.POINTSMARKET",
            "com.galvanor.action.activity.RESOURCEACTIVITY",
            "com.galvanor.exercise.activity.SPLASHACTIVITY",
            "com.galvanor.action.activity.WRONGNOTEACTIVITY"
    };



    /**
     * Compares the name exactly and case-sensitively against six known names and returns the
     * sentinel "no", not null, when nothing matches. For example, "ResourceCenter.apk" gives
     * "com.galvanor.resource", but "resourcecenter.apk" gives "no". The "DoExercise" key carries
     * no ".apk" suffix, and a null argument throws NullPointerException because equals is called
     * on it.
     */
    public static String getPkgName(String app){
        if(app.equals("YFWeb.apk")){
            return "com.galvanor.YFJYStudentWeb" ;
        }else if(app.equals("TeacherClient.apk")){
            return "com.yfkj.parentchat" ;
        }else if(app.equals("ResourceCenter.apk")){
            return "com.galvanor.resource" ;
        }else if(app.equals("WrongNote.apk")){
            return "com.galvanor.wrongnote" ;
        }else if(app.equals("StudentLauncher.apk")){
            return "com.galvanor.launcher" ;
        }else if(app.equals("DoExercise")){
            return "com.galvanor.exercise";
        }
        return "no" ;
    }
}
