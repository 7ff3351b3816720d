/*
 * Only holds the static positionMessageFieldAccessorTable; the private constructor keeps other
 * classes from creating instances.
 */
package ajo.neuvo.position;

import com.google.b.ep;

public final class PositionProtos {

    static final ep positionMessageFieldAccessorTable = new ep();

    private PositionProtos() {
    }
}
