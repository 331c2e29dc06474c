/*
 * Holds all the server's data in public fields and lists that the route classes read and change
 * directly, and every lookup is a linear scan. The constructor builds two schools under each
 * district in AddressData, each with three grades of two classes. It then seeds one pupil with
 * works, security questions and a sibling, a second pupil, and one suspended account.
 */
package com.galvanor.stubs;

import com.galvanor.launcher.wheel.AddressData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN state: what the school's servers hold, in memory. Every answer of the stand-in server
 * is computed from this state and the request.
 */
public class School {
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Schools (under a district), their grades and the grades' classes. */
    public final List<Unit> schools = new ArrayList<>();
    public final List<Unit> grades = new ArrayList<>();
    public final List<Unit> classes = new ArrayList<>();
    public final String[] bookVersions = {"人教版", "北师大版", "苏教版"};
    /** The version the server holds of each of the tablets' own apps, and its release note. */
    public final Map<String, String[]> apps = new LinkedHashMap<>();
    /** Documents shared with classes, newest last. */
    public final List<Map<String, Object>> documents = new ArrayList<>();
    /** The lessons of a school day, each from and to, in minutes of the day. */
    public final List<int[]> lessons = new ArrayList<>();
    /** The verification codes sent to phones: the code and when it was sent. */
    public final Map<String, Object[]> smsCodes = new LinkedHashMap<>();
    /** Files served by path: APKs, shared documents, photos. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** The token the scoring server accepts, its open sessions by cookie, and whether it fails. */
    public String scoringToken = "mdd-stand-in";
    public final Map<String, Recording> recordings = new java.util.concurrent.ConcurrentHashMap<>();
    public boolean scoringDown;
    private int nextUserId = 1001;

    /**
     * A pupil's account, as registration leaves it and the pages read it.
     */
    public static class Account {
        public String username;
        public String password;
        public String name;
        public int userId;
        public int classId;
        public int points;
        public String token;
        /** Set when the server no longer serves this account: the reason it gives. */
        public String suspended;
        /** Homework and previews set for the pupil. */
        public final List<Work> works = new ArrayList<>();
        /** Practised topics with the pupil's error rate. */
        public final List<Topic> topics = new ArrayList<>();
        /** What registration and the information page keep. */
        public int gender;
        public int birthday;
        public int provinceId;
        public int cityId;
        public int countyId;
        public int schoolId;
        public int gradeId;
        public int education;
        public String parentPhone = "";
        /** The phone bound to the pupil, the path of the pupil's photo, and the accounts the pupil
         * can switch between (the pupil's own among them). */
        public String phone;
        public String headPhoto = "";
        public final List<Integer> family = new ArrayList<>();
        /** The security questions: each question's id in its list, and the answer. */
        public final List<Map<String, Object>> questions = new ArrayList<>();
        /** Minutes of recreation the pupil may have a day, and the minutes used today. */
        public int dailyMinutes = 60;
        public int usedMinutes;
        /** When the pupil last entered the parent chat or a controlled app, as HH:mm:ss. */
        public String enteredAt;
    }

    /**
     * A recording being scored: its sentence, whose it is, whether its token was right, and its
     * pieces by offset.
     */
    public static class Recording {
        public String sentence;
        public String userId;
        public String requestId;
        public boolean authorized;
        public final Map<Integer, byte[]> pieces = new java.util.TreeMap<>();
        public int received;
    }

    /**
     * A school, grade or class; parentId is the district of a school, the school of a grade and
     * the grade of a class.
     */
    public static class Unit {
        public int id;
        public String name;
        public int parentId;

        Unit(int id, String name, int parentId) {
            this.id = id;
            this.name = name;
            this.parentId = parentId;
        }
    }

    /**
     * A homework or a preview.
     */
    public static class Work {
        public int id;
        public String name;
        public String subjectName;
        public boolean preview;
        public boolean done;
        public boolean reminded;
    }

    /**
     * A practised topic; ratio is the share of wrong answers.
     */
    public static class Topic {
        public int id;
        public String topicName;
        public double ratio;
        public boolean reminded;
    }

    /** The hours of the day, from and to, in which recreation is allowed. */
    public int recreationFrom = 0;
    public int recreationTo = 24;
    private int nextWorkId = 1;

    public School() {
        int schoolId = 1;
        int gradeId = 1;
        int classId = 301;
        String[] gradeNames = {"一年级", "二年级", "三年级"};
        for (int p = 0; p < AddressData.DISTRICT_IDS.length; p++) {
            for (int c = 0; c < AddressData.DISTRICT_IDS[p].length; c++) {
                for (int d = 0; d < AddressData.DISTRICT_IDS[p][c].length; d++) {
                    for (String school : new String[]{"实验小学", "第一中学"}) {
                        schools.add(new Unit(schoolId, AddressData.DISTRICTS[p][c][d] + school, AddressData.DISTRICT_IDS[p][c][d]));
                        for (String grade : gradeNames) {
                            grades.add(new Unit(gradeId, grade, schoolId));
                            classes.add(new Unit(classId++, "1班", gradeId));
                            classes.add(new Unit(classId++, "2班", gradeId));
                            gradeId++;
                        }
                        schoolId++;
                    }
                }
            }
        }
        lessons.add(new int[]{8 * 60, 12 * 60});
        lessons.add(new int[]{14 * 60, 17 * 60 + 30});
        shareDocument(301, "第一课.doc", "doc", "古诗两首的课件".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        shareDocument(301, "实验.mp4", "mp4", new byte[1024]);
        publishApp("com.galvanor.YFJYStudentWeb", "1.1.0", "作业提交更快了");
        publishApp("com.yfkj.parentchat", "1.0.0", "正事儿");
        publishApp("com.galvanor.launcher", "1.0.0", "学生桌面");
        Account pupil = add("student01", "123456", "张小明", 301);
        pupil.points = 120;
        pupil.parentPhone = "13900001111";
        pupil.birthday = 1262275200;
        addWork(pupil, "语文", "古诗背诵", false);
        addWork(pupil, "数学", "分数练习", false);
        addWork(pupil, "英语", "单词听写", false).done = true;
        addWork(pupil, "科学", "植物的生长", true);
        pupil.questions.add(question(0, "五月一日"));
        pupil.questions.add(question(1, "小明"));
        pupil.questions.add(question(2, "老师"));
        Account sibling = add("student02", "654321", "李小红", 302);
        pupil.family.add(sibling.userId);
        add("suspend01", "123456", "王小刚", 301).suspended = "该账号已暂停使用，请联系学校";
    }

    public Account add(String username, String password, String name, int classId) {
        Account account = new Account();
        account.username = username;
        account.password = password;
        account.name = name;
        account.classId = classId;
        account.gradeId = unit(classes, classId).parentId;
        account.schoolId = unit(grades, account.gradeId).parentId;
        account.countyId = unit(schools, account.schoolId).parentId;
        account.cityId = account.countyId / 100 * 100;
        account.provinceId = account.countyId / 10000 * 10000;
        account.userId = nextUserId++;
        account.family.add(account.userId);
        accounts.put(username, account);
        return account;
    }

    /**
     * Shares a document with a class; its content is served at /resource + its sourceUrl.
     */
    public Map<String, Object> shareDocument(int classId, String name, String sourceType, byte[] content) {
        Map<String, Object> document = new LinkedHashMap<>();
        int id = documents.size() + 1;
        String sourceUrl = "/office/" + classId + "/" + id + "/" + name;
        long now = System.currentTimeMillis() / 1000;
        document.put("id", id);
        document.put("userId", 9001);
        document.put("topicId", 0);
        document.put("name", name);
        document.put("sourceUrl", sourceUrl);
        document.put("htmlUrl", "/html" + sourceUrl);
        document.put("status", 1);
        document.put("isshare", 1);
        document.put("shareId", id);
        document.put("sourceType", sourceType);
        document.put("createTime", now);
        document.put("updateTime", now);
        document.put("classId", classId);
        documents.add(document);
        files.put("/resource" + sourceUrl, content);
        return document;
    }

    /**
     * Holds a version of an app, with its APK under /resource/apk/.
     */
    public void publishApp(String packageName, String version, String releaseNote) {
        apps.put(packageName, new String[]{version, releaseNote});
        byte[] apk = new byte[256 * 1024];
        new java.util.Random((packageName + version).hashCode()).nextBytes(apk);
        files.put("/resource/apk/" + packageName + ".apk", apk);
    }

    public static Map<String, Object> question(int id, String answer) {
        Map<String, Object> question = new LinkedHashMap<>();
        question.put("id", id);
        question.put("answer", answer);
        return question;
    }

    public Work addWork(Account account, String subjectName, String name, boolean preview) {
        Work work = new Work();
        work.id = nextWorkId++;
        work.subjectName = subjectName;
        work.name = name;
        work.preview = preview;
        account.works.add(work);
        return work;
    }

    public Topic addTopic(Account account, String topicName, double ratio) {
        Topic topic = new Topic();
        topic.id = nextWorkId++;
        topic.topicName = topicName;
        topic.ratio = ratio;
        account.topics.add(topic);
        return topic;
    }

    /**
     * The province, city and district names of a district code.
     */
    public static String[] place(int countyId) {
        for (int p = 0; p < AddressData.DISTRICT_IDS.length; p++) {
            for (int c = 0; c < AddressData.DISTRICT_IDS[p].length; c++) {
                for (int d = 0; d < AddressData.DISTRICT_IDS[p][c].length; d++) {
                    if (AddressData.DISTRICT_IDS[p][c][d] == countyId) {
                        return new String[]{AddressData.COUNTRIES[p], AddressData.CITIES[p][c], AddressData.DISTRICTS[p][c][d]};
                    }
                }
            }
        }
        return new String[]{"", "", ""};
    }

    public static Unit unit(List<Unit> units, int id) {
        for (Unit unit : units) {
            if (unit.id == id) {
                return unit;
            }
        }
        return null;
    }

    public static List<Unit> under(List<Unit> units, int parentId) {
        List<Unit> found = new ArrayList<>();
        for (Unit unit : units) {
            if (unit.parentId == parentId) {
                found.add(unit);
            }
        }
        return found;
    }

    public Account byId(int userId) {
        for (Account account : accounts.values()) {
            if (account.userId == userId) {
                return account;
            }
        }
        return null;
    }

    public Account byToken(String token) {
        for (Account account : accounts.values()) {
            if (token != null && token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Checks the password: the account, with its session token (opened at the first login), or
     * null when the password does not match.
     */
    public Account login(String username, String password) {
        Account account = accounts.get(username);
        if (account == null || !account.password.equals(password)) {
            return null;
        }
        if (account.token == null) {
            account.token = UUID.randomUUID().toString().replace("-", "");
        }
        return account;
    }

    static List<Work> open(Account account, boolean preview) {
        List<Work> open = new ArrayList<>();
        for (Work work : account.works) {
            if (!work.done && work.preview == preview) {
                open.add(work);
            }
        }
        return open;
    }
}
