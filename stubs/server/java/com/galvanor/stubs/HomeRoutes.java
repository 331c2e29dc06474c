package com.galvanor.stubs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.galvanor.stubs.AccountRoutes.reply;

/**
 * STAND-IN part: the practice endpoints behind the home page: the parent-chat usage rule, entry
 * and exit records, and the unfinished work and topics that decide whether a controlled app may
 * open. Recreation time is the pupil's daily minutes less the minutes used, counted from the
 * entry and exit records; the parent chat also needs enough points.
 */
class HomeRoutes {
    private static final String PRACTICE = "/api/student/practice/";
    private static final int POINTS_TO_PLAY = 10;

    static void register(StubServer server) {
        server.route(PRACTICE + "getUsageStateofYFChat", (school, req) -> {
            School.Account account = school.byId(req.intParam("studentId"));
            if (account == null) {
                return reply(-4, "没有该学生");
            }
            int left = account.points >= POINTS_TO_PLAY ? minutesLeft(account) : 0;
            Map<String, Object> answer = reply(0, "获取成功");
            answer.put("remindTime", left);
            answer.put("ruleNote", left > 0 ? "今天还可以使用正事儿" + left + "分钟"
                    : "今天的使用时间已用完，做题获取积分后才能打开正事儿");
            return answer;
        });
        server.route(PRACTICE + "enterYFChat", (school, req) -> enter(school, req));
        server.route(PRACTICE + "exitYFChat", (school, req) -> exit(school, req));
        server.route(PRACTICE + "ackExitAppOfWorkTopic", (school, req) -> exit(school, req));
        server.route(PRACTICE + "getUnfinishedWorkTopicOfMaxErrorRate", (school, req) -> {
            School.Account account = school.byToken(req.header("token"));
            if (account == null || account.userId != req.intParam("studentId")) {
                return reply(-1, "请重新登录");
            }
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            Map<String, Object> answer = reply(0, "获取成功");
            answer.put("isPermittedByTime", hour >= school.recreationFrom && hour < school.recreationTo && minutesLeft(account) > 0 ? 1 : 0);
            answer.put("isPermittedByPoints", account.points >= POINTS_TO_PLAY ? 1 : 0);
            answer.put("currentTime", now());
            answer.put("curDayTimeLeft", minutesLeft(account));
            List<Map<String, Object>> works = new ArrayList<>();
            for (School.Work work : School.open(account, false)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", work.id);
                item.put("name", work.name);
                item.put("subjectName", work.subjectName);
                item.put("isRemind", work.reminded ? 1 : 0);
                works.add(item);
            }
            List<Map<String, Object>> topics = new ArrayList<>();
            for (School.Topic topic : account.topics) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", topic.id);
                item.put("topicName", topic.topicName);
                item.put("ratio", topic.ratio);
                item.put("isRemind", topic.reminded ? 1 : 0);
                topics.add(item);
            }
            answer.put("unfinishedWorkList", works);
            answer.put("unfinishedTopicList", topics);
            return answer;
        });
        server.route(PRACTICE + "ackRemindOfWorkTopic", (school, req) -> {
            School.Account account = school.byToken(req.header("token"));
            if (account == null) {
                return reply(-1, "请重新登录");
            }
            int id = req.intParam("id");
            for (School.Work work : account.works) {
                if (work.id == id) {
                    work.reminded = true;
                    return reply(0, "已提醒");
                }
            }
            for (School.Topic topic : account.topics) {
                if (topic.id == id) {
                    topic.reminded = true;
                    return reply(0, "已提醒");
                }
            }
            return reply(-4, "没有该作业");
        });
    }

    private static Object enter(School school, StubServer.Req req) {
        School.Account account = school.byId(req.intParam("studentId"));
        if (account == null) {
            return reply(-4, "没有该学生");
        }
        account.enteredAt = now();
        Map<String, Object> answer = reply(0, "进入成功");
        answer.put("currentTime", account.enteredAt);
        return answer;
    }

    /**
     * Records an exit: the minutes since the entry time the app sends count as used.
     */
    private static Object exit(School school, StubServer.Req req) throws Exception {
        School.Account account = school.byToken(req.header("token"));
        if (account == null || account.userId != req.intParam("studentId")) {
            return reply(-1, "请重新登录");
        }
        String entered = req.param("enterTime");
        if (entered.isEmpty()) {
            return reply(-2, "缺少进入时间");
        }
        long minutes = (time(now()) - time(entered)) / 60000;
        account.usedMinutes += (int) Math.max(0, minutes);
        account.enteredAt = null;
        return reply(0, "记录成功");
    }

    static int minutesLeft(School.Account account) {
        return Math.max(0, account.dailyMinutes - account.usedMinutes);
    }

    static String now() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    private static long time(String hms) throws Exception {
        return new SimpleDateFormat("HH:mm:ss").parse(hms).getTime();
    }
}
