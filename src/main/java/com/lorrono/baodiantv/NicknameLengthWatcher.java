package com.lorrono.baodiantv;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorrono.baodiantv.util.AppUtils;

class NicknameLengthWatcher implements TextWatcher {
    private String text;
    private int selectionStart;
    private int selectionEnd;
    final SettingActivity activity;

    NicknameLengthWatcher(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Captured here because afterTextChanged checks the length of this copy.
        text = s.toString();

    }

    @Override
    public void afterTextChanged(Editable s) {
        selectionStart = activity.userNameEdit.getSelectionStart();
        selectionEnd = activity.userNameEdit.getSelectionEnd();
        // Above 12 characters, the character just before the cursor is removed. For example,
        // typing a 13th character at the end deletes it.
        if (text.length() > 12) {
            AppUtils.showToast("用户名最多为12个字符");
            s.delete(selectionStart - 1, selectionEnd);
            int tempSelection = selectionStart;
            // The delete runs this watcher again, which saves the cursor as it stands after the
            // deletion. The text is set back and the cursor moved to that position.
            activity.userNameEdit.setText(s);
            activity.userNameEdit.setSelection(tempSelection);
        }
    }

}
