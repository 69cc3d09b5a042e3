// Stand-in for the HTTP helper library, with the calls the code makes:
// a POST of a string body, sent through okhttp3, answered on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** A POST of a string body. */
    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static class PostStringBuilder {
        private String url;
        private String content;
        private MediaType mediaType;

        /** The address. */
        public PostStringBuilder url(String url) {
            this.url = url;
            return this;
        }

        /** The body. */
        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        public PostStringBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(this);
        }
    }

    public static class RequestCall {
        private final PostStringBuilder builder;

        RequestCall(PostStringBuilder builder) {
            this.builder = builder;
        }

        /** Sends the request; the callback hears the answer on the main thread. */
        public void execute(StringCallback callback) {
            Request request;
            try {
                // A null content goes out as an empty body here, where the real library refuses
                // it, and a null media type reaches okhttp as is, where the real library falls
                // back to plain text.
                RequestBody body = RequestBody.create(builder.mediaType, builder.content == null ? "" : builder.content);
                request = new Request.Builder().url(builder.url).post(body).build();
            } catch (RuntimeException e) {
                mainHandler.post(() -> callback.onError(null, null, e, 0));
                return;
            }
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mainHandler.post(() -> callback.onError(call, null, e, 0));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String text = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        mainHandler.post(() -> callback.onResponse(text, 0));
                    } else {
                        IOException e = new IOException("HTTP " + response.code());
                        mainHandler.post(() -> callback.onError(call, response, e, 0));
                    }
                }
            });
        }
    }
}
