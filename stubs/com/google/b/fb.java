// Stand-in for the renamed protobuf runtime's InvalidProtocolBufferException: it is one.
package com.google.b;

import com.google.protobuf.InvalidProtocolBufferException;

public class fb extends InvalidProtocolBufferException {

    public fb(String description) {
        super(description);
    }

    /**
     * Takes the partly parsed message; it is not kept.
     */
    public fb a(fm unfinishedMessage) {
        return this;
    }
}
