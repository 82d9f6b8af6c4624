/*
 * Shows the about title and a one-line blurb through TextPageActivity.
 */
package com.lorrono.baodiantv;

public class AboutActivity extends TextPageActivity {

    public AboutActivity() {
        super("关于我们", "爆点TV：热门影视、直播和离线缓存，随时随地看精彩。");
    }
}
