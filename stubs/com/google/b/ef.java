// Stand-in for the renamed protobuf runtime's generated message base.
package com.google.b;

import java.io.IOException;

public abstract class ef implements fm {

    protected ef() {
    }

    protected ef(eh builder) {
    }

    public abstract hf c();

    protected abstract ep b_();

    public abstract fy e();

    public abstract boolean j();

    public abstract void a(o output) throws IOException;

    public abstract int k();

    public abstract fn o();

    public abstract fp p();

    public abstract fm q();

    protected abstract fn b(ej parent);

    /**
     * Keeps one unknown field. Returns false on an end-group tag.
     */
    protected boolean a(m input, hh unknownFields, eb extensionRegistry, int tag) throws IOException {
        return unknownFields.builder.mergeFieldFrom(tag, input.input);
    }

    /**
     * There are no extensions to make immutable.
     */
    protected void N() {
    }
}
