/*
 * Reads framed position batches from the server connection on its own thread and passes each
 * vehicle position to a RouteSubscriber. Each frame is a two-byte header, decoded by FrameCodec
 * into a byte count, followed by that many bytes of a PositionBatch message. Every entry becomes a
 * VehicleLocation sent to the listener, so setListener must be called before run. stop clears the
 * loop flag and closes the socket through ClosePositionTask; any exception ends run and is logged.
 */
package ajo.neuvo.oulu.network;

import ajo.neuvo.oulu.Logger;
import ajo.neuvo.oulu.model.VehicleLocation;
import ajo.neuvo.oulu.views.routevisualize.RouteSubscriber;
import ajo.neuvo.position.PositionBatch;
import ajo.neuvo.position.PositionMessage;

import android.app.Activity;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.net.ssl.SSLSocket;

public class PositionReader implements Runnable {

    private final Activity activity;
    private final InputStream input;
    final SSLSocket socket;

    private RouteSubscriber listener;
    private boolean running = true;

    public PositionReader(Activity activity, SSLSocket socket, InputStream input) {
        this.socket = socket;
        this.activity = activity;
        this.input = input;
    }

    private PositionBatch parseMessage(byte[] content) {
        try {
            return PositionBatch.parseFrom(content);
        } catch (InvalidProtocolBufferException e) {
            // A malformed frame becomes an unchecked exception carrying the raw bytes, which run
            // catches and logs, ending the loop.
            throw new IllegalArgumentException("Failed to parse protobuf msg:"+ Arrays.toString(content), e);
        }
    }

    public void readLoop() throws IOException {
        // The flag is only checked between frames, so a read blocked on the socket returns only
        // when data arrives or the socket is closed.
        while (running) {
            // Each message is preceded by a two-byte length header.
            byte[] header = new byte[2];
            header[0] = (byte) input.read();
            header[1] = (byte) input.read();

            int size = FrameCodec.decode(header);
            byte[] msgArray = new byte[size];
            // Bytes are read one at a time until exactly size bytes are collected; a size of zero
            // gives an empty array.
            for (int i=0;i<size;i++) {
                msgArray[i] = (byte) input.read();
            }
            PositionBatch batch = parseMessage(msgArray);
            Logger.logDebug("AJN", "pos received for:"+batch.getPositionsCount()+" vehicles.");
            for (PositionMessage position : batch.getPositionsList()) {
                int vehicleId = position.getVehicleId();
                int routeId = position.getRouteId();
                float latitude = position.getLatitude();
                float longitude = position.getLongitude();
                listener.addVehicleUpdate(new VehicleLocation(routeId, vehicleId, latitude, longitude));
            }
        }
    }

    public void setListener(RouteSubscriber listener) {
        this.listener = listener;
    }

    public void stop() {
        running = false;
        // The socket is closed on a background task, which makes a blocked read in readLoop throw
        // and end run.
        new ClosePositionTask(this).execute();
    }
    @Override
    public void run() {
        try {
            readLoop();
        } catch (Exception e) {
            Logger.logError("AJN", "Error while reading position data from server, stopping now", e);
            running = false;
        }
    }
}
