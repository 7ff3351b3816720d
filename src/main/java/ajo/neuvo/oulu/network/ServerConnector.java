/*
 * Sets up client-authenticated TLS for the position server and starts registrations through it.
 * The constructor loads the client key store and the server certificate from assets, pins trust to
 * that certificate with PinnedTrustManager and keeps the resulting socket factory for every later
 * connection. Each register call closes the previous task's socket and then starts a new
 * RegistrationTask.
 */
package ajo.neuvo.oulu.network;

import ajo.neuvo.oulu.Logger;
import ajo.neuvo.oulu.views.routevisualize.RouteSubscriber;

import android.app.Activity;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class ServerConnector {

    private RegistrationTask registrationTask;
    private final Activity activity;

    private final SSLSocketFactory socketFactory;

    public ServerConnector(Activity activity) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        this.activity = activity;
        char[] password = "KEYSTORE_PASSWORD".toCharArray();
        KeyManagerFactory kmf = KeyStoreLoader.loadKeyManagerFactory(activity, "ajn_client.bks", password);

        // The alias given here must match the one PinnedTrustManager reads below, or its pinned
        // certificate is null.
        KeyStore keyStore = KeyStoreLoader.loadCertificate(activity, "ajn_server.cer", "ajoneuvo_server");
        KeyManager[] keyManagers = kmf.getKeyManagers();
        TrustManager tm = new PinnedTrustManager(keyStore, "ajoneuvo_server");

        SSLContext ctx = SSLContext.getInstance("TLS");
        // A null SecureRandom makes the SSLContext use its default source of randomness.
        ctx.init(keyManagers, new TrustManager[]{tm}, null);
        socketFactory = ctx.getSocketFactory();
    }

    public void register(RouteSubscriber routeListener, int...vehicleIds) {
        // Null only before the first register call.
        if (registrationTask != null) {
            registrationTask.closePreviousConnection();
        }
        Logger.logDebug("AJN", "Registering "+ Arrays.toString(vehicleIds));
        registrationTask = new RegistrationTask(activity, routeListener, socketFactory, vehicleIds);
        registrationTask.execute();
    }
}
