/*
 * Gathers shared constants: server endpoint strings composed from a few base strings, key names,
 * action names, durations, a file path, and three sets of six security questions. There is no
 * behavior here; every member is a static final field, and endpoints are built by string
 * concatenation from PUBLIC_URL, PUBLIC_URLS_COMMON or YANGYU_URL. Because these are compile-time
 * constants, classes that use them take in the value when they are compiled, so changing one means
 * rebuilding those classes too.
 */
package com.galvanor.launcher.bean;

public class ConstantBean {
    public static final String POLLING_OFFICE = "http://www.edu-service.example:8080//eims/resource/fileUpload_getPolling.action";
    public static final String PUBLIC_URL = "http://www.edu-service.example:8080/";
    public static final String RESOURCE_PUBLIC = "http://www.edu-service.example:8080/resource";
    public static final String YANGYU_URL = "http://192.168.1.103:8082/";
    /**
     * Prefixes built on PUBLIC_URL. Each usr/ and book/ endpoint below appends to
     * PUBLIC_URLS_COMMON, so editing PUBLIC_URL moves them all together.
     */
    public static final String PUBLIC_URLS_COMMON = PUBLIC_URL + "api/common/";
    public static final String PUBLIC_URLS_TEACHER = PUBLIC_URL + "api/teacher/";

    public static final String GET_GRADE = PUBLIC_URLS_COMMON + "usr/getGradeList";
    //用 ID 查询 CLass
    public static final String GET_CLASS = PUBLIC_URLS_COMMON + "usr/getClassList";
    //用 ID 查询 School
    public static final String GET_SCHOOL = PUBLIC_URLS_COMMON + "usr/getSchoolList";

    public static final String GET_POINTS = PUBLIC_URLS_COMMON + "usr/getPoints";

    //获取课本版本列表
    public static final String BOOK_VERSION_LIST = PUBLIC_URLS_COMMON + "book/getBookVersionList";

    public static final String VERSION_KEY = "version";
    public static final String IS_UPDATE = "isUpdate";
    public static final String UPDATE_NO = "no";
    public static final String URL_POSTFIX = "postfix";

    public static final String GET_GRADE_DATA = PUBLIC_URL + "api/common/grades";

    //获取班级内容
    public static final String GET_CLASS_DATA = PUBLIC_URL + "/api/common/classes";

    //获取学校内容
    public static final String GET_SCHOOL_DATA = PUBLIC_URL + "/api/common/schools";

    //获取省市县内容
    public static final String GET_PROVINCE_DATA = PUBLIC_URL + "/api/common/locations";

    //获取课本版本
    public static final String GET_VERSION_DATA = PUBLIC_URL + "/api/common/bookVersions";

    /**
     * Name strings used as keys and flags rather than endpoints; they carry no base prefix.
     */
    public static final String DOWN_LOAD_PATH = "downloadpath";
    public static final String ACCOUNT_NAME = "account_name";
    public static final String PASSWORD_NAME = "password_name";
    public static final String IS_AUTO_LOGIN = "is_auto_login";
    public static final String STUDENT_POINTS = "studentPoints" ;
    public static final String CLASS_ID = "classId" ;
    public static final String STUDENT_TOKEN = "token" ;
    public static final String USER_NAME = "username" ;
    public static final String STUDENT_ID = "studentId" ;
    public static final String QUESTION_ID_FIRST = "firstId" ;
    public static final String QUESTION_ID_TWO = "secondId" ;
    public static final String QUESTION_ID_THREE = "thirdId" ;

    //用户登录
    public static final String STUDENT_LOGIN = PUBLIC_URLS_COMMON + "usr/studentLogin";
    //用户注册
    public static final String STUDENT_REGISTER = PUBLIC_URLS_COMMON + "usr/studentRegister";
    //用户信息修改
    public static final String UPDATE_USER_INFO = PUBLIC_URLS_COMMON + "usr/updateUserInfo";
    //用 ID 查询 DATA
    public static final String STUDENT_INFO = PUBLIC_URLS_COMMON + "usr/getStudentInfo";
    //获取所有版本
    public static final String GET_ALL_VERSION = PUBLIC_URLS_COMMON + "usr/getAllAppVersion";

    // 未完成三个的链接
    public static final String NOT_FINISHED_WORK_COUNT = PUBLIC_URL + "/api/student/assignment/getWorkCount";
    // 未完成四个的链接
    public static final String NOT_FINISHED_PREVIEW_COUNT = PUBLIC_URL + "/api/student/assignment/getPreviewCount";

    //注册校验用户名
    public static final String VERIFY_USERNAME_URL = PUBLIC_URL+"";

    public static final String REGISTER_PASSWORD_VERIFY = "";
    //注册选择选择问题
    public static final String REGISTER_URL = PUBLIC_URLS_COMMON +"register";
    /**
     * A second login endpoint beside STUDENT_LOGIN. This one appends "studentLogin" directly to
     * PUBLIC_URLS_COMMON, without the usr/ segment, so the two resolve to different paths.
     */
    public static final String LOGIN_URL = PUBLIC_URLS_COMMON +"studentLogin";
    //问题
    public static final String REGISTER_QUESTION_URL = PUBLIC_URLS_COMMON +"usr/getPasswordQuestion";

    public static final String REGISTER_QUESTION_UPDATE = "";
    //设置新密码
    public static final String SET_NEW_PWD_URL = PUBLIC_URLS_COMMON +"usr/validatePassword";
    //设置密码问题和保护答案
    public static final String SET_QUESTION_URL = PUBLIC_URLS_COMMON +"usr/setPasswordQuestion";

    public static final String TIME_TEL ="telTime" ;
    public static final String UPDATE_TEL = "telUpdate" ;
    public static final String IS_FROM_YF = "isFromYF" ;

    //获取休闲时间
    public static final String TIME_STATE_URL = PUBLIC_URL+"api/student/practice/getLimitTime";
    //获取未完成作业主题的IDs
    public static final String CHECK_UNFINISHED_URL = PUBLIC_URL+"api/student/practice/getUnfinishedWorkTopicOfMaxErrorRate";
    //确认未完成作业主题的IDs
    public static final String RESPONSE_UNFINISHED_URL = PUBLIC_URL+"api/student/practice/ackRemindOfWorkTopic";

    //获取使用正事儿时长
    public static final String GET_RIGHT_ATTITUDE_TIME = PUBLIC_URL+"api/student/practice/getUsageStateofYFChat" ;
    //进入正事儿并保存
    public static final String ENTER_ATTITUDE_TIME = PUBLIC_URL+"api/student/practice/enterYFChat" ;
    //退出时上传正事儿时长
    public static final String EXIT_ATTITUDE_TIME = PUBLIC_URL+"api/student/practice/exitYFChat" ;

    //应用开启监控
    public static final String SYSTEM_UPDATE_APP = "broadcast.app.whitelist.update";
    //应用开启结果
    public static final String SYSTEM_UPDATE_RESULT = "broadcast.result.app.whitelist.update";

    /**
     * 60*60*1000 = 3,600,000, evaluated in int arithmetic and well inside the int range.
     */
    public static final int TEL_CONTROL_TIME = 60*60*1000 ;
    public static final String TEL_CONTROL_ACTION = "com.yf.tel.alarmControl";

    public static final String ALARM_ACTION = "com.galvanor.launcher.alarm";

    public static final String ACTION_RESET = "com.yf.alarmControl.reset";
    //退出app请求作业后台
    public static final String EXIT_APP_OF_WORKTOPIC = "http://www.edu-service.example:8080/api/student/practice/ackExitAppOfWorkTopic" ;

    /**
     * controlRightTime is 60*1000 = 60,000, and controlTime is ten times that, 600,000. Both are
     * long, unlike the int TEL_CONTROL_TIME.
     */
    public static final long controlRightTime = 60*1000;
    public static final long controlTime = controlRightTime*10;

    /**
     * Same text as the fifth entry of AppYFList.pkgList and as the value getPkgName returns for
     * "StudentLauncher.apk".
     */
    public static final String PACKAGE_NAME = "com.galvanor.launcher" ;
    public static final String ACTION_TEL ="broadcast.incoming.call.control";
    public static final String BROAD_ACTION ="broadcast.systemui.control";

    //请求限制的休闲时间
    public static final String GET_LIMIT_RECREATION = PUBLIC_URL+"getResidueTime" ;
    public static final String SET_LIMIT_RECREATION = PUBLIC_URL+"setResidueTime" ;
    //获取休闲限制条件
    public static final String GET_RECREATION_LIMIT_CONDITION = YANGYU_URL+"api/student/practice/getRecreationLimitCondition" ;

    public static final String GET_METHOD = "GET" ;
    /**
     * Eighteen question strings, grouped as three sets of six and named by set and by position
     * within the set.
     */
    public static final String QUESTION_LIST_ONE_FIRST = "你父亲的生日是什么？";
    public static final String QUESTION_LIST_ONE_SECOND = "你理想的大学是什么？";
    public static final String QUESTION_LIST_ONE_THIRD = "你最感兴趣的事是什么？";
    public static final String QUESTION_LIST_ONE_FOURTH = "你最想去的地方是哪里？";
    public static final String QUESTION_LIST_ONE_FIFTH = "你最喜欢的美食是什么？";
    /**
     * Begins with a non-breaking space (U+00A0), as does QUESTION_LIST_TWO_SIXTH. An exact equals
     * check against a version typed without it fails, and trim() does not remove it because U+00A0
     * is above U+0020.
     */
    public static final String QUESTION_LIST_ONE_SIXTH = "\u00a0你最喜欢的颜色是什么？";

    public static final String QUESTION_LIST_TWO_FIRST = "你印象最深刻的日期是什么？";
    public static final String QUESTION_LIST_TWO_SECOND = "你最好的朋友的名字是什么？";
    public static final String QUESTION_LIST_TWO_THIRD = "你理想的工作是什么？";
    public static final String QUESTION_LIST_TWO_FOURTH = "你母亲的生日是什么？";
    public static final String QUESTION_LIST_TWO_FIFTH = "你最喜欢的电影角色是什么？";
    public static final String QUESTION_LIST_TWO_SIXTH = "\u00a0你最喜欢读的书是什么？";

    public static final String QUESTION_LIST_THREE_FIRST = "你最喜欢的歌手是什么？";
    public static final String QUESTION_LIST_THREE_SECOND = "你崇拜的人是谁？";
    public static final String QUESTION_LIST_THREE_THIRD = "你的梦想是什么？";
    public static final String QUESTION_LIST_THREE_FOURTH = "你最擅长的技能是什么？";
    public static final String QUESTION_LIST_THREE_FIFTH = "你最喜欢的运动是什么？";
    public static final String QUESTION_LIST_THREE_SIXTH = "你最喜欢的植物是什么？";

    /**
     * Codes kept as the strings "1" and "0", so comparing them with an int status needs a
     * conversion first.
     */
    public static final String REQUST_CODE = "1" ;
    public static final String REQUST_CODE_ZERO = "0" ;
    public static final String ANSWER_ONE = "answerOne" ;
    public static final String ANSWER_TWO = "answerTwo" ;
    public static final String ANSWER_THREE = "answerThree" ;

    /**
     * Absolute path ending in a slash, so a file name can be appended directly; for example,
     * APK_DOWNLOAD_PATH + "YFWeb.apk" gives "/sdcard/apkDownLoad/YFWeb.apk".
     */
    public static final String APK_DOWNLOAD_PATH = "/sdcard/apkDownLoad/" ;
    /**
     * Same string as the third entry of AppYFList.YFActionApps.
     */
    public static final String SELFLEANING = "com.galvanor.action.activity.SELFLEARNINGACTIVITY" ;
}
