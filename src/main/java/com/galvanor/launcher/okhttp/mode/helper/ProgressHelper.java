/*
 * Progress reporting in both directions. Downloads get a client copy whose network interceptor
 * swaps every response body for one that counts bytes as they are read. Uploads wrap a RequestBody
 * so that each write into the sink is counted. Both report the running total, the content length
 * and a done flag to the ProgressListener. Progress therefore follows the caller's reads and the
 * client's writes, not the arrival of the response.
 */
package com.galvanor.launcher.okhttp.mode.helper;

import com.galvanor.launcher.okhttp.mode.listener.ProgressListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Wraps OkHttp bodies so that the bytes they move are reported to a ProgressListener.
 */
public class ProgressHelper {

    /**
     * A copy of the client whose response bodies report each read.
     */
    public static OkHttpClient addProgressResponseListener(OkHttpClient client, final ProgressListener listener) {
        // newBuilder makes a new client that shares the original's connection pool and dispatcher;
        // the original client itself gains no interceptor. A network interceptor sees each
        // response that comes over the wire.
        return client.newBuilder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                // Only the body is swapped; status and headers pass through unchanged.
                return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
            }
        }).build();
    }

    /**
     * The body, reporting each write.
     */
    public static RequestBody addProgressRequestListener(final RequestBody body, final ProgressListener listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Read once, before any bytes move, and used for every report.
                final long length = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        // Bytes are passed on before they are counted, so a write that throws is
                        // never reported.
                        super.write(source, byteCount);
                        written += byteCount;
                        // done is true when the total equals the length. For a 1000-byte body
                        // written as 400 then 600, this reports (400, 1000, false) and then (1000,
                        // 1000, true).
                        listener.onProgress(written, length, written == length);
                    }
                });
                body.writeTo(counting);
                // Okio.buffer holds bytes until flushed. Without this, the last bytes would not
                // reach the real sink or the counter.
                counting.flush();
            }
        };
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private final ProgressListener listener;
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Created once and kept, so repeated source() calls share one reader and one running
            // count.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long read;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long count = super.read(sink, byteCount);
                        // −1 marks end of stream and is not added to the total.
                        read += count != -1 ? count : 0;
                        // done is true only when a read hits the end. Each further read after the
                        // end reports done again with the same total.
                        listener.onProgress(read, body.contentLength(), count == -1);
                        return count;
                    }
                });
            }
            return source;
        }
    }
}
