/*
 * Part of the replacement backend (see BackendServer): the main screen's online user count,
 * counted from the clients that asked within the last five minutes.
 */
package com.lorrono.backend;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

class MainRoutes {
    static final long ONLINE_WINDOW_MS = 5 * 60 * 1000L;

    static void register(BackendServer backend) {
        final Map<String, Long> lastSeen = new HashMap<String, Long>();
        backend.route("/api/online_users", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) throws Exception {
                long now = System.currentTimeMillis();
                String client = request.param("client_id");
                if (client != null) {
                    lastSeen.put(client, now);
                }
                int count = 0;
                for (long seen : lastSeen.values()) {
                    if (now - seen < ONLINE_WINDOW_MS) {
                        count++;
                    }
                }
                return BackendServer.Response.json(new JSONObject().put("count", count));
            }
        });
    }
}
