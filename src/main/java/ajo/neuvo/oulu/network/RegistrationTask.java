/*
 * Opens a TLS connection to the position server, registers for a set of vehicle ids and hands the
 * connection to a PositionReader. doInBackground runs connect off the UI thread: it reads the
 * server host from shared preferences, creates the socket on port 4443 and writes one
 * length-prefixed RegistrationMessage. onPostExecute then runs onConnected on the UI thread. That
 * shows a toast if no socket was created, and otherwise stops the previous reader and starts a new
 * one on its own thread. The static receiver field is shared by all instances, so each new
 * connection stops the reader of the one before.
 */
package ajo.neuvo.oulu.network;

import ajo.neuvo.oulu.Logger;
import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.views.routevisualize.RouteSubscriber;
import ajo.neuvo.position.RegistrationMessage;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class RegistrationTask extends AsyncTask<Void, Void, Void> {

    private static PositionReader receiver = null;

    private final SSLSocketFactory socketFactory;

    final int[] ids;
    private final Activity activity;

    private final RouteSubscriber routeListener;

    /**
     * Package-visible so CloseRegistrationTask can close it; stays null if creating the socket
     * fails.
     */
    SSLSocket socket;

    public RegistrationTask(Activity activity, RouteSubscriber routeListener, SSLSocketFactory socketFactory, int[] ids) {
        this.activity = activity;
        this.socketFactory = socketFactory;
        this.routeListener = routeListener;
        this.ids = ids;
    }

    private RegistrationMessage buildRegistration(int... ids) {
        // Copies the ids into a list for setVehicleIds; an empty array gives an empty list.
        List idList = new ArrayList();
        for (int id : ids) {
            idList.add(id);
        }
        RegistrationMessage msg = RegistrationMessage.newBuilder()
                .setName("bob")
                .setTimestamp(System.currentTimeMillis())
                .setVehicleIds(idList)
                .build();
        return msg;
    }

    // Frame: two-byte length prefix followed by the serialized message.
    private void sendRegistration(OutputStream out, int... vehicleIds) throws IOException {
        RegistrationMessage registration = buildRegistration(vehicleIds);
        byte[] content = registration.toByteArray();
        Logger.logDebug("AJN", "len:"+content.length);
        // For a 10-byte message, encode returns the two header bytes that FrameCodec.decode in
        // PositionReader turns back into 10.
        byte[] len = FrameCodec.encode(content.length);
        out.write(len[0]);
        out.write(len[1]);
        out.write(content);
    }

    protected Void connect(Void... params) {
        try {
            String host = activity.getSharedPreferences("ajo.neuvo", Context.MODE_PRIVATE)
                    .getString("position_server", "203.0.113.10");
            socket = (SSLSocket) socketFactory.createSocket(host, 4443);
            sendRegistration(socket.getOutputStream(), ids);
        } catch (Exception e) {
            Logger.logError("AJN", "Failed to register:"+ Arrays.toString(ids), e);
        }
        return null;
    }

    public void closePreviousConnection() {
        new CloseRegistrationTask(this).execute();
    }
    protected void onConnected(Void value) {
        InputStream in;
        if (socket == null) {
            Logger.logWarning("AJN", "No socket initialized, not initializing update receiver");
            String errorText = activity.getResources().getString(R.string.no_server_connection);
            Toast.makeText(activity, errorText, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            in = socket.getInputStream();
        } catch (IOException e) {
            Logger.logError("AJN", "Error while opening input stream to server:"+Arrays.toString(ids) , e);
            return;
        }
        // Stopping the old reader closes its socket, so the old connection stops feeding updates
        // to its listener.
        if (receiver != null) receiver.stop();
        Logger.logDebug("AJN", "Creating new receiver");
        receiver = new PositionReader(activity, socket, in);
        receiver.setListener(routeListener);
        new Thread(receiver).start();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return connect(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onConnected(result);
    }
}
