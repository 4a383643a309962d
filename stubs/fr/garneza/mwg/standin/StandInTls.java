// Stand-in support (not a library): the TLS key of the server stand-ins, made with keytool when
// first needed, for 127.0.0.1 and the host names the app hard-codes. The same file serves the
// clients as trust store (javax.net.ssl.trustStore).
package fr.garneza.mwg.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StandInTls {
    public static final String PASSWORD = "standin";
    private static final String KEY_STORE_PROPERTY = "fr.garneza.mwg.standin.keyStore";
    private static File keyStore;
    private static SSLContext context;

    private StandInTls() {
    }

    /** The PKCS12 file holding the key and its certificate. */
    public static synchronized File keyStore() throws Exception {
        // One key per JVM: each Robolectric sandbox loads this class anew, while the JVM's default SSL
        // context keeps the trust store that it read first.
        String made = System.getProperty(KEY_STORE_PROPERTY);
        if (keyStore == null && made != null) {
            keyStore = new File(made);
        }
        if (keyStore == null) {
            File dir = Files.createTempDirectory("standin-tls").toFile();
            File file = new File(dir, "standin.p12");
            String keytool = System.getProperty("java.home") + File.separator + "bin"
                    + File.separator + "keytool";
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=127.0.0.1",
                    "-ext", "SAN=ip:127.0.0.1,dns:config-server.example,dns:game-server.example,"
                            + "dns:shortlinks.example,dns:invite.example,dns:dictionary-host.example,"
                            + "dns:docs.google.com",
                    "-storetype", "PKCS12", "-keystore", file.getPath(),
                    "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes());
            if (process.waitFor() != 0) {
                throw new IllegalStateException("keytool failed: " + output);
            }
            keyStore = file;
            System.setProperty(KEY_STORE_PROPERTY, file.getPath());
        }
        return keyStore;
    }

    /** The server side of TLS. */
    public static synchronized SSLContext serverContext() throws Exception {
        if (context == null) {
            KeyManagerFactory keys =
                    KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(load(), PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            context = ssl;
        }
        return context;
    }

    private static KeyStore load() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore())) {
            store.load(in, PASSWORD.toCharArray());
        }
        return store;
    }

    /** Makes the clients of this JVM trust the stand-ins' key. */
    public static void trustInThisJvm() throws Exception {
        System.setProperty("javax.net.ssl.trustStore", keyStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // The default trust, read through these properties now, on this thread, fills the JDK's trust cache:
        // when two of the app's threads first meet the new store at once, one of them can be handed the
        // certificates of the store cached before
        TrustManagerFactory trust =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init((KeyStore) null);
        // HttpsURLConnection keeps the default factory that it made first, maybe before these properties
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
    }
}
