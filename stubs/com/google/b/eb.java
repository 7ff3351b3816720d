// Stand-in for the renamed protobuf runtime's extension registry; messages here have no extensions.
package com.google.b;

public class eb {
}
