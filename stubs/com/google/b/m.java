// Stand-in for the renamed protobuf runtime's coded input, reading through com.google.protobuf.CodedInputStream.
package com.google.b;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

public class m {

    final CodedInputStream input;

    public m(CodedInputStream input) {
        this.input = input;
    }

    /**
     * Returns 0 at the end of the input.
     */
    public int a() throws IOException {
        return input.readTag();
    }

    public int n() throws IOException {
        return input.readInt32();
    }

    public float d() throws IOException {
        return input.readFloat();
    }
}
