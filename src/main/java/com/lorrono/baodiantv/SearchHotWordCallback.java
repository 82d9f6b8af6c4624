/*
 * Hands the hot search words to the fragment's hot word adapter. A null or empty list is ignored,
 * so the adapter keeps its current words.
 */
package com.lorrono.baodiantv;

import java.util.List;

class SearchHotWordCallback implements com.lorrono.baodiantv.api.HistoryLoader.ListCallback {
    final SearchFragment fragment;

    SearchHotWordCallback(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCallBack(List<String> list) {
        if (list != null && list.size() != 0) {
            fragment.hotWordAdapter.setData(list);

        }
    }
}
