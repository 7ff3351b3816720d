/*
 * Feeds PositionReader three length-prefixed frames from memory and checks that a malformed frame
 * stops reading while keeping what came before it. Valid batches come from PositionServer's
 * private encodeBatch, called by reflection after the vehicle lines are written to a temporary
 * file. FrameCodec's two-byte length goes before each body.
 */
package ajo.neuvo.oulu.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ajo.neuvo.oulu.model.VehicleLocation;
import ajo.neuvo.oulu.views.routevisualize.RouteSubscriber;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.SocketException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import positionserver.PositionServer;

@RunWith(RobolectricTestRunner.class)
public class PositionProtocolTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A batch as the server stand-in encodes it for routes 1 and 2 from the given vehicle lines. */
    private byte[] serverBatch(String... lines) throws Exception {
        // Each line describes one vehicle; the server reads this file and is closed by
        // try-with-resources once the batch is encoded.
        Path file = folder.newFile().toPath();
        Files.write(file, Arrays.asList(lines));
        try (PositionServer server = new PositionServer(file, 0)) {
            Method encode = PositionServer.class.getDeclaredMethod("encodeBatch", Set.class);
            encode.setAccessible(true);
            // Only routes 1 and 2 are requested.
            return (byte[]) encode.invoke(server, new HashSet<Integer>(Arrays.asList(1, 2)));
        }
    }

    private static void frame(ByteArrayOutputStream out, byte[] content) {
        // Length first as two big-endian bytes, then the body; a 3-byte body is preceded by 0 and
        // 3.
        out.write(FrameCodec.encode(content.length), 0, 2);
        out.write(content, 0, content.length);
    }

    @Test
    public void malformedFrameEndsOnlyTheReader() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RouteSubscriber subscriber = new RouteSubscriber(activity);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Two vehicles on route 1 arrive before the bad frame.
        frame(bytes, serverBatch("101 1 65.0124 25.4716", "102 1 65.02 25.48"));
        // An embedded message that claims more bytes than the frame holds.
        frame(bytes, new byte[]{10, 20, 8});
        // Route 2 appears only after the bad frame, so its absence shows that reading stopped
        // there.
        frame(bytes, serverBatch("103 2 65.03 25.49"));
        byte[] data = bytes.toByteArray();
        // Past the frames it fails as a closed socket does, not with endless -1.
        InputStream input = new InputStream() {
            int next;
            @Override
            public int read() throws IOException {
                if (next == data.length) throw new SocketException("Socket closed");
                // Masking with 0xff returns each byte as 0 to 255, so no data byte can look like
                // the -1 end-of-stream value.
                return data[next++] & 0xff;
            }
        };
        PositionReader reader = new PositionReader(activity, null, input);
        reader.setListener(subscriber);

        // run() is called directly on this thread, so all frames are handled before the
        // assertions.
        reader.run();

        // Vehicles keep frame order: 101 first, then 102 with latitude 65.02.
        List<VehicleLocation> route1 = subscriber.getVehicles(1);
        assertEquals(2, route1.size());
        assertEquals(101, route1.get(0).vehicleId);
        assertEquals(65.02f, route1.get(1).latitude, 0);
        // getVehicles gives null, not an empty list, for a route that was never reported.
        assertNull(subscriber.getVehicles(2));
    }
}
