// Stand-in for the renamed protobuf runtime's builder parent.
package com.google.b;

public interface ej {
}
