// Stand-in for the libin ImageLoader library (no registry serves it): the members this project calls.
package imageloader.libin.com.images.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image (http(s)/file URL or file path) off the main thread, circle-cropped when asked,
 * caches it and shows it on the main thread. A view only shows the last image asked for it.
 */
public class ImageLoader {

    private static final Map<ImageView, String> REQUESTED = new WeakHashMap<>();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "ImageLoader");
        thread.setDaemon(true);
        return thread;
    });
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /** Nothing to set up: the cache and the threads are static. */
    public static void init(Context context) {
    }

    public static SingleConfig.ConfigBuilder with(Context context) {
        return new SingleConfig.ConfigBuilder();
    }

    /** Main thread. */
    static void load(String url, boolean circle, ImageView view) {
        String key = TextUtils.isEmpty(url) ? null : url + (circle ? "#circle" : "");
        // A view filled before (e.g. a recycled row) must not keep its old picture.
        if (REQUESTED.containsKey(view)) view.setImageDrawable(null);
        REQUESTED.put(view, key);
        if (key == null) return;
        Bitmap cached = CACHE.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        EXECUTOR.execute(() -> {
            Bitmap bitmap = decode(url);
            if (bitmap == null) return;
            Bitmap result = circle ? circleCrop(bitmap) : bitmap;
            CACHE.put(key, result);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (key.equals(REQUESTED.get(view))) view.setImageBitmap(result);
            });
        });
    }

    private static Bitmap decode(String url) {
        try {
            InputStream in;
            if (url.startsWith("/")) {
                in = new FileInputStream(url);
            } else {
                URLConnection connection = new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(15000);
                in = connection.getInputStream();
            }
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    private static Bitmap circleCrop(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }
}
