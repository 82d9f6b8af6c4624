/*
 * Connects pull-to-refresh to the search. A pull is allowed only when the content can be pulled
 * down, and a refresh reloads results for the trimmed input.
 */
package com.lorrono.baodiantv;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class SearchRefreshHandler implements PtrHandler {
    final SearchFragment fragment;

    SearchRefreshHandler(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        fragment.loadSearchData(true, fragment.searchInput.getText().toString().trim(), true);
        // refreshComplete is called as soon as loadSearchData returns, not from a result callback.
        fragment.ptrFrame.refreshComplete();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, final View content, View header) {

        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
