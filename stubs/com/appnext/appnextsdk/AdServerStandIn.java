/*
 * Stand-in for the ad server that AdLoader asks (ad services are not rebuilt here). It serves
 * HTTPS on 127.0.0.1:443 with a throwaway self-signed certificate for the SDK's host name, made
 * by the JDK's keytool; the JVM reaches it through a hosts file and trusts the certificate
 * through javax.net.ssl.trustStore. The configuration request gets the answer last set, and a
 * cookie counting the requests; the thumbnail is a small PNG made on start.
 */
package com.appnext.appnextsdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AdServerStandIn {

    public static final String HOST = "admin.adkit.example";
    private static final String PASSWORD = "changeit";

    private final HttpsServer server;
    private volatile String answer = "";
    /** The Cookie header of each configuration request, "" where there was none. */
    public final List<String> cookiesReceived = new ArrayList<String>();

    /** Makes the key pair and the trust store, then serves until stop. */
    public AdServerStandIn(File trustStore) throws Exception {
        File dir = trustStore.getAbsoluteFile().getParentFile();
        dir.mkdirs();
        File keyStore = new File(dir, "server.p12");
        File cert = new File(dir, "server.cer");
        keyStore.delete();
        trustStore.delete();
        keytool("-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", PASSWORD);
        keytool("-exportcert", "-alias", "server", "-keystore", keyStore.getPath(), "-storepass", PASSWORD,
                "-file", cert.getPath());
        keytool("-importcert", "-noprompt", "-alias", "server", "-file", cert.getPath(), "-storetype", "PKCS12",
                "-keystore", trustStore.getPath(), "-storepass", PASSWORD);

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        final byte[] thumbnail = thumbnail();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/configuration.aspx", exchange -> {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            int count;
            synchronized (cookiesReceived) {
                cookiesReceived.add(cookie == null ? "" : cookie);
                count = cookiesReceived.size();
            }
            String expires = DateTimeFormatter.ofPattern("EEE, dd-MMM-yy HH:mm:ss 'GMT'", Locale.US)
                    .format(ZonedDateTime.now(ZoneOffset.UTC).plusDays(1));
            exchange.getResponseHeaders().add("Set-Cookie",
                    "visits=" + count + "; Expires=" + expires + "; Domain=" + HOST + "; Path=/");
            send(exchange, "text/html", answer.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/thumbnail.png", exchange -> send(exchange, "image/png", thumbnail));
        server.start();
    }

    public String thumbnailUrl() {
        return "https://" + HOST + "/thumbnail.png";
    }

    /** What the configuration request gets from now on. */
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void stop() {
        server.stop(0);
    }

    private static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<String>();
        command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        for (String arg : args) {
            command.add(arg);
        }
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
    }

    private static byte[] thumbnail() throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, 0x2e9e3e);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
