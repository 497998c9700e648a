/*
 * Downloads one URL to a local file through OkHttp. run only enqueues the call and returns, and
 * the response body is streamed to disk in 2048-byte chunks. All instances share one OkHttpClient
 * made by the first constructor. Failures are only logged, and an unsuccessful response or read
 * error deletes the local file.
 */
package com.evdazo.f3.android.module.snsc.utils;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RequestVoice implements Runnable {
    public String path;
    public File localPath;
    static OkHttpClient okHttpClient;

    public RequestVoice(String path, File localPath) {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        this.path = path;
        this.localPath = localPath;
    }

    @Override
    public void run() {
        // An empty or null path makes run do nothing, with no callback or log.
        if (!TextUtils.isEmpty(path)) {
            Request request = new Request.Builder().url(path).tag(this).build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.d("demo", "下载失败");
                }

                @Override
                public void onResponse(Response response) {
                    saveFile(response);
                }
            });

        }
    }

    private void saveFile(Response response) {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            // A non-2xx status becomes an IOException so it takes the same path as a read error,
            // which deletes localPath.
            if (!response.isSuccessful()) {
                throw new IOException("下载失败:" + response.code());
            }
            Log.d("demo", "地址:" + localPath);
            fos = new FileOutputStream(localPath);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            is.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            localPath.delete();
        } finally {
            // Streams already closed above are closed again here, which has no effect on a closed
            // stream.
            if (is != null) {
                try {
                    if (fos != null) fos.close();
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
