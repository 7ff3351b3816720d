// Wire format: name is field 1 (string), timestamp field 2 (int64), vehicle ids field 3 (repeated int32).
package ajo.neuvo.position;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Sent once when a client connects, telling the server which routes to report. The vehicle ids
 * field carries the chosen route ids.
 */
public final class RegistrationMessage {

    private final String name;
    private final long timestamp;
    private final List<Integer> vehicleIds;

    private RegistrationMessage(Builder builder) {
        this.name = builder.name;
        this.timestamp = builder.timestamp;
        // The copy means a list given to setVehicleIds can change after build() without changing
        // the message.
        this.vehicleIds = new ArrayList<Integer>(builder.vehicleIds);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Writes the fields in the order 1, 2, 3, with one tag for each id rather than a packed list,
     * so ids [4, 7] give two field-3 entries.
     */
    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream output = CodedOutputStream.newInstance(bytes);
        try {
            output.writeString(1, name);
            output.writeInt64(2, timestamp);
            for (int id : vehicleIds) {
                output.writeInt32(3, id);
            }
            // Flushing pushes the coded stream's buffered bytes into the byte stream before they
            // are read out below.
            output.flush();
        } catch (IOException e) {
            // The IOException is turned into an unchecked exception so that toByteArray needs no
            // throws clause.
            throw new RuntimeException("Serializing to a byte array threw an IOException", e);
        }
        return bytes.toByteArray();
    }

    /**
     * Each setter returns the builder so calls can be chained; a timestamp never set stays 0.
     */
    public static final class Builder {
        private String name = "";
        private long timestamp;
        private List<Integer> vehicleIds = new ArrayList<Integer>();

        private Builder() {
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setVehicleIds(List<Integer> vehicleIds) {
            // Keeps the caller's list as is; the copy is made in build().
            this.vehicleIds = vehicleIds;
            return this;
        }

        public RegistrationMessage build() {
            return new RegistrationMessage(this);
        }
    }
}
