/*
 * Builds OkHttp clients whose TLS trust comes either from the platform's default trust store or
 * from X.509 certificates read from caller-supplied streams. Both public methods obtain one
 * X509TrustManager and build a TLS SSLContext from it. They then give the builder that context's
 * socket factory together with the same trust manager. Both set a 10-second connect and write
 * timeout and a 30-second read timeout, and store the built client in a field, replacing any
 * earlier one.
 */
package com.talriro.wypermitsdk.network.core;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class HttpClientFactory {

    /**
     * Set by both public methods to the client they just built; each call builds a new client
     * rather than reusing this one.
     */
    private OkHttpClient client;

    private KeyStore createKeyStore(char[] password)
            throws KeyStoreException, NoSuchAlgorithmException, CertificateException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream initializes an empty key store of the platform default
            // type; the IOException this call declares is rethrown as an AssertionError instead of
            // being passed to callers.
            keyStore.load(null, password);
            return keyStore;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * 使用系统默认的证书校验
     */
    private X509TrustManager createDefaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory fall back to the platform's default trusted
        // certificates.
        trustManagerFactory.init((KeyStore) null);
        TrustManager[] trustManager = trustManagerFactory.getTrustManagers();
        // OkHttp's sslSocketFactory(factory, trustManager) takes a single X509TrustManager, so a
        // result with more than one manager, or with a non-X.509 one, is rejected.
        if (trustManager.length != 1 || !(trustManager[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManager));
        }
        return (X509TrustManager) trustManager[0];
    }

    /**
     * Reads every certificate from each stream into a fresh key store and returns an
     * X509TrustManager built from only those certificates. A stream yielding no certificates
     * raises IllegalArgumentException; the streams are not closed here, so the caller still owns
     * them.
     */
    private X509TrustManager createTrustManager(InputStream... inputStream)
            throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        // Put the certificates a key store.
        char[] password = "password".toCharArray();
        KeyStore keyStore = createKeyStore(password);
        int index = 0;
        for (InputStream in : inputStream) {
            Collection<? extends Certificate> certificates = certificateFactory.generateCertificates(in);
            if (certificates.isEmpty()) {
                throw new IllegalArgumentException("expected non-empty set of trusted certificates");
            }
            for (Certificate certificate : certificates) {
                // Aliases keep counting across streams: a first stream with two certificates gives
                // "0" and "1", and a second with one gives "2", so no entry overwrites another.
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, certificate);
            }
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore, password);
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        TrustManager[] trustManager = trustManagerFactory.getTrustManagers();
        if (trustManager.length != 1 || !(trustManager[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManager));
        }
        return (X509TrustManager) trustManager[0];
    }

    /**
     * 创建客户端
     */
    public OkHttpClient createClient() {
        X509TrustManager trustManager;
        SSLSocketFactory sslSocketFactory;
        try {
            trustManager = createDefaultTrustManager();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] { trustManager }, null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // Any setup failure reaches the caller as an unchecked RuntimeException wrapping the
            // original cause.
            throw new RuntimeException(e);
        }

        this.client = new OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory, trustManager)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        return this.client;
    }

    public OkHttpClient createClientWithCertificates(InputStream... inputStream) {
        X509TrustManager trustManager;
        SSLSocketFactory sslSocketFactory;
        try {
            // Same steps as createClient, with trust taken from the supplied certificates; passing
            // no streams leaves the key store empty.
            trustManager = createTrustManager(inputStream);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] { trustManager }, null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }

        this.client = new OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory, trustManager)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        return this.client;
    }
}
