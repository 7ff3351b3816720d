package ajo.neuvo.position;

import com.google.b.eh;
import com.google.b.ej;

/**
 * Builds a PositionMessage. Only the fields that were set, or merged from a message that had them,
 * get their presence bit.
 */
public final class PositionMessageBuilder extends eh {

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

    public PositionMessageBuilder mergeFrom(PositionMessage other) {
        if (other.hasVehicleId()) setVehicleId(other.getVehicleId());
        if (other.hasRouteId()) setRouteId(other.getRouteId());
        if (other.hasLatitude()) setLatitude(other.getLatitude());
        if (other.hasLongitude()) setLongitude(other.getLongitude());
        return this;
    }

    public PositionMessageBuilder setVehicleId(int value) {
        bitField0_ |= 0x00000001;
        vehicleId_ = value;
        return this;
    }

    public PositionMessageBuilder setRouteId(int value) {
        bitField0_ |= 0x00000002;
        routeId_ = value;
        return this;
    }

    public PositionMessageBuilder setLatitude(float value) {
        bitField0_ |= 0x00000004;
        latitude_ = value;
        return this;
    }

    public PositionMessageBuilder setLongitude(float value) {
        bitField0_ |= 0x00000008;
        longitude_ = value;
        return this;
    }

    public PositionMessage build() {
        PositionMessage result = new PositionMessage(this);
        result.bitField0_ = bitField0_;
        result.vehicleId_ = vehicleId_;
        result.routeId_ = routeId_;
        result.latitude_ = latitude_;
        result.longitude_ = longitude_;
        return result;
    }
}
