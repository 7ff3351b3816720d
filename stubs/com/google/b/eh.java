// Stand-in for the renamed protobuf runtime's generated message builder base.
package com.google.b;

public abstract class eh implements fn, fp {

    private final hf unknownFields = hf.b();

    protected eh() {
    }

    protected eh(ej parent) {
    }

    public hf c() {
        return unknownFields;
    }
}
