/*
 * Checks that the permit SDK's HTTPS client trusts a server whose certificate it was built with,
 * while the factory's default client refuses that same server. The test makes a throwaway RSA key
 * pair with the JDK's keytool and loads it into an in-memory PKCS12 store. It then serves a fixed
 * "ok" reply over TLS on a loopback port and calls that server with both clients. The server is
 * stopped in a finally block whatever the outcome.
 */
package com.talriro.wypermitsdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.talriro.wypermitsdk.network.core.HttpClientFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

import org.junit.Test;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The permit SDK's HTTPS client: made with a server's certificate, it reaches that server, which the system's trust refuses. */
public class HttpClientFactoryTest {
    @Test
    public void aClientMadeWithTheServersCertificateTrustsItWhereTheSystemsTrustDoesNot() throws Exception {
        File keys = File.createTempFile("permit-server", ".p12");
        // createTempFile only reserves a unique path; the empty file is removed so keytool creates
        // the keystore there itself.
        keys.delete();
        char[] pass = "changeit".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "server",
                "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "changeit").inheritIO().start();
        // A non-zero exit means no keystore was written, and the test stops here.
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, pass);
        }
        // The store is now held in memory, so the file is no longer needed.
        keys.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are given, so the server presents the generated certificate; the nulls
        // leave trust managers and randomness at their defaults.
        tls.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", ex -> {
            // The length 2 matches the two bytes of "ok" written below.
            ex.sendResponseHeaders(200, 2);
            try (OutputStream out = ex.getResponseBody()) {
                out.write("ok".getBytes());
            }
        });
        server.start();
        try {
            Request request = new Request.Builder().url("https://127.0.0.1:" + server.getAddress().getPort() + "/").build();
            // Only the server's DER-encoded certificate is handed over, never the private key.
            OkHttpClient pinned = new HttpClientFactory().createClientWithCertificates(
                    new ByteArrayInputStream(store.getCertificate("server").getEncoded()));
            try (Response response = pinned.newCall(request).execute()) {
                assertEquals("ok", response.body().string());
            }
            try {
                // The handshake must fail with SSLHandshakeException because the self-signed
                // certificate is in no default trust store; success reaches fail(), and any other
                // exception escapes and fails the test.
                new HttpClientFactory().createClient().newCall(request).execute().close();
                fail("the system's trust does not know this server");
            } catch (SSLHandshakeException expected) {
                // refused
            }
        } finally {
            // A delay of 0 stops the server at once.
            server.stop(0);
        }
    }
}
