package com.lorrono.baodiantv.api;

import com.lorrono.baodiantv.entity.HistoryItem;
import com.lorrono.baodiantv.entity.Serie;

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
}
