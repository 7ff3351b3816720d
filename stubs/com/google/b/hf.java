// Stand-in for the renamed protobuf runtime's unknown field set, kept in a com.google.protobuf.UnknownFieldSet.
package com.google.b;

import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

public class hf {

    final UnknownFieldSet fields;

    hf(UnknownFieldSet fields) {
        this.fields = fields;
    }

    public static hh a() {
        return new hh(UnknownFieldSet.newBuilder());
    }

    public static hf b() {
        return new hf(UnknownFieldSet.getDefaultInstance());
    }

    public void a(o output) throws IOException {
        fields.writeTo(output.output);
    }

    public int k() {
        return fields.getSerializedSize();
    }
}
