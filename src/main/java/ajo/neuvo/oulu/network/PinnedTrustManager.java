/*
 * Decides whether a TLS peer is trusted by comparing its leaf certificate with the certificates in
 * a given key store. The constructor indexes every certificate in the store by subject name.
 * Client and server checks both run verifyPeer, which looks the leaf up by that name, requires
 * identical encoded public keys and then checks the stored certificate's validity period. Only the
 * certificate under the pinned alias is reported as an accepted issuer.
 */
package ajo.neuvo.oulu.network;

import ajo.neuvo.oulu.Logger;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.X509TrustManager;

public class PinnedTrustManager implements X509TrustManager {
    /**
     * Keyed by the subject's X.500 name string; a later alias with the same subject replaces an
     * earlier one.
     */
    private final Map certificatesByName = new HashMap();
    private final X509Certificate trustedCertificate;
    
    public PinnedTrustManager(KeyStore certificateStore, String pinnedCertAlias) throws KeyStoreException {
        // A missing alias leaves this null, and getAcceptedIssuers then returns an array holding
        // null.
        trustedCertificate = (X509Certificate) certificateStore.getCertificate(pinnedCertAlias);
        for (String topAlias : Collections.list(certificateStore.aliases())) {
            X509Certificate cert = (X509Certificate) certificateStore.getCertificate(topAlias);
            certificatesByName.put(cert.getSubjectX500Principal().getName(), cert);
        }
    }

    // The peer's leaf certificate must match a stored certificate by subject name and public key.
    private void verifyPeer(X509Certificate[] chain) throws CertificateException {
        if (chain.length < 1) throw new CertificateException("Invalid cert chain length");
        String subjectName = chain[0].getSubjectX500Principal().getName();
        X509Certificate storedCertificate = (X509Certificate) certificatesByName.get(subjectName);

        if (storedCertificate == null) throw new CertificateException("Untrusted peer certificate");

        // Comparing encoded keys rather than whole certificates lets a reissued certificate with
        // the same key pair still match.
        if (!Arrays.equals(chain[0].getPublicKey().getEncoded(), storedCertificate.getPublicKey().getEncoded())) {
            throw new CertificateException("Invalid peer certificate");
        }

        // Validity is checked on the stored copy, not on the certificate the peer sent.
        storedCertificate.checkValidity();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String kexType) throws CertificateException {
        Logger.logDebug("AJN", "checking client trust");
        verifyPeer(chain);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String kexType) throws CertificateException {
        Logger.logDebug("AJN", "checking server trust");
        verifyPeer(chain);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        Logger.logDebug("AJN", "accepted issuers called:"+trustedCertificate);
        return new X509Certificate[]{trustedCertificate};

    }
}
