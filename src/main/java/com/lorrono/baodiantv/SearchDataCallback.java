/*
 * Receives search results and updates the search fragment. On success, page 1 either marks the
 * result empty or fills the adapter, and a later page either appends to the list or shows a retry
 * tip in the footer. A failed request shows the error tip. The loading flag is cleared first in
 * every case.
 */
package com.lorrono.baodiantv;

import android.view.View;
import android.widget.TextView;

import com.lorrono.baodiantv.entity.Serie;
import com.lorrono.baodiantv.util.Logger;

import java.util.ArrayList;

class SearchDataCallback implements com.lorrono.baodiantv.api.HistoryLoader.DataCallback {
    final SearchFragment fragment;

    SearchDataCallback(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void dataBack(ArrayList<Serie> list, boolean success) {
        fragment.isLoading = false;
        if (success) {
            //数据加载成功
            if (fragment.page == 1) {
                //初次加载请求数据回调
                if (list == null || list.size() == 0) {
                    fragment.emptyResult = true;
                    // An empty first page passes true to showTip, and a failed request passes
                    // false.
                    fragment.showTip(fragment.emptyResult);
                } else {
                    Logger.i("databack", list.size() + "");
                    fragment.resultAdapter.setCategoryDetailInfo(list,false);
                    fragment.webLoadingView(2);
                }
            } else {
                //加载更多数据回调

                View footeview = fragment.resultListView.findViewWithTag("footview");
                if (list != null && list.size() != 0) {
                    footeview.setVisibility(View.INVISIBLE);
                    Logger.i("loadmore back ", list.size() + "");
                    //获取新返回的数据
                    fragment.resultAdapter.getCategoryDetailInfo().addAll(list);
                    fragment.resultAdapter.notifyDataSetChanged();
                } else {
                    //提示数据加载失败

                    //显示加载失败信息
                    footeview.setVisibility(View.VISIBLE);
                    ((TextView) footeview.findViewById(R.id.footer_tip_tv))
                            .setText("加载失败,上滑重试");
                }
            }
            // Runs after either page branch on success, and never on failure.
            fragment.onSearchDataLoaded();
        } else {
            //数据加载失败
            fragment.emptyResult=false;
            fragment.showTip(fragment.emptyResult);
        }
    }
}
