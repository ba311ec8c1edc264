/*
 * Runs Tapsell's RequestQueue against a local HttpServer whose response status the test sets, and
 * follows the queue through its disk file and its thread. The handler records each request as path
 * and body, then answers with the current status. A waiting retry is found by scanning thread
 * stacks for a sleep called from a RequestQueue inner class. Interrupting that thread makes the
 * next try happen without waiting out its delay.
 */
package ir.tapsell.sdk.network.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Tapsell's reports go through a queue kept on disk: a send that fails stays queued and is sent again later. */
@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {

    /**
     * Synchronized because the handler adds from server threads while the test thread reads.
     */
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Volatile because the test writes it and handler threads read it; starting at 503 makes the
     * first send fail.
     */
    private volatile int status = 503;
    private HttpServer server;

    @After
    public void stop() {
        // Null when a test failed before starting the server.
        if (server != null) {
            server.stop(0);
        }
    }

    private String startServer() throws Exception {
        // Port 0 picks a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    InputStream in = exchange.getRequestBody();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int n;
                    // Reads the whole request body before answering.
                    while ((n = in.read(buffer)) != -1) {
                        body.write(buffer, 0, n);
                    }
                    received.add(exchange.getRequestURI().getPath() + " " + body.toString("UTF-8"));
                    // A length of -1 sends the status with no response body.
                    exchange.sendResponseHeaders(status, -1);
                } catch (Exception ignore) {
                } finally {
                    // Ends the exchange even when reading or answering threw.
                    exchange.close();
                }
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for at most 10 seconds, then fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The queue's own thread, once it waits for its next try. */
    private static Thread waitingQueueThread() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            boolean sleeping = false;
            for (StackTraceElement frame : entry.getValue()) {
                // Stack frames run from the innermost call outward, so once a sleep frame is seen,
                // a later RequestQueue inner-class frame is the code that called that sleep.
                sleeping |= frame.getMethodName().equals("sleep");
                if (sleeping && frame.getClassName().startsWith(RequestQueue.class.getName() + "$")) {
                    return entry.getKey();
                }
            }
        }
        // Null when no queue thread is sleeping.
        return null;
    }

    @Test
    public void aFailedSendStaysQueuedAndIsSentAgain() throws Exception {
        String base = startServer();
        Application app = RuntimeEnvironment.getApplication();
        // The queue's file under the app's private "Requests" directory; the check below shows it
        // holds the queued request.
        final File saved = new File(app.getDir("Requests", Context.MODE_PRIVATE), "QueuedRequests.sr");
        RequestQueue.getInstance(app).enqueue(app, new QueuedRequest(base + "/status", "POST", "{\"status\":5}", null));

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A sleeping queue thread means the first try has been made and failed.
                return waitingQueueThread() != null;
            }
        });
        assertEquals("[/status {\"status\":5}]", received.toString());
        // After the 503 the request is still on disk, with its URL saved.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains(base + "/status"));

        // the server is back; the queue's next try is due
        status = 200;
        // Cuts the sleep short so the retry runs at once.
        waitingQueueThread().interrupt();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both the second delivery and the file's removal once the queue is
                // empty.
                return received.size() == 2 && !saved.exists();
            }
        });
        assertEquals("/status {\"status\":5}", received.get(1));

        // a server error is final: the request is dropped, not tried again
        status = 500;
        RequestQueue.getInstance(app).enqueue(app, new QueuedRequest(base + "/broken", "POST", "{}", null));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return received.size() == 3 && !saved.exists();
            }
        });
        // No queue thread is left sleeping, so unlike the 503 case no retry was scheduled.
        assertNull(waitingQueueThread());
    }
}
