/*
 * Shows the user agreement text under its title, with the shared text-page layout and back button.
 */
package com.lorrono.baodiantv;

public class UserAgreementActivity extends TextPageActivity {

    public UserAgreementActivity() {
        super("用户协议", "使用爆点TV即表示您同意遵守相关法律法规，不发布违法、侵权或不良信息；"
                + "您在直播间和聊天室中的言行由您本人负责。");
    }
}
