/*
 * Stand-in for Umeng feedback's FeedbackAgent (the SDK is not served by the registry): a dialog
 * that sends the text to the app's replacement backend (its feedback endpoint).
 */
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.lorrono.baodiantv.api.ApiUrls;
import com.lorrono.baodiantv.api.RequestError;
import com.lorrono.baodiantv.net.HttpRequest;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    /**
     * Umeng's version opens a conversation screen that also shows the developer's replies, but
     * this dialog only sends, and it posts the text even when it is empty.
     */
    public void startFeedbackActivity() {
        final EditText input = new EditText(context);
        input.setHint("请输入您的意见和建议");
        new AlertDialog.Builder(context).setTitle("意见反馈").setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("content", input.getText().toString());
                        HttpRequest.getInstance().doPost(ApiUrls.getFeedbackUrl(), params,
                                new HttpRequest.HttpRequestCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        Toast.makeText(context, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onError(RequestError error) {
                                        Toast.makeText(context, "发送失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }).show();
    }
}
