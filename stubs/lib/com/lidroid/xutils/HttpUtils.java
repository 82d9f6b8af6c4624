/*
 * Stand-in for xUtils 2's HttpUtils (the library is not served by the registry): downloads a URL
 * to a file over real HTTP, three at a time; the others wait.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<File>(url, new File(target), autoResume, callback);
        EXECUTOR.execute(handler);
        return handler;
    }
}
