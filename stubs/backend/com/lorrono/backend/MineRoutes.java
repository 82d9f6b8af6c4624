/*
 * Part of the replacement backend (stand-in for the app's server, see BackendServer).
 */
package com.lorrono.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The mine area: a user's watch history (paged, newest first, delete), favorite series (list,
 * delete), and the series' video files under /files/videos/. Seeded from seed/mine.json; the
 * accounts and their tokens are SettingRoutes', and an account the seed does not name starts empty.
 */
class MineRoutes {
    private static final int PAGE_SIZE = 10;

    static void register(final BackendServer backend, SettingRoutes accounts) throws IOException {
        try {
            register(backend, new JSONObject(BackendServer.seed("mine.json")), accounts);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void register(final BackendServer backend, final JSONObject seed, final SettingRoutes accounts)
            throws JSONException {
        final Map<Integer, JSONObject> videos = new HashMap<Integer, JSONObject>();
        final Map<Integer, JSONObject> series = new HashMap<Integer, JSONObject>();
        JSONArray serieArray = seed.getJSONArray("series");
        for (int i = 0; i < serieArray.length(); i++) {
            JSONObject serie = serieArray.getJSONObject(i);
            series.put(serie.getInt("id"), serie);
            JSONArray list = serie.getJSONArray("videos");
            for (int j = 0; j < list.length(); j++) {
                JSONObject video = list.getJSONObject(j).put("serie_id", serie.getInt("id"))
                        .put("direct_url", backend.fileUrl("videos/" + list.getJSONObject(j).getInt("id") + ".mp4"))
                        .put("provider", "baodian");
                videos.put(video.getInt("id"), video);
                byte[] data = new byte[4096 + video.getInt("id")];
                Arrays.fill(data, (byte) video.getInt("id"));
                backend.files.put("videos/" + video.getInt("id") + ".mp4", data);
            }
        }
        final JSONObject history = seed.getJSONObject("history");
        final JSONObject favorites = seed.getJSONObject("favorites");

        backend.route("/api/history", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) throws Exception {
                String user = request.param("user_id");
                if (accounts.authorized(request, user) == null) {
                    return BackendServer.Response.error(401, "bad access_token");
                }
                JSONArray rows = list(history, user);
                if (request.rest.equals("/delete")) {
                    List<String> ids = Arrays.asList(request.param("ids").split(","));
                    for (int i = rows.length() - 1; i >= 0; i--) {
                        if (ids.contains(String.valueOf(rows.getJSONObject(i).getInt("video")))) {
                            rows.remove(i);
                        }
                    }
                    return BackendServer.Response.json(new JSONObject().put("status", "ok"));
                }
                JSONArray page = new JSONArray();
                int from = (request.intParam("page", 1) - 1) * PAGE_SIZE;
                for (int i = from; i < Math.min(from + PAGE_SIZE, rows.length()); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    JSONObject video = videos.get(row.getInt("video"));
                    page.put(new JSONObject().put("id", video.getInt("id")).put("title", video.getString("title"))
                            .put("percent", row.getInt("percent")).put("update_number", row.getInt("update_number"))
                            .put("video", video).put("serie", serie(series.get(video.getInt("serie_id")), videos)));
                }
                return BackendServer.Response.json(new JSONObject().put("historys", page));
            }
        });

        backend.route("/api/favorites", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) throws Exception {
                String user = request.param("user_id");
                if (accounts.authorized(request, user) == null) {
                    return BackendServer.Response.error(401, "bad access_token");
                }
                JSONArray ids = list(favorites, user);
                if (request.rest.equals("/delete")) {
                    List<String> removed = Arrays.asList(request.param("serie_ids").split(","));
                    for (int i = ids.length() - 1; i >= 0; i--) {
                        if (removed.contains(String.valueOf(ids.getInt(i)))) {
                            ids.remove(i);
                        }
                    }
                    return BackendServer.Response.json(new JSONObject().put("status", "ok"));
                }
                JSONArray list = new JSONArray();
                for (int i = 0; i < ids.length(); i++) {
                    list.put(new JSONObject().put("serie", serie(series.get(ids.getInt(i)), videos)));
                }
                return BackendServer.Response.json(new JSONObject().put("favorites", list));
            }
        });
    }

    /** The user's list in lists, made empty for an account the seed does not name. */
    private static JSONArray list(JSONObject lists, String user) throws JSONException {
        if (!lists.has(user)) {
            lists.put(user, new JSONArray());
        }
        return lists.getJSONArray(user);
    }

    /** A series as the app reads it: with its latest episode as "video". */
    private static JSONObject serie(JSONObject serie, Map<Integer, JSONObject> videos) throws Exception {
        JSONArray list = serie.getJSONArray("videos");
        JSONObject latest = videos.get(list.getJSONObject(list.length() - 1).getInt("id"));
        return new JSONObject().put("id", serie.getInt("id")).put("title", serie.getString("title"))
                .put("description", serie.getString("title")).put("end", serie.getInt("end"))
                .put("episode_mode", serie.getInt("episode_mode")).put("video", latest);
    }
}
