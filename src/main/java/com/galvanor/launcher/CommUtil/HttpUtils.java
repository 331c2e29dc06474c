/*
 * Keeps one process-wide Volley RequestQueue and an ImageLoader built on it, both reached through
 * getInstance. The context passed on the first call creates the instance, and later contexts are
 * ignored.
 */
package com.galvanor.launcher.CommUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class HttpUtils {
    // 单例
    private static HttpUtils instance;

    // volley实例
    private RequestQueue requestQueue;

    // 图片加载工具
    private ImageLoader imageLoader;

    // 创建实例时传入的上下文
    private static Context appContext;

    private HttpUtils(Context appContext) {
        // appContext is static, so this stores the first caller's context for getRequestQueue. The
        // queue itself is built from that context's application context.
        this.appContext = appContext;
        requestQueue = getRequestQueue();
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // Without a sizeOf override each bitmap counts as one, so 20 means twenty cached
            // images, with the least recently used evicted first.
            private final LruCache<String, Bitmap> bitmapLruCache = new LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String s) {
                return bitmapLruCache.get(s);
            }

            @Override
            public void putBitmap(String s, Bitmap bitmap) {
                bitmapLruCache.put(s, bitmap);
            }
        });
    }

    /**
     * synchronized so that two threads making the first call at the same time do not create two
     * instances and two queues.
     */
    public synchronized static HttpUtils getInstance(Context context) {
        if (instance == null) instance = new HttpUtils(context);
        return instance;
    }

    // 获取RequestQueue实例
    public RequestQueue getRequestQueue() {
        // Creates the queue lazily, once. The constructor calls this method, so the queue is
        // always set after construction.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        return requestQueue;
    }

    // 添加request到请求队列
    public <T> void addRequest(Request<T> request) {
        getRequestQueue().add(request);
    }

    // 获取ImageLoader实例
    public ImageLoader getImageLoader() {
        return imageLoader;
    }

}
