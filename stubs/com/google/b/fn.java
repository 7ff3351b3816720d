// Stand-in for the renamed protobuf runtime's message builder interface (new builder).
package com.google.b;

public interface fn extends fr {
}
