// Stand-in for the live-vehicle position server the app registers with, fed from a plain-text file.
package positionserver;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS on 127.0.0.1, client certificate required. Each client first sends a registration frame; from
 * then on it gets, once a second, a PositionBatch frame with the vehicles of the registered routes.
 * Frames are a big-endian unsigned 16-bit length followed by the message.
 *
 * The vehicle file is read anew for each batch, one vehicle a line: vehicle id, route id,
 * latitude, longitude, separated by whitespace or commas. Blank lines are skipped.
 *
 * The key store holds the server key pair and the client certificate as trusted entry.
 */
public class PositionServer implements Runnable, Closeable {

    public static final int DEFAULT_PORT = 4443;
    public static final String DEFAULT_KEY_STORE = "stubs/positionserver/ajn_server.p12";
    private static final char[] PASSWORD = "KEYSTORE_PASSWORD".toCharArray();

    private final Path vehicleFile;
    private final SSLServerSocket serverSocket;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private volatile boolean running = true;

    /**
     * Loads the key store from DEFAULT_KEY_STORE, relative to the working directory.
     */
    public PositionServer(Path vehicleFile, int port) throws IOException, GeneralSecurityException {
        this.vehicleFile = vehicleFile;
        KeyStore keyStore = KeyStore.getInstance("pkcs12");
        try (InputStream in = Files.newInputStream(Paths.get(DEFAULT_KEY_STORE))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        serverSocket = (SSLServerSocket) ctx.getServerSocketFactory()
                .createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        serverSocket.setNeedClientAuth(true);
    }

    /**
     * Accepts clients on a background thread until close.
     */
    public void start() {
        Thread thread = new Thread(this, "position-server");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Stops accepting and closes every client connection.
     */
    @Override
    public void close() throws IOException {
        running = false;
        serverSocket.close();
        for (Socket client : clients) {
            client.close();
        }
    }

    @Override
    public void run() {
        while (running) {
            try {
                final Socket client = serverSocket.accept();
                clients.add(client);
                Thread thread = new Thread(() -> serve(client), "position-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                if (running) System.err.println("Accept failed: " + e);
            }
        }
    }

    private void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            byte[] registration = new byte[in.readUnsignedShort()];
            in.readFully(registration);
            Set<Integer> routeIds = readRouteIds(registration);
            System.out.println("Client registered for routes " + routeIds);
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            while (running) {
                byte[] batch = null;
                try {
                    batch = encodeBatch(routeIds);
                } catch (IOException | RuntimeException e) {
                    // The file may be half written while it is edited: skip this second.
                    System.err.println("Cannot read " + vehicleFile + ": " + e);
                }
                if (batch != null) {
                    out.writeShort(batch.length);
                    out.write(batch);
                    out.flush();
                }
                Thread.sleep(1000);
            }
        } catch (IOException | InterruptedException e) {
            if (running) System.out.println("Client gone: " + e);
        } finally {
            clients.remove(client);
            try {
                client.close();
            } catch (IOException e) {
                // Already closed.
            }
        }
    }

    /**
     * Route ids are field 3 of the registration, repeated int32: tag 24 one varint, tag 26 packed.
     */
    static Set<Integer> readRouteIds(byte[] registration) throws IOException {
        Set<Integer> routeIds = new HashSet<Integer>();
        CodedInputStream input = CodedInputStream.newInstance(registration);
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            if (tag == 24) {
                routeIds.add(input.readInt32());
            } else if (tag == 26) {
                int limit = input.pushLimit(input.readRawVarint32());
                while (input.getBytesUntilLimit() > 0) {
                    routeIds.add(input.readInt32());
                }
                input.popLimit(limit);
            } else if (!input.skipField(tag)) {
                break;
            }
        }
        return routeIds;
    }

    /**
     * A PositionBatch: field 1, one embedded PositionMessage per vehicle on the given routes, each
     * with vehicle id (1, int32), route id (2, int32), latitude (3, float), longitude (4, float).
     */
    byte[] encodeBatch(Set<Integer> routeIds) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream output = CodedOutputStream.newInstance(bytes);
        for (String line : Files.readAllLines(vehicleFile)) {
            if (line.trim().isEmpty()) continue;
            String[] parts = line.trim().split("[\\s,]+");
            int vehicleId = Integer.parseInt(parts[0]);
            int routeId = Integer.parseInt(parts[1]);
            float latitude = Float.parseFloat(parts[2]);
            float longitude = Float.parseFloat(parts[3]);
            if (!routeIds.contains(routeId)) continue;
            output.writeTag(1, WireFormat.WIRETYPE_LENGTH_DELIMITED);
            output.writeUInt32NoTag(CodedOutputStream.computeInt32Size(1, vehicleId)
                    + CodedOutputStream.computeInt32Size(2, routeId)
                    + CodedOutputStream.computeFloatSize(3, latitude)
                    + CodedOutputStream.computeFloatSize(4, longitude));
            output.writeInt32(1, vehicleId);
            output.writeInt32(2, routeId);
            output.writeFloat(3, latitude);
            output.writeFloat(4, longitude);
        }
        output.flush();
        return bytes.toByteArray();
    }

    /**
     * Arguments: vehicle file, then optionally the port (default 4443).
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("Usage: PositionServer VEHICLE_FILE [PORT]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        PositionServer server = new PositionServer(Paths.get(args[0]), port);
        System.out.println("Position server on 127.0.0.1:" + port + ", vehicles from " + args[0]);
        server.run();
    }
}
