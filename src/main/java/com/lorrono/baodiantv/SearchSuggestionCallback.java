/*
 * Fills the suggestion list with the returned words and resizes its list view to fit the rows. A
 * null or empty list leaves both unchanged.
 */
package com.lorrono.baodiantv;

import java.util.List;

class SearchSuggestionCallback implements com.lorrono.baodiantv.api.HistoryLoader.ListCallback {
    final SearchFragment fragment;

    SearchSuggestionCallback(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCallBack(List<String> list) {
        if (list != null && list.size() != 0) {
            fragment.suggestionAdapter.setData(list);
            // Runs after setData so the height is measured from the new rows.
            fragment.setListViewHeightBasedOnChildren(fragment.suggestionListView);

        }
    }
}
