/*
 * Fetches one text document over HTTP. The setters fill the builder's fields. start() checks the
 * key on the calling thread, reads the URL on a new thread, and posts either the trimmed text or
 * the exception to the main looper. Every outcome, the empty-key failure included, reaches the
 * callback on the main thread, so the callback must be set before start().
 */
package com.kding.spider;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the fallback document that names a config address and hands its text to the callback on the
 * main thread. The document is read only with the key; without one it fails at once.
 */
public class SpiderBuilder {
    public interface SpiderCallback {
        void onSuccess(String s, SpiderDoc doc);

        void onError(Exception e);
    }

    /**
     * Used for both the connect and the read timeout, in milliseconds; left at 0,
     * HttpURLConnection waits without limit.
     */
    private int timeout;
    private SpiderCallback callback;
    private String key;
    private String url;

    public SpiderBuilder setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public SpiderBuilder setCallback(SpiderCallback callback) {
        this.callback = callback;
        return this;
    }

    public SpiderBuilder setKey(String key) {
        this.key = key;
        return this;
    }

    public SpiderBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public void start() {
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(key)) {
            main.post(() -> callback.onError(new IllegalStateException("no spider key")));
            return;
        }
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    // Copies until read reports the end of the stream, so the whole body is held
                    // in memory before decoding.
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                // Decoded as UTF-8 and trimmed, so surrounding whitespace or a trailing newline
                // never reaches the callback.
                String text = out.toString("UTF-8").trim();
                main.post(() -> callback.onSuccess(text, new SpiderDoc(url, text)));
            } catch (Exception e) {
                main.post(() -> callback.onError(e));
            }
        }).start();
    }
}
