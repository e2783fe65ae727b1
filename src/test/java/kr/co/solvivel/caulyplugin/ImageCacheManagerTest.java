/*
 * Checks ImageCacheManager against a local HTTP server that serves a small PNG at /icon.png and
 * counts its requests. A download runs on the manager's own thread and the view is set through the
 * main looper, so the tests poll while idling that looper. A second request for the same URL is
 * set at once from the cache with no new download. A path the server does not serve fails to
 * download and is only logged.
 */
package kr.co.solvivel.caulyplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheManagerTest
{
    private HttpServer server;
    /**
     * Incremented on the server's handler thread and read on the test thread.
     */
    private final AtomicInteger downloads = new AtomicInteger();

    @Before
    public void serveAnImage() throws Exception
    {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // 4 by 3 pixels; the width of 4 is checked after the download.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            downloads.incrementAndGet();
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop()
    {
        server.stop(0);
    }

    private String url(String path)
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the UI thread until the view has an image or the downloader has surely answered. */
    private void waitForImage(ImageView view) throws InterruptedException
    {
        // At most 100 rounds of 20 ms, about 2 s; each round gives the downloader time, then runs
        // what it posted, ending early once the image is set.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void anImageIsDownloadedOnceThenServedFromTheCache() throws Exception
    {
        ImageCacheManager images = ImageCacheManager.getInstance(RuntimeEnvironment.getApplication());
        ImageView first = new ImageView(RuntimeEnvironment.getApplication());
        images.setImageBitmap(url("/icon.png"), first);
        // Null right after the call, since the bitmap is set only when the posted task runs on the
        // main looper.
        assertNull("set on the UI thread, once downloaded", first.getDrawable());
        waitForImage(first);
        assertEquals(4, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());

        ImageView second = new ImageView(RuntimeEnvironment.getApplication());
        images.setImageBitmap(url("/icon.png"), second);
        // A cache hit sets the image synchronously, so no idling is needed and the server sees no
        // second request.
        assertNotNull(second.getDrawable());
        assertEquals(1, downloads.get());
    }

    @Test
    public void aFailedDownloadIsLoggedAndLeavesTheView() throws Exception
    {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageCacheManager.getInstance(RuntimeEnvironment.getApplication()).setImageBitmap(url("/missing.png"), view);
        // Waits on the log rather than the view, because a failed download never sets one; the
        // server answers 404 here, so openStream throws.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("Unity").isEmpty(); i++)
            Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getDrawable());
        assertTrue(ShadowLog.getLogsForTag("Unity").get(0).msg.startsWith("could not download"));
    }
}
