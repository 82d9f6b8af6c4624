/*
 * Starts a search from the keyboard. The IME search action or the Enter key hides the soft
 * keyboard and loads results for the trimmed input, and the same text is recorded for statistics.
 * Empty input shows a toast instead.
 */
package com.lorrono.baodiantv;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lorrono.baodiantv.util.AppUtils;
import com.lorrono.baodiantv.util.StatisticsUtil;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchFragment fragment;

    SearchEditorActionListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // IME actions can arrive with a null event, so the null check comes before the key code is
        // read.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            String statusText = fragment.searchButton.getText().toString().trim();
            // Acts only while the button shows the search label, and for a key only on its
            // key-down, as the key-up comes here too. Otherwise the key is consumed with no effect.
            if ("搜索".equals(statusText) && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) { // 搜索面板状态
                InputMethodManager imm = (InputMethodManager) fragment.getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the input is checked, so it closes even when the
                // toast follows.
                imm.hideSoftInputFromWindow(fragment.searchInput.getWindowToken(), 0);

                // Trimming comes before the check, so input of only spaces counts as empty: "  "
                // shows the toast, while " tv " searches for "tv".
                if (!TextUtils.isEmpty(fragment.searchInput.getText().toString().trim())) {
                    fragment.loadSearchData(true, fragment.searchInput.getText().toString().trim(), true);
                    StatisticsUtil.clickSearch(fragment.searchInput.getText().toString().trim());
                } else {
                    AppUtils.showToastFromBottom("搜索内容不能为空");
                }
            }
            // Returning true marks the action as handled. Actions that are neither search nor
            // Enter return false.
            return true;
        }
        return false;

    }
}
