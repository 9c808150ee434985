// Stand-in for the Desktoppr wallpaper API (GET https://api.desktoppr.co/1/wallpapers/random), which can't be reached
// here: a loopback HTTP server that answers {"response":{"image":{"url":...}}} with a wallpaper it serves itself.
// start() points kevinsawicki HttpRequest's connections for api.desktoppr.co at it (HttpRequest.setConnectionFactory).
package co.desktoppr.api;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class WallpaperApiStandIn implements Runnable {
    public static final String HOST = "api.desktoppr.co";

    private final ServerSocket server;
    private int answered;

    private WallpaperApiStandIn() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Starts the server and routes the app's calls to api.desktoppr.co to it. */
    public static WallpaperApiStandIn start() throws IOException {
        final WallpaperApiStandIn api = new WallpaperApiStandIn();
        Thread thread = new Thread(api, "wallpaper-api");
        thread.setDaemon(true);
        thread.start();
        HttpRequest.setConnectionFactory(new HttpRequest.ConnectionFactory() {
            @Override
            public HttpURLConnection create(URL url) throws IOException {
                return HttpRequest.ConnectionFactory.DEFAULT.create(api.route(url));
            }

            @Override
            public HttpURLConnection create(URL url, Proxy proxy) throws IOException {
                return HttpRequest.ConnectionFactory.DEFAULT.create(api.route(url), proxy);
            }
        });
        return api;
    }

    URL route(URL url) throws IOException {
        return HOST.equals(url.getHost()) ? new URL("http", "127.0.0.1", server.getLocalPort(), url.getFile()) : url;
    }

    /** Wallpapers answered so far. */
    public synchronized int answered() {
        return answered;
    }

    /** Stops answering; calls routed here then fail to connect. */
    public void close() throws IOException {
        server.close();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                socket.setSoTimeout(5000);
                serve(socket);
            } catch (IOException e) {
                // closed, or a client gave up: go on with the next one
            }
        }
    }

    private void serve(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String[] request = String.valueOf(in.readLine()).split(" ");
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            // headers are not needed
        }
        String path = request.length > 1 ? request[1] : "";
        OutputStream out = socket.getOutputStream();
        if (request[0].equals("GET") && path.startsWith("/1/wallpapers/random")) {
            int n;
            synchronized (this) {
                n = ++answered;
            }
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/images/" + n + ".jpg_1080X1776";
            respond(out, 200, "application/json",
                    ("{\"response\":{\"id\":" + n + ",\"image\":{\"url\":\"" + url + "\"}}}").getBytes(StandardCharsets.UTF_8));
        } else if (request[0].equals("GET") && path.matches("/images/\\d+\\.jpg")) {
            // Strips the eight-character "/images/" prefix and the ".jpg" suffix, so
            // "/images/3.jpg" yields 3.
            int n = Integer.parseInt(path.substring(8, path.length() - 4));
            Bitmap bitmap = Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.HSVToColor(new float[]{(n * 51) % 360, 0.6f, 0.8f}));
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            respond(out, 200, "image/jpeg", jpeg.toByteArray());
        } else {
            respond(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void respond(OutputStream out, int status, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }
}
