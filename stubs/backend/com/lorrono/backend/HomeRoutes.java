/*
 * Part of the replacement backend (stand-in for the app's server, see BackendServer).
 */
package com.lorrono.backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The home area: the list of categories the home tabs are made of, seeded from home.json.
 */
public class HomeRoutes {

    static void register(BackendServer backend) throws IOException {
        final JSONObject categories;
        try {
            categories = new JSONObject(BackendServer.seed("home.json"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        backend.route("/api/home/categories", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                return BackendServer.Response.json(categories);
            }
        });
    }
}
