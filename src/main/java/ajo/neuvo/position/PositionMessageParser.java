/*
 * Builds one PositionMessage by passing the input and extension registry straight to
 * PositionMessage's constructor, which does the actual field reading.
 */
package ajo.neuvo.position;

import com.google.b.eb;
import com.google.b.fb;
import com.google.b.fy;
import com.google.b.m;

/**
 * Parses one PositionMessage through its parsing constructor.
 */
class PositionMessageParser extends fy {

    @Override
    public PositionMessage parsePartialFrom(m input, eb extensionRegistry) throws fb {
        return new PositionMessage(input, extensionRegistry);
    }
}
