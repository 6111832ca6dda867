/*
 * Runs the web service helper against a local HTTP server to test success, 404, bad URL, cancel
 * and a stalled reply. Results arrive on the engine's webServiceComplete callback as id, body
 * bytes and length. A latch holds the slow and partial routes until it is released, and is
 * released on teardown too so that no handler stays blocked. The status values seen are 0 before
 * invoke, 1 in flight, 2 done, 3 cancelled and 4 failed.
 */
package com.belroren;

import static org.junit.Assert.*;

import com.mivetix.gartcore.EngineTest;
import com.mivetix.gartcore.ShadowCoreLib;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WebServiceHelperTest extends EngineTest {
    private HttpServer server;
    private String base;
    /**
     * Runs the server handlers; gate blocks the /slow and /part handlers until it counts down.
     */
    private final ExecutorService threads = Executors.newCachedThreadPool();
    private final CountDownLatch gate = new CountDownLatch(1);

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(threads);
        server.createContext("/", x -> {
            String p = x.getRequestURI().getPath();
            String in = new String(x.getRequestBody().readAllBytes());
            if (p.equals("/part")) {
                // /part promises 10 bytes but sends 5 and then blocks, so the body never
                // completes.
                x.sendResponseHeaders(200, 10);
                x.getResponseBody().write("hello".getBytes());
                x.getResponseBody().flush();
                try { gate.await(); } catch (InterruptedException e) { }
                return;
            }
            if (p.equals("/slow")) try { gate.await(); } catch (InterruptedException e) { }
            byte[] out = (p.equals("/post") ? x.getRequestMethod() + " " + x.getRequestHeaders().getFirst("X-Key") + " " + in
                    : p.equals("/missing") ? "nope" : "hello").getBytes();
            // A length of 0 makes /post send a chunked reply.
            x.sendResponseHeaders(p.equals("/missing") ? 404 : 200, p.equals("/post") ? 0 : out.length);
            x.getResponseBody().write(out);
            x.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // Release blocked handlers before stopping, so stop and shutdown do not wait on them.
        gate.countDown();
        server.stop(0);
        threads.shutdownNow();
    }

    private static List<List<Object>> calls() {
        return ShadowCoreLib.calls("webServiceComplete");
    }

    private static void assertReply(int i, long service, String body) {
        List<Object> c = calls().get(i);
        // Compares the id, the decoded body and the reported length against the expected body.
        assertEquals(Arrays.asList(service, body, body.length()), Arrays.asList(c.get(0), new String((byte[]) c.get(1)), c.get(2)));
    }

    @Test
    public void getAndPostReportTheBody() throws Exception {
        WebServiceHelper get = WebServiceHelper.create(1, 2.5f, false, false, base + "/get", "");
        assertEquals(0, get.getProgressStatus());
        assertTrue(get.invokeService());
        await(() -> calls().size() == 1);
        assertReply(0, 1, "hello");
        assertEquals(200, get.getHttpStatus());
        assertEquals(2, get.getProgressStatus());
        assertEquals(1f, get.getProgressPct(), 0);
        // A finished helper cannot be invoked again, and cancelling it reports nothing and keeps
        // status 2.
        assertFalse(get.invokeService());
        get.cancel();
        assertEquals(1, calls().size());
        assertEquals(2, get.getProgressStatus());

        WebServiceHelper post = WebServiceHelper.create(2, 0, false, true, base + "/post", "a=1");
        post.addHeader("X-Key", "v");
        assertTrue(post.invokeService());
        await(() -> calls().size() == 2);
        assertReply(1, 2, "POST v a=1");
        assertEquals(1f, post.getProgressPct(), 0);
    }

    @Test
    public void errorBadUrlAndCancels() throws Exception {
        WebServiceHelper missing = WebServiceHelper.create(3, 0, false, false, base + "/missing", "");
        assertTrue(missing.invokeService());
        await(() -> calls().size() == 1);
        assertReply(0, 3, "nope");
        assertEquals(404, missing.getHttpStatus());
        assertEquals(4, missing.getProgressStatus());
        // An unparseable URL is refused at invoke time.
        assertFalse(WebServiceHelper.create(4, 0, false, false, "bad url", "").invokeService());

        WebServiceHelper slow = WebServiceHelper.create(5, 0, false, false, base + "/slow", "");
        WebServiceHelper gone = WebServiceHelper.create(6, 0, false, false, base + "/slow", "");
        assertTrue(slow.invokeService() && gone.invokeService());
        await(() -> slow.getProgressStatus() == 1 && gone.getProgressStatus() == 1);
        slow.cancel();
        gone.cancelDelete();
        // cancel reports id 5 with no body; cancelDelete reports nothing, so the next report
        // belongs to /part.
        assertEquals(Arrays.asList(5L, null, 0), calls().get(1));
        WebServiceHelper part = WebServiceHelper.create(7, 0.3f, false, false, base + "/part", "");
        assertTrue(part.invokeService());
        await(() -> calls().size() == 3);
        // With 0.3 in the second argument, the stalled /part reply ends in an empty report and
        // status 4 while the gate is still closed.
        assertEquals(Arrays.asList(7L, null, 0), calls().get(2));
        assertEquals(4, part.getProgressStatus());
        gate.countDown();
        // Reads the helper's static executor by reflection to wait until its tasks finish.
        Field f = WebServiceHelper.class.getDeclaredField("executor");
        f.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(null);
        await(() -> pool.getActiveCount() == 0);
        // Releasing the gate brings no late report from the cancelled requests, and the cancelled
        // status stays 3.
        assertEquals(3, calls().size());
        assertEquals(3, slow.getProgressStatus());
    }
}
