/*
 * Fetches history pages, search results and word lists through HttpRequest without its cache, and
 * parses each JSON answer into entities before calling back. The parse helpers parseSerie and
 * parseVideo are package-private, so FollowJsonParser reads favorites the same way. Each loader
 * reports failure through its callback rather than throwing, and a request error and a parse error
 * end the same way.
 */
package com.lorrono.baodiantv.api;

import com.lorrono.baodiantv.entity.HistoryItem;
import com.lorrono.baodiantv.entity.ImageUrls;
import com.lorrono.baodiantv.entity.Serie;
import com.lorrono.baodiantv.entity.TomatoVideo;
import com.lorrono.baodiantv.entity.VideoSource;
import com.lorrono.baodiantv.net.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads lists from the backend and hands them back on the main thread.
 */
public class HistoryLoader {

    /** One page of watch history: null when the request failed, empty when there is no more. */
    public interface HistoryLoadCallback {
        void dataBack(ArrayList<HistoryItem> historys);
    }

    /** One page of series (search results); success is false when the request failed. */
    public interface DataCallback {
        void dataBack(ArrayList<Serie> list, boolean success);
    }

    /** A list of words (hot words, suggestions). */
    public interface ListCallback {
        void onCallBack(List<String> list);
    }

    /** One page of the signed-in user's history from url (see ApiUrls.getVideoHistoryUrl). */
    public void loadVideoHistory(String url, final HistoryLoadCallback callback) {
        HttpRequest.getInstance().doGetWithNoCache(url, new HttpRequest.HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                // Starts as an empty list, so an answer whose "historys" array is empty calls back
                // with an empty list, not null.
                ArrayList<HistoryItem> historys = new ArrayList<HistoryItem>();
                try {
                    JSONArray array = new JSONObject(result).getJSONArray("historys");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        HistoryItem item = new HistoryItem();
                        item.setId(json.getInt("id"));
                        item.setTitle(json.optString("title"));
                        item.setImageUrl(json.optString("image_url"));
                        item.setPercent(json.optInt("percent"));
                        item.setUpdateNumber(json.optInt("update_number"));
                        // Unlike the opt reads above, getJSONObject throws when "video" or "serie"
                        // is missing, and that fails the whole page.
                        item.setVideo(parseVideo(json.getJSONObject("video")));
                        item.setSerie(parseSerie(json.getJSONObject("serie")));
                        historys.add(item);
                    }
                } catch (JSONException e) {
                    // One bad entry discards every entry already parsed, so the callback sees
                    // null, exactly as for a failed request.
                    historys = null;
                }
                callback.dataBack(historys);
            }

            @Override
            public void onError(RequestError error) {
                callback.dataBack(null);
            }
        });
    }

    /**
     * Only "id" and "video" are required; every other field falls back to optString's empty string
     * or optInt's 0, so an answer without "end" gives end 0.
     */
    static Serie parseSerie(JSONObject json) throws JSONException {
        Serie serie = new Serie();
        serie.setId(json.getInt("id"));
        serie.setTitle(json.optString("title"));
        serie.setDescription(json.optString("description"));
        // The icon URL is always wrapped in a new ImageUrls, so a parsed series never has a null
        // icon, even when "icon" is absent and the URL is empty.
        ImageUrls icon = new ImageUrls();
        icon.setUrl(json.optString("icon"));
        serie.setIcon(icon);
        serie.setEnd(json.optInt("end"));
        serie.setEpisodeMode(json.optInt("episode_mode"));
        serie.setSubtitlesCount(json.optInt("subtitles_count"));
        serie.setVideo(parseVideo(json.getJSONObject("video")));
        return serie;
    }

    static TomatoVideo parseVideo(JSONObject json) throws JSONException {
        TomatoVideo video = new TomatoVideo();
        video.setId(json.getInt("id"));
        video.setNumber(json.optInt("number"));
        video.setTitle(json.optString("title"));
        video.setSerieId(json.optInt("serie_id"));
        ImageUrls image = new ImageUrls();
        image.setUrl(json.optString("image_url"));
        video.setImageurls(image);
        // The flat direct_url, source_url and provider fields become one VideoSource in a
        // one-element list, so get(0) on a video parsed here always exists;
        // DownloadManager.addNewDownload reads exactly that entry.
        ArrayList<VideoSource> sources = new ArrayList<VideoSource>();
        VideoSource source = new VideoSource();
        source.setDirect_url(json.optString("direct_url"));
        source.setSource_url(json.optString("source_url"));
        source.setProvider(json.optString("provider"));
        sources.add(source);
        video.setVideoSourceList(sources);
        return video;
    }

    /** One page of series from the search address: dataBack(list, true), or (null, false) on failure. */
    public void loadSearchData(String url, final DataCallback callback) {
        HttpRequest.getInstance().doGetWithNoCache(url, new HttpRequest.HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                // Here "title" is required (getString) while "description" and "subtitlesCount"
                // are optional; the count key is camel-case, unlike the "subtitles_count" that
                // parseSerie reads.
                ArrayList<Serie> list = new ArrayList<Serie>();
                try {
                    JSONArray array = new JSONObject(result).getJSONArray("series");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        Serie serie = new Serie();
                        serie.setId(object.getInt("id"));
                        serie.setTitle(object.getString("title"));
                        serie.setDescription(object.optString("description"));
                        serie.setSubtitlesCount(object.optInt("subtitlesCount"));
                        list.add(serie);
                    }
                } catch (JSONException e) {
                    // The return keeps the success call below from running as well, so the
                    // callback fires once per answer.
                    callback.dataBack(null, false);
                    return;
                }
                callback.dataBack(list, true);
            }

            @Override
            public void onError(RequestError error) {
                callback.dataBack(null, false);
            }
        });
    }

    /** The "words" list at url (hot words, suggestions); null on failure. */
    public void loadWordList(String url, final ListCallback callback) {
        HttpRequest.getInstance().doGetWithNoCache(url, new HttpRequest.HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                // An empty "words" array calls back with an empty list; a missing "words" key
                // calls back with null.
                List<String> words = new ArrayList<String>();
                try {
                    JSONArray array = new JSONObject(result).getJSONArray("words");
                    for (int i = 0; i < array.length(); i++) {
                        words.add(array.getString(i));
                    }
                } catch (JSONException e) {
                    words = null;
                }
                callback.onCallBack(words);
            }

            @Override
            public void onError(RequestError error) {
                callback.onCallBack(null);
            }
        });
    }
}
