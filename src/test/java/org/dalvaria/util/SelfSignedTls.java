package org.dalvaria.util;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/** TLS for the test servers that stand in for the app's fixed HTTPS hosts (mapped to 127.0.0.1 in src/test/resources/hosts). */
public final class SelfSignedTls {
    private static final Map<String, SSLContext> CONTEXTS = new HashMap<String, SSLContext>();
    private static final SSLSocketFactory DEFAULT_FACTORY = HttpsURLConnection.getDefaultSSLSocketFactory();

    private SelfSignedTls() {
    }

    /**
     * Starts an HTTPS server for host on 127.0.0.1:443 that hands path to handler; HTTPS connections
     * trust it until {@link #stop}.
     */
    public static HttpsServer serve(String host, String path, HttpHandler handler) throws Exception {
        SSLContext context = forHost(host);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext(path, handler);
        server.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        return server;
    }

    /** Stops a server from {@link #serve} and gives HTTPS connections their default trust back. */
    public static void stop(HttpsServer server) {
        server.stop(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(DEFAULT_FACTORY);
    }

    /** A TLS context whose key and only trusted certificate are a self-signed one for host, made once per run. */
    public static synchronized SSLContext forHost(String host) throws Exception {
        SSLContext cached = CONTEXTS.get(host);
        if (cached != null) {
            return cached;
        }
        File store = File.createTempFile("tls", ".p12");
        store.delete();
        store.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "host", "-keyalg", "EC",
                "-dname", "CN=" + host, "-ext", "SAN=dns:" + host, "-validity", "2",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret", "-keypass", "secret")
                .redirectErrorStream(true).start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed for " + host);
        }
        char[] pass = "secret".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, pass);
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("host", keys.getCertificate("host"));
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        CONTEXTS.put(host, context);
        return context;
    }
}
