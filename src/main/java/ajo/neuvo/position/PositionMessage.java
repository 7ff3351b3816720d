/*
 * Message holding a vehicle position as four required values: vehicle id, route id, latitude and
 * longitude. The parsing constructor reads tags until tag 0, stores each known field and sets its
 * bit in bitField0_; the has methods test those bits. j() reports whether all four bits are set,
 * k() totals the encoded size of the set fields and caches it, and a(output) writes the set fields
 * followed by the unknown ones. Builders and the shared default instance come from the static
 * methods.
 */
package ajo.neuvo.position;

import com.google.b.eb;
import com.google.b.ef;
import com.google.b.eh;
import com.google.b.ej;
import com.google.b.ep;
import com.google.b.fb;
import com.google.b.fm;
import com.google.b.fn;
import com.google.b.fp;
import com.google.b.fy;
import com.google.b.hf;
import com.google.b.hh;
import com.google.b.o;

import java.io.IOException;

public  final class PositionMessage extends
    ef implements
    PositionMessageOrBuilder {
    // Use PositionMessage.newBuilder() to construct.
    private PositionMessage(eh builder) {
      super(builder);
      this.unknownFields = builder.c();
    }
    /**
     * Used only by the static block to build the default instance, so no field bit is set on it.
     */
    private PositionMessage(boolean noInit) {
      this.unknownFields = hf.b();
    }
    
    /**
     * Shared empty message; its bitField0_ stays 0, so every has method returns false on it.
     */
    private static final PositionMessage defaultInstance;
    public static PositionMessage defaultInstance() {
      return defaultInstance;
    }
    
    public PositionMessage getDefault() {
      return defaultInstance;
    }
    
    private final hf unknownFields;
    @Override
    public final hf
        c() {
      return this.unknownFields;
    }
    /**
     * Fields are zeroed first, so any field absent from the input reads as 0 and keeps its bit
     * clear. Tags that match no case go to a(...) with the local unknownFields accumulator, which
     * shadows the field, and the loop ends on tag 0 or when that call returns false.
     */
    PositionMessage(
        com.google.b.m input,
        eb extensionRegistry)
        throws fb {
      initFields();
      hh unknownFields =
          hf.a();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.a();
          // Each case's tag carries its field number in the upper bits: 8 >> 3 = 1, 16 >> 3 = 2,
          // 29 >> 3 = 3, 37 >> 3 = 4. Placing default before the numbered cases does not change
          // which case matches.
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!a(input, unknownFields,
                                         extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            case 8: {
              // Bits 0x1, 0x2, 0x4 and 0x8 stand for vehicle id, route id, latitude and longitude;
              // if a field appears twice, the last value wins.
              bitField0_ |= 0x00000001;
              vehicleId_ = input.n();
              break;
            }
            case 16: {
              bitField0_ |= 0x00000002;
              routeId_ = input.n();
              break;
            }
            case 29: {
              bitField0_ |= 0x00000004;
              latitude_ = input.d();
              break;
            }
            case 37: {
              bitField0_ |= 0x00000008;
              longitude_ = input.d();
              break;
            }
          }
        }
      } catch (fb e) {
        throw e.a(this);
      } catch (IOException e) {
        // An I/O failure is turned into the same exception type, carrying the original message.
        throw new fb(
            e.getMessage()).a(this);
      } finally {
        // Runs on success and on failure, so the unknown fields read so far are stored in the
        // field either way.
        this.unknownFields = unknownFields.a();
        N();
      }
    }
    
    @Override
    protected ep
        b_() {
      return PositionProtos.positionMessageFieldAccessorTable
          .a(PositionMessage.class, PositionMessageBuilder.class);
    }
    
    public static fy PARSER =
        new PositionMessageParser();
    
    @Override
    public fy e() {
      return PARSER;
    }
    
    /**
     * Presence mask for the four fields, one bit each as set during parsing; 0 means none is
     * present.
     */
    int bitField0_;
    // required field 1
    int vehicleId_;
    public boolean hasVehicleId() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public int getVehicleId() {
      return vehicleId_;
    }
    
    // required field 2
    int routeId_;
    public boolean hasRouteId() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public int getRouteId() {
      return routeId_;
    }
    
    // required float field 3
    float latitude_;
    public boolean hasLatitude() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public float getLatitude() {
      return latitude_;
    }
    
    // required float field 4
    float longitude_;
    public boolean hasLongitude() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    public float getLongitude() {
      return longitude_;
    }
    
    private void initFields() {
      vehicleId_ = 0;
      routeId_ = 0;
      latitude_ = 0F;
      longitude_ = 0F;
    }
    /**
     * -1 means not yet checked, 0 means a required field is missing and 1 means all four are
     * present; once set, the cached answer is returned.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean j() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;
    
      // Checks run in field order and stop at the first missing field; for example, bitField0_ of
      // 0x7 (longitude missing) returns false.
      if (!hasVehicleId()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasRouteId()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasLatitude()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasLongitude()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }
    
    @Override
    public void a(o output)
                        throws IOException {
      // Computes and caches the size before any field is written.
      k();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.c(1, vehicleId_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.c(2, routeId_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.a(3, latitude_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.a(4, longitude_);
      }
      // Unknown fields are written after the four known ones.
      c().a(output);
    }
    
    /**
     * -1 means the size has not yet been computed.
     */
    private int memoizedSerializedSize = -1;
    @Override
    public int k() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += o
          .g(1, vehicleId_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += o
          .g(2, routeId_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += o
          .b(3, latitude_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += o
          .b(4, longitude_);
      }
      // Adds the unknown fields' size, then caches the total so later calls return it at once.
      size += c().k();
      memoizedSerializedSize = size;
      return size;
    }
    
    public static PositionMessageBuilder newBuilder() { return PositionMessageBuilder.create(); }
    public PositionMessageBuilder newBuilderForType() { return newBuilder(); }
    /**
     * Starts an empty builder and passes the prototype to its mergeFrom.
     */
    public static PositionMessageBuilder newBuilder(PositionMessage prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public PositionMessageBuilder toBuilder() { return newBuilder(this); }
    
    protected PositionMessageBuilder newBuilderForType(
        ej parent) {
      PositionMessageBuilder builder = new PositionMessageBuilder(parent);
      return builder;
    }
    
    /**
     * These overrides delegate to newBuilderForType, toBuilder, getDefault and the parent-taking
     * builder constructor.
     */
    @Override
    public fn o() { return newBuilderForType(); }
    
    @Override
    public fp p() { return toBuilder(); }
    
    @Override
    public fm q() { return getDefault(); }
    
    @Override
    protected fn b(
        ej parent) {
      return newBuilderForType(parent);
    }
    
    static {
      // The noInit constructor leaves the values unset, and initFields zeroes them; bitField0_
      // stays 0.
      defaultInstance = new PositionMessage(true);
      defaultInstance.initFields();
    }
  }
