/*
 * DisplayImage records which path each view wants. On a cache hit it sets the bitmap at once;
 * otherwise it blanks the view and queues a decode on a three-thread pool. The worker caches the
 * result and posts it to the main thread, which sets it only if the view's latest recorded path
 * still matches. This keeps reused list views from showing an image meant for a row they have
 * since moved to.
 */
package apps.pictovideo.editor.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows image files in image views: decodes each file off the main thread, down-sampled to about
 * REQUIRED_SIZE pixels on its shorter side, keeps it in a memory cache, and sets it on the view
 * only if that view still wants the same file.
 */
public class ImageLoader {

    private static final int REQUIRED_SIZE = 160;
    /**
     * Bounded by bytes, not entries; a 160 by 160 ARGB_8888 bitmap is 102,400 bytes, so about 81
     * of those fit.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * The keys are weak, so a view the list drops can still be collected.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void DisplayImage(final String path, final ImageView imageView) {
        // Recorded before the cache check, so a decode still pending for this view's older path is
        // not applied.
        imageViews.put(imageView, path);
        Bitmap cached = memoryCache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Blanking the view stops the previous image from showing while the decode runs.
        imageView.setImageDrawable(null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path);
                // A failed decode (null) is not cached, so a later call tries again; null is still
                // posted and clears the view.
                if (bitmap != null) {
                    memoryCache.put(path, bitmap);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This is false when the view has been given another path since, or when
                        // it has no entry.
                        if (path.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample while the shorter side would stay at 160 or more. For a shorter side
        // of 3000: 1500, 750, 375 and 187 pass, 93 does not, giving inSampleSize 16 and about 187
        // pixels. The result ends between 160 and 319.
        while (Math.min(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= REQUIRED_SIZE) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Only the bitmaps are dropped; the view-to-path map and the thread pool stay as they are.
     */
    public void clearCache() {
        memoryCache.evictAll();
    }
}
