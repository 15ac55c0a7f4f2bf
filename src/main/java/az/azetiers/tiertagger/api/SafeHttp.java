/*
 * Sends the mod's HTTP requests through one of two lazily built shared HttpClients, which differ
 * only in the trust material of their TLS context. sendAsync and send check preferFallback first,
 * then use the primary client, and on a TLS-looking failure they record the root cause in tlsNote
 * and repeat the same request on the fallback client. A successful fallback sets preferFallback,
 * which steers every later call straight to that client. Client creation is double-checked under
 * one shared LOCK, and a client that failed to build stays null, so the next call tries to build
 * it again.
 */
package az.azetiers.tiertagger.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.time.Duration;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManagerFactory;

/**
 * Shared HTTP entry point for the whole mod.
 *
 * <p>Two shared clients are kept:</p>
 * <ol>
 *   <li>primary – default SSLContext;</li>
 *   <li>fallback – a context whose trust store is the JDK's cacerts plus the
 *       PEM bundles shipped with the mod.</li>
 * </ol>
 * <p>{@link #sendAsync}/{@link #send} try the primary client first; on a TLS-shaped
 * failure they retry with the fallback client and, once that succeeds, remember the
 * choice globally.</p>
 */
public final class SafeHttp {

    /**
     * Stays null if building threw, which routes callers to the fallback client.
     */
    private static volatile HttpClient primary;
    private static volatile HttpClient fallback;
    /**
     * Once true, later calls of sendAsync and send go straight to the fallback client; nothing in
     * the class sets it back to false.
     */
    private static final AtomicBoolean preferFallback = new AtomicBoolean(false);
    private static final Object LOCK = new Object();

    /** One-line description of the last TLS failure that triggered the fallback. */
    public static volatile String tlsNote = null;

    private SafeHttp() {}

    /** Drop-in for {@code client.sendAsync(req, handler)} – returns a future. */
    public static <T> CompletableFuture<HttpResponse<T>> sendAsync(HttpRequest req, HttpResponse.BodyHandler<T> handler) {
        // If the fallback cannot be built, control falls through to the primary path despite the
        // flag.
        if (preferFallback.get()) {
            HttpClient fb = fallbackClient();
            if (fb != null) return fb.sendAsync(req, handler);
        }
        HttpClient pri = primaryClient();
        if (pri == null) {
            HttpClient fb = fallbackClient();
            if (fb != null) { preferFallback.set(true); return fb.sendAsync(req, handler); }
            return CompletableFuture.failedFuture(new SSLException("No usable SSL context"));
        }
        // handle returns a future of a future in both outcomes so the retry can itself stay
        // asynchronous; thenCompose(f -> f) flattens it back to a single future.
        return pri.sendAsync(req, handler).handle((resp, err) -> {
            if (err == null) return CompletableFuture.<HttpResponse<T>>completedFuture(resp);
            if (isTls(err)) {
                HttpClient fb = fallbackClient();
                if (fb != null) {
                    markTlsProblem(err);
                    // preferFallback is set only when the retry succeeds, so a failing fallback
                    // does not pin later requests to it; the caller then sees the retry's error,
                    // not the first one.
                    return fb.sendAsync(req, handler).whenComplete((r2, e2) -> {
                        if (e2 == null) preferFallback.set(true);
                    });
                }
            }
            return CompletableFuture.<HttpResponse<T>>failedFuture(err);
        }).thenCompose(f -> f);
    }

    /** Synchronous twin – same retry-on-TLS logic. May throw IOException. */
    public static <T> HttpResponse<T> send(HttpRequest req, HttpResponse.BodyHandler<T> handler)
            throws IOException, InterruptedException {
        if (preferFallback.get()) {
            HttpClient fb = fallbackClient();
            if (fb != null) return fb.send(req, handler);
        }
        HttpClient pri = primaryClient();
        if (pri == null) {
            HttpClient fb = fallbackClient();
            if (fb == null) throw new IOException("No usable SSL context");
            preferFallback.set(true);
            return fb.send(req, handler);
        }
        try {
            return pri.send(req, handler);
        } catch (IOException e) {
            // Only IOException is retried; InterruptedException propagates from pri.send
            // unchanged.
            if (!isTls(e)) throw e;
            HttpClient fb = fallbackClient();
            if (fb == null) throw e;
            markTlsProblem(e);
            HttpResponse<T> r = fb.send(req, handler);
            // As in sendAsync, the flag is set only after success; an IOException from fb.send
            // leaves it untouched.
            preferFallback.set(true);
            return r;
        }
    }

    /** Walks the cause chain looking for any security-shaped exception. */
    public static boolean isTls(Throwable t) {
        // The step stops when getCause returns null or the same object, so a self-referencing
        // cause cannot loop forever. Example: an IOException wrapping an SSLHandshakeException
        // returns true at the second link.
        for (; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (t instanceof SSLException || t instanceof GeneralSecurityException) return true;
            String m = t.getMessage();
            if (m != null) {
                // Locale.ROOT keeps lowercasing independent of the default locale. Matching the
                // message catches wrapped errors whose types are not security exceptions but whose
                // text mentions PKIX or a handshake.
                String lm = m.toLowerCase(Locale.ROOT);
                if (lm.contains("pkix") || lm.contains("certification path")
                        || lm.contains("handshake") || lm.contains("trustanchors")) return true;
            }
        }
        return false;
    }

    private static HttpClient primaryClient() {
        // Reads the volatile field without locking; the second null check inside LOCK keeps two
        // threads from both building a client.
        HttpClient c = primary;
        if (c != null) return c;
        synchronized (LOCK) {
            if (primary == null) {
                try { primary = baseBuilder().build(); }
                catch (Throwable t) { System.err.println("[AzeTiers] default HttpClient unavailable: " + t); }
            }
            return primary;
        }
    }

    private static HttpClient fallbackClient() {
        HttpClient c = fallback;
        if (c != null) return c;
        synchronized (LOCK) {
            if (fallback == null) {
                try {
                    fallback = baseBuilder().sslContext(buildTrustedContext()).build();
                    System.out.println("[AzeTiers] TLS fallback client ready (own trust store)");
                }
                catch (Throwable t) { System.err.println("[AzeTiers] TLS fallback unavailable: " + t); }
            }
            return fallback;
        }
    }

    private static HttpClient.Builder baseBuilder() {
        // Both clients share these settings, so a retry differs from the first attempt only in
        // trust: a 10-second connect timeout, and redirects followed except from HTTPS to HTTP.
        return HttpClient.newBuilder()
                .connectTimeout(Duration.ofSeconds(10))
                .followRedirects(HttpClient.Redirect.NORMAL);
    }

    private static void markTlsProblem(Throwable err) {
        Throwable root = err;
        while (root.getCause() != null && root.getCause() != root) root = root.getCause();
        tlsNote = root.getClass().getSimpleName() + (root.getMessage() != null ? ": " + root.getMessage() : "");
        System.err.println("[AzeTiers] TLS problem with launcher JVM, switching to bundled trust store — " + tlsNote);
    }

    /**
     * Fallback trust store = JDK default cacerts + the PEM bundles shipped with the mod.
     */
    private static SSLContext buildTrustedContext() throws Exception {
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) initialises an empty store; without it setCertificateEntry would throw.
        ks.load(null, null);
        int n = 0;
        // The running total is passed as offset so alias numbers keep counting up across both
        // sources.
        n += importJdkCacerts(ks, n);
        n += importBundledPems(ks, n);
        // With no certificates at all the build fails; fallbackClient logs this and leaves
        // fallback null.
        if (n == 0) throw new IllegalStateException("no CA certificates found");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; only the trust side is
        // customised.
        ctx.init(null, tmf.getTrustManagers(), new SecureRandom());
        return ctx;
    }

    private static int importJdkCacerts(KeyStore into, int offset) {
        try {
            // If java.home is unset, the empty default makes this the relative path
            // lib/security/cacerts.
            Path cacerts = Path.of(
                    System.getProperty("java.home", ""), "lib", "security", "cacerts");
            if (!Files.exists(cacerts)) return 0;
            // try PKCS12 then JKS
            KeyStore jdk = null;
            try (InputStream in = Files.newInputStream(cacerts)) {
                // PKCS12 is tried first without a password; on any failure the file is reopened,
                // because the first stream may be partly consumed, and read again as JKS.
                jdk = KeyStore.getInstance("PKCS12"); jdk.load(in, null);
            } catch (Exception first) {
                try (InputStream in2 = Files.newInputStream(cacerts)) {
                    jdk = KeyStore.getInstance("JKS"); jdk.load(in2, "changeit".toCharArray());
                } catch (Exception second) { return 0; }
            }
            int n = 0;
            Enumeration<String> aliases = jdk.aliases();
            while (aliases.hasMoreElements()) {
                String a = aliases.nextElement();
                Certificate cert = jdk.getCertificate(a);
                // Aliases without a certificate are skipped, and n counts only the entries copied.
                if (cert != null) into.setCertificateEntry("jdk-" + (offset + n++), cert);
            }
            // Any failure returns 0, so the JDK store is optional and the bundled PEMs alone can
            // pass the n check.
            return n;
        } catch (Exception e) { return 0; }
    }

    private static int importBundledPems(KeyStore into, int offset) {
        int n = 0;
        for (String res : new String[]{"/assets/azetiers/certs/cacert.pem",
                                        "/assets/azetiers/certs/isrg-root-x1.pem",
                                        "/assets/azetiers/certs/isrg-root-x2.pem"}) {
            // A missing resource is skipped; a bundle that fails to parse is dropped as a whole
            // while the other bundles still load.
            try (InputStream in = SafeHttp.class.getResourceAsStream(res)) {
                if (in == null) continue;
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                // generateCertificates reads every certificate in the stream, so one PEM bundle
                // can supply many CAs.
                Collection<? extends Certificate> certs = cf.generateCertificates(in);
                for (Certificate c : certs) {
                    try {
                        into.setCertificateEntry("azetiers-" + (offset + n++), c);
                    } catch (Exception skipped) { /* rejected entry – ignore */ }
                }
            } catch (Exception ignored) { /* unreadable bundle – non-fatal */ }
        }
        return n;
    }
}
