/*
 * Reads the bytes field by field with CodedInputStream, parsing each field-1 entry with
 * PositionMessage.PARSER and adding the results in wire order to a list that the accessors expose.
 * A tag of 0 marks the end of input; any other field is skipped.
 */
package ajo.neuvo.position;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The positions the server sends each second: field 1, a repeated embedded PositionMessage. Other
 * fields are skipped.
 */
public final class PositionBatch {

    private final List<PositionMessage> positions;

    private PositionBatch(List<PositionMessage> positions) {
        this.positions = positions;
    }

    public static PositionBatch parseFrom(byte[] data) throws InvalidProtocolBufferException {
        List<PositionMessage> positions = new ArrayList<PositionMessage>();
        CodedInputStream input = CodedInputStream.newInstance(data);
        try {
            int tag;
            while ((tag = input.readTag()) != 0) {
                // 10 is field 1, length-delimited.
                if (tag == 10) {
                    // A malformed embedded message throws InvalidProtocolBufferException, so the
                    // whole batch is lost, including positions already read.
                    positions.add((PositionMessage) PositionMessage.PARSER.parseFrom(input.readByteArray()));
                } else if (!input.skipField(tag)) {
                    // skipField returns false on an end-group tag, so parsing stops there and
                    // keeps the positions read so far.
                    break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // InvalidProtocolBufferException is itself an IOException, so it is caught first and
            // rethrown as is, which keeps the branch below from wrapping it again.
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e);
        }
        return new PositionBatch(positions);
    }

    public int getPositionsCount() {
        return positions.size();
    }

    public List<PositionMessage> getPositionsList() {
        // Returns the internal list itself, not a copy.
        return positions;
    }
}
