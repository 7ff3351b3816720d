/*
 * Interface implemented by PositionMessage; it declares no members and only extends fr.
 */
package ajo.neuvo.position;

import com.google.b.fr;

public interface PositionMessageOrBuilder
    extends fr {
  
}
