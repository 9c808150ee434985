/*
 * Declares an abstract contract for encoding into a ByteBuffer at an offset and reporting
 * capacity, lengths, header, flags and body size.
 */
package unnamed;

import java.nio.ByteBuffer;

public abstract class ByteCodec {

    public abstract void writeTo(ByteBuffer buffer, int offset);

    public abstract int getCapacity();

    public abstract int getEncodedLength(int length);

    public abstract void reset();

    public abstract int getHeaderSize();

    public abstract int getFlags();

    public abstract int getBodySize();
}
