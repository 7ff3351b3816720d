/*
 * Builds the key material for the client's TLS setup from files in the app's assets.
 * loadCertificate reads one X.509 certificate into a fresh in-memory key store under a chosen
 * alias. loadKeyManagerFactory loads a password-protected key store and wraps it in a
 * KeyManagerFactory. ServerConnector uses the first as the trust source for PinnedTrustManager and
 * the second for the client's own key managers.
 */
package ajo.neuvo.oulu.network;

import ajo.neuvo.oulu.Logger;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;

public class KeyStoreLoader {

    public static KeyStore loadCertificate(Context context, String certificatePath, String newAlias) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");

        Certificate ca;
        InputStream currentCertificateStream = context.getAssets().open(certificatePath);
        InputStream caInput = new BufferedInputStream(currentCertificateStream);
        try {
            ca = cf.generateCertificate(caInput);
            Logger.logDebug("AJN", "ca=" + ((X509Certificate) ca).getSubjectDN());
        } finally {
            // Closing the buffered wrapper also closes the asset stream beneath it.
            caInput.close();
        }

        // Create a KeyStore containing our trusted CAs
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream creates an empty store, which must happen before
        // setCertificateEntry can add an entry.
        keyStore.load(null, null);
        keyStore.setCertificateEntry(newAlias, ca);
        return keyStore;
    }


    public static KeyManagerFactory loadKeyManagerFactory(Context context, String file, char[] password) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        InputStream cert = context.getAssets().open(file);
        // The same password unlocks the store file here and recovers the private keys in init
        // below.
        ks.load(cert, password);

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        return kmf;
    }
}
