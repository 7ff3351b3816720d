// Stand-in for the renamed protobuf runtime's coded output, writing through com.google.protobuf.CodedOutputStream.
package com.google.b;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public class o {

    final CodedOutputStream output;

    public o(CodedOutputStream output) {
        this.output = output;
    }

    public void c(int fieldNumber, int value) throws IOException {
        output.writeInt32(fieldNumber, value);
    }

    public void a(int fieldNumber, float value) throws IOException {
        output.writeFloat(fieldNumber, value);
    }

    public static int g(int fieldNumber, int value) {
        return CodedOutputStream.computeInt32Size(fieldNumber, value);
    }

    public static int b(int fieldNumber, float value) {
        return CodedOutputStream.computeFloatSize(fieldNumber, value);
    }
}
