package kr.co.solvivel.caulyplugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads ad images off the UI thread and keeps them in a memory cache, so an image shown again
 * is not downloaded again.
 */
public class ImageCacheManager
{
    /**
     * One per process, made by the first getInstance.
     */
    private static ImageCacheManager _instance;

    //디버깅을 위한 태그값
    private String tag = "Unity";

    // Sized in kilobytes: an eighth of the memory the app may use.
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8))
    {
        @Override
        protected int sizeOf(String url, Bitmap bitmap)
        {
            // This uses integer division, so a bitmap under 1 KB counts as 0 and never pushes
            // anything out. A 100 x 100 bitmap of 40000 bytes counts as 39.
            return bitmap.getByteCount() / 1024;
        }
    };
    /**
     * With one thread, downloads run one at a time in the order asked.
     */
    private final ExecutorService downloader = Executors.newSingleThreadExecutor();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public static synchronized ImageCacheManager getInstance(Context context)
    {
        if( _instance == null )
        {
            _instance = new ImageCacheManager();
        }
        return _instance;
    }

    /**
     * Sets the image at url on imageView, from the cache or, on the UI thread, once downloaded. A
     * failed download is logged and leaves the view as it was.
     */
    public void setImageBitmap(final String url, final ImageView imageView)
    {
        // The cache is checked only at call time, so two calls for one url before its download
        // ends both download it.
        Bitmap cached = cache.get(url);
        if( cached != null )
        {
            imageView.setImageBitmap(cached);
            return;
        }

        downloader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                // try-with-resources closes the stream on success and on failure.
                try (InputStream in = new URL(url).openStream())
                {
                    // decodeStream gives null, not an exception, for data that is not an image.
                    bitmap = BitmapFactory.decodeStream(in);
                }
                catch (IOException e)
                {
                    // An HTTP error such as 404 reaches here too, since openStream throws an
                    // IOException for it.
                    Log.e(tag, "could not download " + url + ": " + e.getMessage());
                    return;
                }
                if( bitmap == null )
                {
                    Log.e(tag, "not an image: " + url);
                    return;
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may only be touched on the main thread. The bitmap goes on the
                        // view that was passed, even if that view has since been given another
                        // url.
                        cache.put(url, bitmap);
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }
}
