package com.galvanor.stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static com.galvanor.stubs.AccountRoutes.reply;

/**
 * STAND-IN part: the homework part's server: the pupil's level and photo, the accounts the pupil
 * can switch between, binding a phone with a texted code, and the web pages of the home hub.
 */
class HomeworkRoutes {
    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
    private static final String[][] PAGES = {{"homework", "课后作业"}, {"wrong", "错题本"}, {"self", "自主学习"},
            {"english", "英语"}, {"order", "订单信息"}, {"analysis", "学情分析"}, {"coupon", "优惠券与奖品"},
            {"feedback", "意见反馈"}, {"joinclass", "加入班级"}, {"mine", "我的"}, {"test", "测一测"}};

    static void register(StubServer server) {
        server.route("/api/common/usr/level", (school, req) -> {
            School.Account account = school.byId(req.intParam("id"));
            if (account == null) {
                return reply(-1, "没有该学生");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("name", account.name);
            data.put("score", account.points);
            data.put("headPhoto", account.headPhoto);
            data.put("gradeId", Math.min(4, 1 + account.points / 100));
            Map<String, Object> answer = reply(0, "获取成功");
            answer.put("data", data);
            return answer;
        });
        server.route("/api/common/usr/getStudentSubInfo", (school, req) -> {
            School.Account account = school.byId(req.intParam("studentid"));
            if (account == null) {
                return reply(-4, "没有该学生");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (int id : account.family) {
                School.Account member = school.byId(id);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("student_id", account.userId);
                item.put("substudent_id", member.userId);
                item.put("classid", member.classId);
                item.put("name", member.name);
                list.add(item);
            }
            Map<String, Object> answer = reply(0, "获取成功");
            answer.put("list", list);
            return answer;
        });
        server.route("/api/common/usr/queryMainUser", (school, req) -> {
            School.Account account = session(school, req);
            if (account == null) {
                return reply(-1, "请重新登录");
            }
            Map<String, Object> answer = reply(0, "获取成功");
            answer.put("isBall", account.phone == null ? 1 : 2);
            answer.put("userPhone", account.phone);
            answer.put("smsContent", account.phone == null ? "请绑定家长的手机号码，用于找回密码和接收学习报告"
                    : "已绑定的手机号码用于找回密码和接收学习报告");
            return answer;
        });
        server.route("/api/common/sms/sendSmsToUser", (school, req) -> {
            if (session(school, req) == null) {
                return reply(-1, "请重新登录");
            }
            String phone = req.param("userPhone");
            if (!phone.matches("1[3-9]\\d{9}")) {
                return reply(-6, "手机号码格式不正确");
            }
            String code = String.format("%06d", new Random().nextInt(1000000));
            school.smsCodes.put(phone, new Object[]{code, System.currentTimeMillis()});
            return reply(0, "发送成功");
        });
        server.route("/api/common/sms/sumitUserPhone", (school, req) -> {
            School.Account account = session(school, req);
            if (account == null) {
                return reply(-1, "请重新登录");
            }
            Object[] sent = school.smsCodes.get(req.param("userPhone"));
            if (sent == null) {
                return reply(-6, "验证码发送失败");
            }
            if (System.currentTimeMillis() - (Long) sent[1] > CODE_LIFETIME_MS) {
                return reply(-8, "验证码失效");
            }
            if (!sent[0].equals(req.param("verifyCode"))) {
                return reply(-7, "验证码输入错误");
            }
            school.smsCodes.remove(req.param("userPhone"));
            account.phone = req.param("userPhone");
            return reply(0, "绑定成功");
        });
        server.route("/api/teacher/usr/uploadAvatar", (school, req) -> {
            School.Account account = school.byId(req.intParam("teacherId"));
            byte[] photo = req.files.get("file");
            if (account == null || photo == null || photo.length == 0) {
                return reply(-2, "请求参数错误");
            }
            account.headPhoto = "upload/avatar/" + account.userId + ".jpg";
            school.files.put("/" + account.headPhoto, photo);
            return reply(0, "上传成功");
        });
        for (final String[] page : PAGES) {
            server.route("/h5/" + page[0] + ".html", (school, req) -> page(school, req, page[1], page[0].equals("homework")));
        }
    }

    private static School.Account session(School school, StubServer.Req req) {
        School.Account account = school.byToken(req.param("token"));
        return account != null && account.userId == req.intParam("student_id") ? account : null;
    }

    /**
     * A page for the pupil of its studentId (or uid): the title, the pupil's name and, on the
     * homework page, the homework still open.
     */
    private static byte[] page(School school, StubServer.Req req, String title, boolean homework) {
        int id = req.params.containsKey("uid") ? req.intParam("uid") : req.intParam("studentId");
        School.Account account = school.byId(id);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h1>").append(title).append("</h1>");
        html.append("<p>").append(account == null ? "未知学生" : account.name).append("</p>");
        if (homework && account != null) {
            html.append("<ul>");
            for (School.Work work : School.open(account, false)) {
                html.append("<li>").append(work.subjectName).append(" ").append(work.name).append("</li>");
            }
            html.append("</ul>");
        }
        return html.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }
}
