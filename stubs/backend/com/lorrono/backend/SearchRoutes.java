/*
 * Part of the replacement backend (stand-in for the app's server, see BackendServer).
 */
package com.lorrono.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Search: series whose title holds the words (paged), hot words (the most searched words, counted
 * from the searches served on top of the seeded counts) and suggestions (titles holding the text).
 */
class SearchRoutes implements BackendServer.Route {
    static final int PAGE_SIZE = 10;
    static final int WORD_COUNT = 10;
    private final JSONArray series;
    private final Map<String, Integer> counts = new HashMap<String, Integer>();

    private SearchRoutes(JSONObject seed) throws JSONException {
        series = seed.getJSONArray("series");
        JSONObject seededCounts = seed.getJSONObject("searchCounts");
        for (Iterator<String> it = seededCounts.keys(); it.hasNext(); ) {
            String word = it.next();
            counts.put(word, seededCounts.getInt(word));
        }
    }

    static void register(BackendServer backend) throws IOException {
        try {
            backend.route("/api/search", new SearchRoutes(new JSONObject(BackendServer.seed("search.json"))));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    @Override
    public BackendServer.Response handle(BackendServer.Request request) throws Exception {
        String words = request.param("q") == null ? "" : request.param("q").trim();
        if (request.rest.equals("/hot")) {
            List<String> hot = new ArrayList<String>(counts.keySet());
            Collections.sort(hot, (a, b) -> counts.get(b) - counts.get(a));
            return BackendServer.Response.json(
                    new JSONObject().put("words", new JSONArray(hot.subList(0, Math.min(WORD_COUNT, hot.size())))));
        }
        JSONArray found = new JSONArray();
        for (int i = 0; i < series.length(); i++) {
            if (series.getJSONObject(i).getString("title").contains(words)) {
                found.put(series.getJSONObject(i));
            }
        }
        if (request.rest.equals("/suggest")) {
            JSONArray titles = new JSONArray();
            for (int i = 0; i < found.length() && i < WORD_COUNT && !words.isEmpty(); i++) {
                titles.put(found.getJSONObject(i).getString("title"));
            }
            return BackendServer.Response.json(new JSONObject().put("words", titles));
        }
        if (!request.rest.isEmpty()) {
            return BackendServer.Response.error(404, "no route");
        }
        int page = Math.max(1, request.intParam("page", 1));
        if (page == 1 && !words.isEmpty()) {
            counts.put(words, counts.containsKey(words) ? counts.get(words) + 1 : 1);
        }
        JSONArray pageItems = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < found.length() && i < page * PAGE_SIZE; i++) {
            pageItems.put(found.getJSONObject(i));
        }
        JSONObject meta = new JSONObject().put("page", page)
                .put("total_pages", (found.length() + PAGE_SIZE - 1) / PAGE_SIZE);
        return BackendServer.Response.json(new JSONObject().put("series", pageItems).put("meta", meta));
    }
}
