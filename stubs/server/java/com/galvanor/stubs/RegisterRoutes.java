/*
 * Each route reads the request's parameters, checks them against the shared School and answers
 * with a map built by AccountRoutes.reply. Accounts are changed in place, so a registration, a new
 * set of questions or a password change shows at once in later requests. Nothing is kept beyond
 * the running process.
 */
package com.galvanor.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.galvanor.stubs.AccountRoutes.reply;

/**
 * STAND-IN part: registration with its school, grade and class lists, the security questions, the
 * password checks and changes, and the pupil's own information.
 */
class RegisterRoutes {
    private static final String USR = "/api/common/usr/";

    static void register(StubServer server) {
        server.route(USR + "getSchoolList", (school, req) -> list(School.under(school.schools, req.intParam("countyId"))));
        server.route(USR + "getGradeList", (school, req) -> list(School.under(school.grades, req.intParam("schoolId"))));
        server.route(USR + "getClassList", (school, req) -> {
            School.Unit grade = School.unit(school.grades, req.intParam("gradeId"));
            if (grade == null || grade.parentId != req.intParam("schoolId")) {
                return reply(-4, "没有该年级");
            }
            return list(School.under(school.classes, grade.id));
        });
        server.route("/api/common/book/getBookVersionList", (school, req) -> {
            List<School.Unit> versions = new ArrayList<>();
            for (int i = 0; i < school.bookVersions.length; i++) {
                versions.add(new School.Unit(i + 1, school.bookVersions[i], 0));
            }
            return list(versions);
        });
        server.route(USR + "studentRegister", (school, req) -> {
            String username = req.param("username");
            if (school.accounts.containsKey(username)) {
                return reply(-4, "该用户名已被注册");
            }
            School.Unit unit = School.unit(school.classes, req.intParam("classId"));
            if (username.isEmpty() || req.param("password").isEmpty() || unit == null) {
                return reply(-2, "请求参数错误");
            }
            School.Account account = school.add(username, req.param("password"), req.param("name"), unit.id);
            keepProfile(account, req);
            account.token = UUID.randomUUID().toString().replace("-", "");
            Map<String, Object> session = new LinkedHashMap<>();
            session.put("token", account.token);
            session.put("expire", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
            Map<String, Object> answer = reply(0, "注册成功");
            answer.put("list", Collections.singletonList(session));
            return answer;
        });
        server.route(USR + "setPasswordQuestion", (school, req) -> {
            School.Account account = school.accounts.get(req.param("username"));
            JSONArray questions;
            try {
                questions = JSON.parseArray(req.param("question"));
            } catch (Exception e) {
                questions = null;
            }
            if (account == null || questions == null || questions.size() != 3) {
                return reply(-2, "请求参数错误");
            }
            account.questions.clear();
            for (int i = 0; i < questions.size(); i++) {
                JSONObject question = questions.getJSONObject(i);
                account.questions.add(School.question(question.getIntValue("id"), question.getString("answer")));
            }
            return reply(0, "设置成功");
        });
        server.route(USR + "getPasswordQuestion", (school, req) -> {
            School.Account account = school.accounts.get(req.param("username"));
            if (account == null) {
                return reply(-4, "没有该用户");
            }
            if (account.questions.isEmpty()) {
                return reply(1, "ok");
            }
            Map<String, Object> answer = reply(0, "获取成功");
            answer.put("data", account.questions);
            return answer;
        });
        server.route(USR + "validatePassword", (school, req) -> {
            School.Account account = school.accounts.get(req.param("username"));
            String password = req.param("password");
            if (account == null) {
                return reply(-4, "没有该用户");
            }
            if ("1".equals(req.param("type"))) {
                return account.password.equals(password) ? reply(0, "密码正确") : reply(-3, "密码错误");
            }
            if (!"2".equals(req.param("type")) || password.length() < 6) {
                return reply(-2, "请求参数错误");
            }
            account.password = password;
            return reply(0, "修改成功");
        });
        server.route(USR + "getStudentInfo", (school, req) -> {
            School.Account account = school.byToken(req.header("token"));
            if (account == null) {
                return reply(-1, "请重新登录");
            }
            return info(school, account);
        });
        server.route(USR + "updateUserInfo", (school, req) -> {
            School.Account account = school.byId(req.intParam("userId"));
            School.Unit unit = School.unit(school.classes, req.intParam("classId"));
            if (account == null) {
                return reply(-1, "没有该学生");
            }
            if (unit == null || unit.parentId != req.intParam("gradeId")
                    || School.unit(school.grades, unit.parentId).parentId != req.intParam("schoolId")
                    || School.unit(school.schools, req.intParam("schoolId")).parentId != req.intParam("countyId")) {
                return reply(-4, "学校、年级和班级不一致");
            }
            account.name = req.param("name");
            account.classId = unit.id;
            keepProfile(account, req);
            return reply(0, "修改成功");
        });
    }

    private static void keepProfile(School.Account account, StubServer.Req req) {
        account.gender = req.intParam("gender");
        account.birthday = req.intParam("birthday");
        account.provinceId = req.intParam("provinceId");
        account.cityId = req.intParam("cityId");
        account.countyId = req.intParam("countyId");
        account.schoolId = req.intParam("schoolId");
        account.gradeId = req.intParam("gradeId");
        account.education = req.intParam("education");
        account.parentPhone = req.param("parentPhone");
    }

    private static Map<String, Object> info(School school, School.Account account) {
        Map<String, Object> answer = reply(0, "获取成功");
        answer.put("id", account.userId);
        answer.put("username", account.username);
        answer.put("name", account.name);
        answer.put("score", account.points);
        answer.put("gender", account.gender);
        answer.put("birthday", account.birthday);
        answer.put("education", account.education);
        answer.put("parentPhone", account.parentPhone);
        answer.put("provinceId", account.provinceId);
        answer.put("cityId", account.cityId);
        answer.put("countyId", account.countyId);
        answer.put("schoolId", account.schoolId);
        answer.put("gradeId", account.gradeId);
        answer.put("classId", account.classId);
        answer.put("schoolName", School.unit(school.schools, account.schoolId).name);
        answer.put("gradeName", School.unit(school.grades, account.gradeId).name);
        answer.put("className", School.unit(school.classes, account.classId).name);
        String[] place = School.place(account.countyId);
        answer.put("province", place[0]);
        answer.put("city", place[1]);
        answer.put("county", place[2]);
        return answer;
    }

    private static Map<String, Object> list(List<School.Unit> units) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (School.Unit unit : units) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", unit.id);
            item.put("name", unit.name);
            list.add(item);
        }
        Map<String, Object> answer = reply(0, "获取成功");
        answer.put("list", list);
        return answer;
    }
}
