/*
 * Adds two routes: one lists the school's documents whose classId matches the request, the other
 * returns the current time and whether its minute of day lies inside any lesson's start-inclusive,
 * end-exclusive range.
 */
package com.galvanor.stubs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static com.galvanor.stubs.AccountRoutes.reply;

/**
 * STAND-IN part: the documents a class is given (polled by the tablets' background service) and
 * the school timetable that decides whether a pupil is in class now.
 */
class PollingRoutes {

    static void register(StubServer server) {
        server.route("/eims/resource/fileUpload_getPolling.action", (school, req) -> {
            int classId = req.intParam("classId");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> document : school.documents) {
                if (document.get("classId").equals(classId)) {
                    list.add(document);
                }
            }
            Map<String, Object> answer = reply(0, "获取成功");
            answer.put("list", list);
            return answer;
        });
        server.route("/api/student/practice/getLimitTime", (school, req) -> {
            if (school.byId(req.intParam("studentId")) == null) {
                return reply(-4, "没有该学生");
            }
            Calendar now = Calendar.getInstance();
            int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            boolean inClass = false;
            for (int[] lesson : school.lessons) {
                inClass |= minute >= lesson[0] && minute < lesson[1];
            }
            Map<String, Object> answer = reply(0, "获取成功");
            answer.put("currentTime", (int) (now.getTimeInMillis() / 1000));
            answer.put("isPermittedByTime", inClass ? 1 : 0);
            return answer;
        });
    }
}
