/*
 * Checks PinnedTrustManager against three chains. The pinned server certificate from
 * ajn_server.cer is accepted. The app's own client certificate from the ajn_client.bks keystore is
 * rejected with CertificateException, and so is an empty chain.
 */
package ajo.neuvo.oulu.network;

import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

@RunWith(RobolectricTestRunner.class)
public class PinnedTrustManagerTest {

    @Test
    public void acceptsOnlyThePinnedServerCertificate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Loaded as ServerConnector loads them.
        KeyStore pinned = KeyStoreLoader.loadCertificate(context, "ajn_server.cer", "ajoneuvo_server");
        PinnedTrustManager trust = new PinnedTrustManager(pinned, "ajoneuvo_server");
        X509Certificate server = (X509Certificate) pinned.getCertificate("ajoneuvo_server");
        // The client keystore is opened with the platform's default keystore type.
        KeyStore client = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = context.getAssets().open("ajn_client.bks")) {
            client.load(in, "KEYSTORE_PASSWORD".toCharArray());
        }
        X509Certificate own = (X509Certificate) client.getCertificate("ajoneuvo_client");

        // An accepted chain returns normally; rejection shows only as a thrown exception.
        trust.checkServerTrusted(new X509Certificate[]{server}, "RSA");
        assertThrows(CertificateException.class,
                () -> trust.checkServerTrusted(new X509Certificate[]{own}, "RSA"));
        // An empty chain must be rejected rather than pass because there is nothing to check.
        assertThrows(CertificateException.class,
                () -> trust.checkServerTrusted(new X509Certificate[0], "RSA"));
    }
}
