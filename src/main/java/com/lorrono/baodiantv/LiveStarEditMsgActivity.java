/*
 * Shows the title for editing live info and points the user to feedback.
 */
package com.lorrono.baodiantv;

public class LiveStarEditMsgActivity extends TextPageActivity {

    public LiveStarEditMsgActivity() {
        super("编辑直播信息", "如需修改直播间的标题和封面，请通过“意见反馈”提交。");
    }
}
