// Stand-in for the renamed protobuf runtime's message-or-builder interface.
package com.google.b;

public interface fr {
}
