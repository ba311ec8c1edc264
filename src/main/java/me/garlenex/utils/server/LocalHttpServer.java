/*
 * The acceptor thread started by start hands each connection to its own thread. That thread parses
 * only the Range header, writes a 200 or 206 head for video/mp4, and copies bytes from the
 * callback until the range ends or read returns a negative count. The callback field is the only
 * state shared across threads, and reset swaps it for later connections. start must run before
 * makeUri.
 */
package me.garlenex.utils.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.garlenex.manager.DownloadManager;
import me.garlenex.utils.Logger;

/**
 * An HTTP server on 127.0.0.1 that serves a video while it downloads, so that the player can start at once:
 * each request (with or without a Range) is answered from the DownloadCallback, waiting for bytes as they arrive.
 */
public class LocalHttpServer {
    /**
     * Only a single bytes=N- or bytes=N-M range matches; suffix ranges such as bytes=-500 and
     * range lists fall back to a full 200 reply.
     */
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /**
     * Volatile because reset runs on another thread; each client thread reads it once when it
     * starts.
     */
    private volatile DownloadManager.DownloadCallback callback;
    private ServerSocket serverSocket;

    public LocalHttpServer(DownloadManager.DownloadCallback callback) {
        this.callback = callback;
    }

    public void start() throws IOException {
        // Port 0 lets the system pick a free port, with a backlog of 8, and binding to loopback
        // means only this device can connect.
        serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread("LocalHttpServer") {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        new Thread("LocalHttpServer-client") {
                            @Override
                            public void run() {
                                serve(socket, callback);
                            }
                        }.start();
                    } catch (IOException e) {
                        // A failing accept, as when the socket is closed, ends the acceptor.
                        return;
                    }
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String makeUri() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/video";
    }

    /**
     * the next requests are answered from this download
     */
    public void reset(DownloadManager.DownloadCallback callback) {
        this.callback = callback;
    }

    private static void serve(Socket socket, DownloadManager.DownloadCallback callback) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            // The request line is read but not parsed, so every method and path gets the same
            // video.
            String line = reader.readLine();
            if (line == null) {
                return;
            }
            long from = 0;
            long to = -1;
            boolean ranged = false;
            while ((line = reader.readLine()) != null && line.length() > 0) {
                if (line.toLowerCase().startsWith("range:")) {
                    Matcher m = RANGE.matcher(line.substring(6).trim());
                    if (m.matches()) {
                        ranged = true;
                        from = Long.parseLong(m.group(1));
                        if (m.group(2).length() > 0) to = Long.parseLong(m.group(2));
                    }
                }
            }
            long length = callback.getLength();
            // An open range runs to the last byte when the length is known: bytes=1000- on 5000
            // bytes gives to = 4999, Content-Length 4000 and Content-Range bytes 1000-4999/5000.
            if (to < 0 && length > 0) to = length - 1;
            StringBuilder head = new StringBuilder();
            head.append(ranged ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
            head.append("Content-Type: video/mp4\r\nAccept-Ranges: bytes\r\nConnection: close\r\n");
            // With an unknown length and no end, no Content-Length is sent and the body ends when
            // the connection closes.
            if (to >= 0) {
                head.append("Content-Length: ").append(to - from + 1).append("\r\n");
                if (ranged) head.append("Content-Range: bytes ").append(from).append('-').append(to).append('/').append(length).append("\r\n");
            }
            head.append("\r\n");
            OutputStream out = socket.getOutputStream();
            out.write(head.toString().getBytes("ISO-8859-1"));
            byte[] buffer = new byte[16 * 1024];
            long position = from;
            while (to < 0 || position <= to) {
                int n = callback.read(position, buffer);
                if (n < 0) break;
                // Trims the last chunk so that nothing past to is sent.
                if (to >= 0) n = (int) Math.min(n, to - position + 1);
                out.write(buffer, 0, n);
                position += n;
            }
            out.flush();
        } catch (IOException e) {
            // Covers cases such as the client closing the connection; it is logged at debug level
            // and the socket is closed below.
            Logger.d("LocalHttpServer", "client closed: " + e.getMessage());
        } finally {
            try {
                socket.close();
            } catch (IOException ignore) {
            }
        }
    }
}
