/*
 * Tests the HTTP layer against the AppServer that TestHost starts: how GET query values are
 * encoded, the cache-then-network answers of QHttpRequester, DiskLruCache eviction by count and by
 * total size, and cancelling calls by tag or all at once. The requester tests use an observer that
 * records each answer as a prefixed string, so both the order of answers and their source can be
 * asserted.
 */
package com.dallafen.formatfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dallafen.formatfactory.cache.DiskLruCache;
import com.dallafen.formatfactory.http.CacheRequestObserver;
import com.dallafen.formatfactory.http.HttpCache;
import com.dallafen.formatfactory.http.QHttpParam;
import com.dallafen.formatfactory.http.QHttpRequester;
import com.dallafen.formatfactory.http.UrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpCacheTest extends TestHost {

    private final Context context = RuntimeEnvironment.getApplication();

    private static QHttpParam param(String path) {
        return new QHttpParam.Builder().setPath(path).build();
    }

    /** Records each answer; its key is the config's. */
    private CacheRequestObserver observer(List<String> got) {
        return new CacheRequestObserver(context) {
            @Override
            public String getKey() {
                return UrlConfig.METHOD_CONFIG;
            }

            @Override
            public void onSuccess(String response, boolean isFromLocalCache) {
                got.add((isFromLocalCache ? "cache: " : "net: ") + response);
            }

            @Override
            public boolean useCache() {
                return true;
            }

            @Override
            public void onFaild(int code, String info) {
                got.add("failed: " + info);
            }
        };
    }

    @Test
    public void getQueryEncodesItsValues() {
        QHttpParam param = new QHttpParam.Builder().setPath("/search").addUrlPlainField("name", "Tom & Jerry=视频").build();
        // Spaces become %20 rather than +, & and = are escaped, and the Chinese characters go out
        // as percent-encoded UTF-8 bytes.
        assertEquals(UrlConfig.BASE + "/search?name=Tom%20%26%20Jerry%3D%E8%A7%86%E9%A2%91", param.genGetRequestUrl(context));
    }

    @Test
    public void storedAnswerComesFirstThenTheFreshOneIsStored() throws Exception {
        // The server's config answer; setAuditing(true) later flips is_auditing.
        String before = "{\"code\":0,\"msg\":\"success\",\"data\":{\"is_auditing\":false}}";
        String after = before.replace("false", "true");
        List<String> got = new ArrayList<>();
        QHttpRequester.getInstance(context).get(param(UrlConfig.METHOD_CONFIG), observer(got));
        // Nothing is cached yet, so only the network answer arrives.
        await(() -> got.size() == 1);
        assertEquals(List.of("net: " + before), got);

        server.setAuditing(true);
        got.clear();
        QHttpRequester.getInstance(context).get(param(UrlConfig.METHOD_CONFIG), observer(got));
        // Asserted with no idle before it: the cached answer is delivered during the get call
        // itself, and the fresh one only after waiting.
        assertEquals(List.of("cache: " + before), got);
        await(() -> got.size() == 2);
        assertEquals(List.of("cache: " + before, "net: " + after), got);
        assertEquals(after, HttpCache.get(context, UrlConfig.METHOD_CONFIG));
    }

    private static void put(DiskLruCache cache, String key, String value) throws Exception {
        DiskLruCache.Editor editor = cache.edit(key);
        editor.set(0, value);
        editor.commit();
    }

    private static String get(DiskLruCache cache, String key) {
        DiskLruCache.Snapshot snapshot = cache.get(key);
        return snapshot == null ? null : snapshot.getString(0);
    }

    @Test
    public void diskCacheEvictsLeastRecentlyUsedPastCountOrSize() throws Exception {
        File dir = new File(context.getCacheDir(), "lru");
        // Three puts leave two entries, so the last argument caps the count here, while the 1 <<
        // 20 size cap is never reached.
        DiskLruCache byCount = DiskLruCache.open(dir, 1, 1, 1 << 20, 2);
        put(byCount, "/a?x=1", "A");
        put(byCount, "/b", "B");
        get(byCount, "/a?x=1");
        put(byCount, "/c", "C");
        assertNull(get(byCount, "/b"));
        assertEquals("A", get(byCount, "/a?x=1"));
        assertEquals("C", get(byCount, "/c"));

        // kept on disk for the next open
        assertEquals("A", get(DiskLruCache.open(dir, 1, 1, 1 << 20, 2), "/a?x=1"));

        String big = new String(new char[60]).replace('\0', 'x');
        // Two 60-character values make 120, over the cap of 100, so the older /x is dropped.
        DiskLruCache bySize = DiskLruCache.open(new File(context.getCacheDir(), "lru2"), 1, 1, 100, 10);
        put(bySize, "/x", big);
        put(bySize, "/y", big);
        assertNull(get(bySize, "/x"));
        assertEquals(big, get(bySize, "/y"));
    }

    @Test
    public void cancelAndCancelAllStopCallsInFlight() throws Exception {
        // Port 0 takes a free loopback port; the property set here is cleared by TestHost's
        // @After.
        try (ServerSocket silent = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            // a server that takes requests and never answers
            System.setProperty("formatfactory.server", "http://127.0.0.1:" + silent.getLocalPort());
            List<String> got = new ArrayList<>();
            QHttpRequester requester = QHttpRequester.getInstance(context);
            Socket[] calls = new Socket[3];
            for (String tag : new String[]{"/a", "/b", "/c"}) {
                requester.get(param(tag), observer(got), tag);
            }
            for (int i = 0; i < 3; i++) {
                // Connections may arrive in any order, so each socket is filed by the sixth byte
                // of its request line, e.g. 'b' in "GET /b" gives index 1.
                Socket socket = silent.accept();
                // The timeout makes assertClosed fail instead of hanging if a call is never
                // closed.
                socket.setSoTimeout(10000);
                // "GET /a", "GET /b", "GET /c"
                calls[socket.getInputStream().readNBytes(6)[5] - 'a'] = socket;
            }
            // the callers keep nothing of the calls: a collection on the way must not lose them
            WeakReference<Object> probe = new WeakReference<>(new Object());
            // Loops until a weak reference is cleared, so at least one collection has run; the
            // requester has to hold its calls itself.
            while (probe.get() != null) {
                System.gc();
            }
            // Cancelling by tag closes only that call's socket; cancelAll then closes the other
            // two.
            requester.cancel("/a");
            assertClosed(calls[0]);
            requester.cancelAll();
            assertClosed(calls[1]);
            assertClosed(calls[2]);
            shadowOf(Looper.getMainLooper()).idle();
            // Cancelled calls report nothing, not even a failure.
            assertEquals(List.of(), got);
        }
    }

    /** Returns once the client has closed its end (reads time out otherwise). */
    private static void assertClosed(Socket socket) throws Exception {
        InputStream in = socket.getInputStream();
        // read returns -1 once the client closes its end; with the timeout set, a call that stays
        // open throws instead.
        while (in.read() >= 0) {
            // the rest of the request
        }
    }
}
