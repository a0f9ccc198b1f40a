// Stand-in for the libin ImageLoader library (not served by any registry here): only the members this project calls, written from its callers.
package imageloader.libin.com.images.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image off the main thread (HttpURLConnection or a file), optionally crops it to a circle,
 * caches it in memory and shows it on the main thread. Each view remembers the key it was last
 * asked to show (a weak map, not the view tag), so a recycled view never gets a stale image.
 */
public class ImageLoader {

    private static final int MAX_SIDE = 1080;
    private static final Map<View, String> REQUESTED = new WeakHashMap<>();
    private static ExecutorService executor;
    private static LruCache<String, Bitmap> cache;

    /** Sets up the memory cache and the loader threads (also done by the first with()). */
    public static synchronized void init(Context context) {
        if (cache == null) {
            int maxKb = (int) Math.min(Runtime.getRuntime().maxMemory() / 1024 / 8, 32 * 1024);
            cache = new LruCache<String, Bitmap>(maxKb) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return Math.max(1, value.getRowBytes() * value.getHeight() / 1024);
                }
            };
            executor = Executors.newFixedThreadPool(3, r -> {
                Thread t = new Thread(r, "ImageLoader");
                t.setDaemon(true);
                return t;
            });
        }
    }

    public static SingleConfig.ConfigBuilder with(Context context) {
        return new SingleConfig.ConfigBuilder(context);
    }

    /** Main thread. */
    static void load(SingleConfig config, View view) {
        init(null);
        final String key = TextUtils.isEmpty(config.url) ? null : config.url + (config.circle ? "#circle" : "");
        boolean loadedBefore = REQUESTED.containsKey(view);
        REQUESTED.put(view, key);
        Bitmap cached = key == null ? null : cache.get(key);
        if (cached != null) {
            show(view, cached);
            return;
        }
        if (config.placeHolderResId != 0) {
            if (view instanceof ImageView) ((ImageView) view).setImageResource(config.placeHolderResId);
            else view.setBackgroundResource(config.placeHolderResId);
        } else if (loadedBefore) {
            // A view this loader filled before (e.g. a recycled row) must not keep the old picture.
            if (view instanceof ImageView) ((ImageView) view).setImageDrawable(null);
            else view.setBackground(null);
        }
        if (key == null) return;
        final String url = config.url;
        final boolean circle = config.circle;
        executor.execute(() -> {
            Bitmap bitmap = decode(url);
            if (bitmap != null && circle) bitmap = circleCrop(bitmap);
            if (bitmap == null) return;
            cache.put(key, bitmap);
            final Bitmap result = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (key.equals(REQUESTED.get(view))) show(view, result);
            });
        });
    }

    private static void show(View view, Bitmap bitmap) {
        if (view instanceof ImageView) ((ImageView) view).setImageBitmap(bitmap);
        else view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
    }

    private static Bitmap decode(String url) {
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(15000);
                connection.setInstanceFollowRedirects(true);
                if (connection.getResponseCode() / 100 != 2) return null;
                in = connection.getInputStream();
            } else {
                in = new FileInputStream(url.startsWith("file://") ? url.substring(7) : url);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
            byte[] data = bytes.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2;
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
                // nothing to do
            }
            if (connection != null) connection.disconnect();
        }
    }

    private static Bitmap circleCrop(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        if (size <= 0) return source;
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
