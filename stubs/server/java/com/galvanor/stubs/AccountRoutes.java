package com.galvanor.stubs;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN part: the account endpoints of the school's servers. Login answers -2 for a wrong
 * password and -99 for an account no longer served; the homework part's server
 * (www.edu-portal.example) answers -4 and 99 for the same.
 */
class AccountRoutes {

    static void register(StubServer server) {
        server.route("/api/common/usr/studentLogin", (school, req) -> {
            // The homework part's server answers with codes of its own.
            boolean portal = req.host.startsWith("www.edu-portal");
            School.Account account = school.accounts.get(req.param("username"));
            if (account != null && account.suspended != null) {
                return reply(portal ? 99 : -99, account.suspended);
            }
            account = school.login(req.param("username"), req.param("password"));
            if (account == null) {
                return reply(portal ? -4 : -2, "账号或密码错误");
            }
            Map<String, Object> answer = reply(0, "登录成功");
            answer.put("token", account.token);
            answer.put("userId", account.userId);
            answer.put("classId", account.classId);
            answer.put("points", account.points);
            return answer;
        });
        server.route("/api/student/assignment/getWorkCount", (school, req) -> count(school, req, true));
        server.route("/api/student/assignment/getPreviewCount", (school, req) -> count(school, req, false));
    }

    private static Map<String, Object> count(School school, StubServer.Req req, boolean work) {
        School.Account account = school.byId(req.intParam("studentId"));
        if (account == null) {
            return reply(-4, "没有该学生");
        }
        Map<String, Object> answer = reply(0, "获取成功");
        answer.put("count", School.open(account, !work).size());
        return answer;
    }

    static Map<String, Object> reply(int code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }
}
