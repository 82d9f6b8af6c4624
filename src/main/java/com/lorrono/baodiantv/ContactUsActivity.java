/*
 * Shows a contact title and points the user to in-app feedback.
 */
package com.lorrono.baodiantv;

public class ContactUsActivity extends TextPageActivity {

    public ContactUsActivity() {
        super("联系我们", "如有问题或建议，请在设置中通过“意见反馈”告诉我们。");
    }
}
