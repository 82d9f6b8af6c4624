/*
 * Part of the replacement backend (stand-in for the app's server, see BackendServer).
 */
package com.lorrono.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The settings area's API: platform sign-in, profile updates, sign-out, the user's live room, the
 * follow lists, the update check and feedback. Users come from seed/setting.json; an account's
 * calls need its current access_token, which sign-out revokes.
 */
public class SettingRoutes implements BackendServer.Route {
    private static final String DEFAULT_AVATAR = "avatars/default.png";
    private final BackendServer backend;
    private final JSONObject latestVersion;
    private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    private final List<String> feedbacks = new ArrayList<String>();
    private int nextId = 1;
    private int uploads;

    private SettingRoutes(BackendServer backend, JSONObject seed) throws JSONException {
        this.backend = backend;
        latestVersion = seed.getJSONObject("latest_version");
        backend.files.put(DEFAULT_AVATAR, Base64.getDecoder().decode(seed.getString("default_avatar")));
        JSONArray list = seed.getJSONArray("users");
        for (int i = 0; i < list.length(); i++) {
            JSONObject user = list.getJSONObject(i);
            user.put("avatar", DEFAULT_AVATAR);
            users.put(user.getString("id"), user);
            nextId = Math.max(nextId, Integer.parseInt(user.getString("id")) + 1);
        }
    }

    /** Registers the routes; the returned account store is the one the other areas authorize against. */
    static SettingRoutes register(BackendServer backend) throws IOException {
        SettingRoutes routes;
        try {
            routes = new SettingRoutes(backend, new JSONObject(BackendServer.seed("setting.json")));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        backend.route("/api/account/", routes);
        backend.route("/api/app/update", routes);
        backend.route("/api/feedbacks", routes);
        return routes;
    }

    @Override
    public BackendServer.Response handle(BackendServer.Request request) throws JSONException {
        String path = request.path;
        if (path.equals("/api/app/update")) {
            JSONObject answer = new JSONObject(latestVersion.toString());
            answer.put("update", request.intParam("version_code", 0) < latestVersion.getInt("version_code"));
            return BackendServer.Response.json(answer);
        }
        if (path.equals("/api/feedbacks") && "POST".equals(request.method)) {
            String content = request.param("content");
            if (content == null || content.trim().isEmpty()) {
                return BackendServer.Response.error(400, "empty feedback");
            }
            feedbacks.add(content);
            return BackendServer.Response.json(new JSONObject().put("status", "ok"));
        }
        if (request.rest.equals("login") && "POST".equals(request.method)) {
            return BackendServer.Response.json(userJson(signIn(request)));
        }
        if (request.rest.startsWith("users/") && "PUT".equals(request.method)) {
            JSONObject user = authorized(request, request.rest.substring(6));
            return user == null ? denied() : BackendServer.Response.json(userJson(update(user, request)));
        }
        JSONObject user = authorized(request, request.param("user_id"));
        if (user == null) {
            return denied();
        }
        switch (request.rest) {
            case "logout":
                user.remove("access_token");
                return BackendServer.Response.json(new JSONObject().put("status", "ok"));
            case "live":
                return user.has("live") ? BackendServer.Response.json(liveJson(user))
                        : BackendServer.Response.error(404, "no live broadcast");
            case "followings":
                return follows(user.getJSONArray("follows"));
            case "followers":
                JSONArray followers = new JSONArray();
                for (JSONObject other : users.values()) {
                    JSONArray follows = other.getJSONArray("follows");
                    for (int i = 0; i < follows.length(); i++) {
                        if (follows.getString(i).equals(user.getString("id"))) {
                            followers.put(other.getString("id"));
                        }
                    }
                }
                return follows(followers);
            default:
                return BackendServer.Response.error(404, "no route");
        }
    }

    private JSONObject signIn(BackendServer.Request request) throws JSONException {
        String platform = request.param("platform");
        String uid = request.param("uid");
        for (JSONObject user : users.values()) {
            if (user.getString("platform").equals(platform) && user.getString("uid").equals(uid)) {
                if (!user.has("access_token")) {
                    user.put("access_token", UUID.randomUUID().toString());
                }
                return user;
            }
        }
        String id = String.valueOf(nextId++);
        JSONObject user = new JSONObject().put("id", id).put("platform", platform).put("uid", uid)
                .put("name", request.param("screen_name")).put("avatar", DEFAULT_AVATAR)
                .put("access_token", UUID.randomUUID().toString()).put("follows", new JSONArray());
        users.put(id, user);
        return user;
    }

    private JSONObject update(JSONObject user, BackendServer.Request request) throws JSONException {
        if (request.param("user[name]") != null) {
            user.put("name", request.param("user[name]"));
        }
        byte[] avatar = request.files.get("user[avatar]");
        if (avatar != null) {
            String name = "avatars/" + user.getString("id") + "-" + (++uploads) + ".jpg";
            backend.files.put(name, avatar);
            user.put("avatar", name);
        }
        return user;
    }

    /** The account named by userId when the request carries its current access_token, else null. */
    JSONObject authorized(BackendServer.Request request, String userId) {
        JSONObject user = userId == null ? null : users.get(userId);
        String token = request.param("access_token");
        return user != null && token != null && token.equals(user.optString("access_token")) ? user : null;
    }

    private static BackendServer.Response denied() {
        return BackendServer.Response.error(401, "invalid access_token");
    }

    private BackendServer.Response follows(JSONArray ids) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            list.put(briefJson(users.get(ids.getString(i))));
        }
        return BackendServer.Response.json(new JSONObject().put("users", list));
    }

    private JSONObject briefJson(JSONObject user) throws JSONException {
        return new JSONObject().put("user_id", user.getString("id")).put("user_name", user.getString("name"))
                .put("avatar", backend.fileUrl(user.getString("avatar")));
    }

    private JSONObject userJson(JSONObject user) throws JSONException {
        JSONObject avatar = new JSONObject().put("avatar", new JSONObject().put("medium",
                new JSONObject().put("url", backend.fileUrl(user.getString("avatar")))));
        JSONObject json = new JSONObject().put("user_id", user.getString("id"))
                .put("access_token", user.getString("access_token")).put("user_name", user.getString("name"))
                .put("user_avatar", avatar);
        if (user.has("live")) {
            json.put("livebroadcast", liveJson(user));
        }
        return json;
    }

    private JSONObject liveJson(JSONObject user) throws JSONException {
        JSONObject json = new JSONObject(user.getJSONObject("live").toString());
        return json.put("image_url", backend.fileUrl(user.getString("avatar"))).put("user", briefJson(user));
    }
}
