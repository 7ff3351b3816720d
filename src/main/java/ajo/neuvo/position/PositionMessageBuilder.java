/*
 * Collects PositionMessage field values together with one bit for each field that has been set;
 * create() starts an empty builder.
 */
package ajo.neuvo.position;

import com.google.b.eh;
import com.google.b.ej;

/**
 * Builder for PositionMessage. Merging takes only the fields the other message has, each with its
 * presence bit.
 */
public final class PositionMessageBuilder extends eh {

    /**
     * Presence bits: 0x1 vehicle id, 0x2 route id, 0x4 latitude, 0x8 longitude; a bit is only ever
     * set here, never cleared.
     */
    private int bitField0_;
    private int vehicleId_;
    private int routeId_;
    private float latitude_;
    private float longitude_;

    private PositionMessageBuilder() {
    }

    PositionMessageBuilder(ej parent) {
        super(parent);
    }

    static PositionMessageBuilder create() {
        return new PositionMessageBuilder();
    }

    /**
     * A field the other message lacks keeps both its old value and its old bit, so merging a
     * message that holds only latitude leaves an earlier vehicle id in place.
     */
    public PositionMessageBuilder mergeFrom(PositionMessage other) {
        if (other.hasVehicleId()) {
            bitField0_ |= 0x00000001;
            vehicleId_ = other.getVehicleId();
        }
        if (other.hasRouteId()) {
            bitField0_ |= 0x00000002;
            routeId_ = other.getRouteId();
        }
        if (other.hasLatitude()) {
            bitField0_ |= 0x00000004;
            latitude_ = other.getLatitude();
        }
        if (other.hasLongitude()) {
            bitField0_ |= 0x00000008;
            longitude_ = other.getLongitude();
        }
        return this;
    }
}
