// Stand-in for the renamed protobuf runtime's unknown field set builder.
package com.google.b;

import com.google.protobuf.UnknownFieldSet;

public class hh {

    final UnknownFieldSet.Builder builder;

    hh(UnknownFieldSet.Builder builder) {
        this.builder = builder;
    }

    public hf a() {
        return new hf(builder.build());
    }
}
