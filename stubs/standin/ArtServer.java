/*
 * Stand-in for the art server (art-filter.example and art-backend.example), which can't be had;
 * its style transfer is not rebuilt. It serves the app's three paths on 127.0.0.1: an uploaded
 * picture is kept under a new id, and each style asked for writes output_<n>.jpg as that picture
 * with its colours inverted. It speaks HTTPS with a certificate for both host names, made once by
 * the JDK's keytool. The app reaches it through the JVM's HTTPS proxy setting, answered here with
 * a tunnel to the server, and the JVM is made to trust that certificate (useAsProxy), so the URLs
 * in the code stay as written.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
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
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ArtServer {
    /** The fields of each filter request, in the order they came. */
    public final List<Map<String, byte[]>> filterRequests = new CopyOnWriteArrayList<>();
    /** The helper ids posted to tsp_helper.php. */
    public final List<String> helperIds = new CopyOnWriteArrayList<>();

    private static SSLContext sContext;

    private final HttpsServer mServer;
    private final ServerSocket mProxy;
    private final Map<String, byte[]> mPictures = new ConcurrentHashMap<>();
    private final Map<String, byte[]> mOutputs = new ConcurrentHashMap<>();
    private final AtomicInteger mHelperCounter = new AtomicInteger();

    public ArtServer() throws IOException {
        mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        mServer.createContext("/phototoart_free_17.php", this::filter);
        mServer.createContext("/tsp_helper.php", this::tspHelper);
        mServer.createContext("/pictures/", this::picture);
        mServer.start();
        mProxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(this::acceptTunnels);
    }

    /** Points the JVM's HTTPS proxy at this server and has the JVM trust its certificate. */
    public void useAsProxy() throws IOException {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(mProxy.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext().getSocketFactory());
    }

    /** Drops every picture, as the real server does when it expires them. */
    public void forgetPictures() {
        mPictures.clear();
    }

    public void stop() throws IOException {
        mProxy.close();
        mServer.stop(0);
    }

    /** A key and certificate for both host names, made once; the same TLS context serves both ends. */
    private static synchronized SSLContext sslContext() throws IOException {
        if (sContext == null) {
            File store = File.createTempFile("art-server", ".p12");
            store.delete();
            store.deleteOnExit();
            try {
                int exit = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "art-server",
                        "-alias", "art", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                        "-dname", "CN=art-filter.example", "-ext", "SAN=dns:art-filter.example,dns:art-backend.example")
                        .inheritIO().start().waitFor();
                if (exit != 0) {
                    throw new IOException("keytool failed: " + exit);
                }
                char[] password = "art-server".toCharArray();
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(store)) {
                    keys.load(in, password);
                }
                KeyStore trusted = KeyStore.getInstance("PKCS12");
                trusted.load(null, null);
                trusted.setCertificateEntry("art", keys.getCertificate("art"));
                KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagers.init(keys, password);
                TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagers.init(trusted);
                sContext = SSLContext.getInstance("TLS");
                sContext.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            } catch (GeneralSecurityException | InterruptedException e) {
                throw new IOException(e);
            }
        }
        return sContext;
    }

    private void acceptTunnels() {
        while (!mProxy.isClosed()) {
            try {
                Socket client = mProxy.accept();
                daemon(() -> tunnel(client));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** Answers a CONNECT request and then passes the bytes both ways between the app and the server. */
    private void tunnel(Socket client) {
        try (Socket app = client; Socket server = new Socket("127.0.0.1", mServer.getAddress().getPort())) {
            InputStream in = app.getInputStream();
            // the request ends with an empty line; nothing past it is read here
            for (int matched = 0; matched < 4; ) {
                int c = in.read();
                if (c < 0) {
                    return;
                }
                matched = c == "\r\n\r\n".charAt(matched) ? matched + 1 : c == '\r' ? 1 : 0;
            }
            app.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread back = daemon(() -> copy(server, app));
            copy(app, server);
            back.join();
        } catch (IOException | InterruptedException e) {
            // a side went away
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // a side went away
        }
    }

    private static Thread daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
        return thread;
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
