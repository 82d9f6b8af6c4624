/*
 * Sends the logout request as a form POST, with the user id and access token in the body, over a
 * plain HttpURLConnection on the calling thread, and returns the raw response text.
 */
package com.lorrono.baodiantv.api;

import com.lidroid.xutils.http.RequestParams;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Blocking calls, for callers already off the main thread.
 */
public class ApiClient {

    /**
     * Ends the user's session on the server: its answer, or null when the request failed.
     */
    public static String logout(String userId, String accessToken) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", userId);
        params.addBodyParameter("access_token", accessToken);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrls.getLogoutUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The header comes from the same RequestParams that writes the body, so the declared
            // content type and the written body agree.
            connection.setRequestProperty("Content-Type", params.getContentType());
            OutputStream out = connection.getOutputStream();
            params.writeBody(out);
            out.close();
            // A status other than 200 returns null, just as a thrown exception does, so callers
            // cannot tell the two apart.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body throws NoSuchElementException, which the catch
            // turns into null.
            return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
