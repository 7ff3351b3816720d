// Stand-in for the renamed protobuf runtime's message interface.
package com.google.b;

public interface fm extends fr {
}
