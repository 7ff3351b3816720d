// Stand-in for the renamed protobuf runtime's message parser.
package com.google.b;

import com.google.protobuf.CodedInputStream;

public abstract class fy {

    public abstract fm parsePartialFrom(m input, eb extensionRegistry) throws fb;

    public fm parseFrom(byte[] data) throws fb {
        return parsePartialFrom(new m(CodedInputStream.newInstance(data)), new eb());
    }
}
