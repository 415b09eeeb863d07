/*
 * Serves a 3x2 PNG from a local HttpServer that counts requests, and points a RoundAsyncImageView
 * at it. While the view is paused, a second of idling must bring neither a request nor a drawable.
 * Once it is unpaused, the test idles the main looper for up to ten seconds until a drawable
 * appears. It then checks the image was cut to a 2x2 square and fetched by a single request.
 */
package com.galvimex.asyncimageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.galvimex.andcanalpronos.views.RoundAsyncImageView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageViewTest {

    /**
     * Created inside the test and stopped after it by stopServer.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Picasso fetches on its own threads and hands the image to the main looper, whose clock only
     * moves when the test idles it.
     */
    private static void idleUntilShown(ImageView view, long timeoutMs) throws InterruptedException {
        // A wall-clock deadline: the loop ends at the first drawable or once timeoutMs has passed.
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (view.getDrawable() == null && System.currentTimeMillis() < deadline) {
            // The sleep gives the fetch threads real time, and each idleFor moves the paused
            // looper clock 100 ms so delayed posts run too.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void showsTheTransformedImageOnceResumed() throws Exception {
        // A 3x2 PNG served from this machine.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // ImageIO encodes an all-black 3x2 image in memory, giving a valid PNG of known size.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] body = png.toByteArray();
        // Incremented on the server's thread and read on the test thread, hence atomic.
        final AtomicInteger requests = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/logo.png", exchange -> {
            requests.incrementAndGet();
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();

        RoundAsyncImageView view = new RoundAsyncImageView(RuntimeEnvironment.getApplication());
        // Paused before the url is set, so setting it must not start a fetch.
        view.setPaused(true);
        view.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png");
        // A one-second wait that is expected to run out, since nothing may load while paused.
        idleUntilShown(view, 1000);
        assertEquals(0, requests.get());
        assertNull(view.getDrawable());

        view.setPaused(false);
        // The longer timeout covers the fetch, the decode and the transform off the main thread.
        idleUntilShown(view, 10000);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // RoundThumbnailImageProcessor keeps the centre square.
        assertEquals(2, shown.getWidth());
        assertEquals(2, shown.getHeight());
        // One request in all: none while paused and one after unpausing.
        assertEquals(1, requests.get());
    }
}
