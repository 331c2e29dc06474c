/*
 * Lists each School.apps entry's package, version (index 0), release note (index 1) and a
 * package-named APK URL.
 */
package com.galvanor.stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.galvanor.stubs.AccountRoutes.reply;

/**
 * STAND-IN part: the versions of the tablets' own apps, each with its APK among the school's files.
 */
class UpdateRoutes {

    static void register(StubServer server) {
        server.route("/api/common/usr/getAllAppVersion", (school, req) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, String[]> app : school.apps.entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("packagename", app.getKey());
                item.put("version", app.getValue()[0]);
                item.put("releasenote", app.getValue()[1]);
                item.put("downloadPath", "http://app-server.example:8080/resource/apk/" + app.getKey() + ".apk");
                list.add(item);
            }
            Map<String, Object> answer = reply(0, "获取成功");
            answer.put("list", list);
            return answer;
        });
    }
}
