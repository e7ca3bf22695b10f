/*
 * Stand-in for the art server (art-filter.example and art-backend.example), which can't be had;
 * its style transfer is not rebuilt. It serves the app's three paths on 127.0.0.1: an uploaded
 * picture is kept under a new id, and each style asked for writes output_<n>.jpg as that picture
 * with its colours inverted. The app reaches it through the JVM's proxy setting (useAsProxy), so
 * the URLs in the code stay as written.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ArtServer {
    /** The fields of each filter request, in the order they came. */
    public final List<Map<String, byte[]>> filterRequests = new CopyOnWriteArrayList<>();
    /** The helper ids posted to tsp_helper.php. */
    public final List<String> helperIds = new CopyOnWriteArrayList<>();

    private final HttpServer mServer;
    private final Map<String, byte[]> mPictures = new ConcurrentHashMap<>();
    private final Map<String, byte[]> mOutputs = new ConcurrentHashMap<>();
    private final AtomicInteger mHelperCounter = new AtomicInteger();

    public ArtServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/phototoart_free_17.php", this::filter);
        mServer.createContext("/tsp_helper.php", this::tspHelper);
        mServer.createContext("/pictures/", this::picture);
        mServer.start();
    }

    /** Points the JVM's HTTP proxy at this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mServer.getAddress().getPort()));
    }

    /** Drops every picture, as the real server does when it expires them. */
    public void forgetPictures() {
        mPictures.clear();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void filter(HttpExchange exchange) throws IOException {
        Map<String, byte[]> fields = readFields(exchange);
        filterRequests.add(fields);

        String id;
        if (fields.containsKey("userfile")) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            mPictures.put(id, fields.get("userfile"));
        } else {
            id = new String(fields.get("id"), StandardCharsets.UTF_8);
        }
        String helperId = "helper" + mHelperCounter.incrementAndGet();

        byte[] picture = mPictures.get(id);
        if (picture == null) {
            answer(exchange, 200, ("retry%%%" + helperId).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String style = new String(fields.get("style"), StandardCharsets.UTF_8);
        mOutputs.put("/pictures/" + id + "/output_" + style.substring(style.indexOf('_') + 1) + ".jpg", invert(picture));
        answer(exchange, 200, (id + "%%%" + helperId).getBytes(StandardCharsets.UTF_8));
    }

    private void tspHelper(HttpExchange exchange) throws IOException {
        helperIds.add(new String(readFields(exchange).get("id"), StandardCharsets.UTF_8));
        answer(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
    }

    private void picture(HttpExchange exchange) throws IOException {
        byte[] output = mOutputs.get(exchange.getRequestURI().getPath());
        if (output == null) {
            answer(exchange, 404, new byte[0]);
        } else {
            answer(exchange, 200, output);
        }
    }

    private static byte[] invert(byte[] jpeg) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg));
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, ~image.getRGB(x, y));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** The parts of a multipart/form-data body, by field name. */
    private static Map<String, byte[]> readFields(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);

        Map<String, byte[]> fields = new HashMap<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int nameStart = part.indexOf("name=\"") + "name=\"".length();
            if (headersEnd < 0 || nameStart > headersEnd) {
                continue;
            }
            String name = part.substring(nameStart, part.indexOf('"', nameStart));
            fields.put(name, part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
