// Stand-in for the renamed protobuf runtime's message builder interface (to builder).
package com.google.b;

public interface fp extends fr {
}
