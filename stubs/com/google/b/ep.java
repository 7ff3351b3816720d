// Stand-in for the renamed protobuf runtime's field accessor table; it holds no accessors.
package com.google.b;

public class ep {

    public ep a(Class<?> messageClass, Class<?> builderClass) {
        return this;
    }
}
