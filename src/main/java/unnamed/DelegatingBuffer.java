/*
 * Passes each ReadBuffer call shown here straight to a wrapped buffer. A subclass can override
 * just the calls it needs to change, and the rest behave exactly like the delegate.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public abstract class DelegatingBuffer implements ReadBuffer {
    public final ReadBuffer delegate;

    public DelegatingBuffer(ReadBuffer buffer) {
        // The buffer goes through Checks.checkNotNull with the label "buf" before it is stored,
        // and the field never changes afterwards.
        this.delegate = (ReadBuffer) Checks.checkNotNull(buffer, "buf");
    }

    @Override // unnamed.ReadBuffer
    public void close() {
        // Closing the wrapper also closes the delegate, so the wrapper owns the buffer it was
        // given.
        this.delegate.close();
    }

    @Override // unnamed.ReadBuffer
    public int readUnsignedByte() {
        return this.delegate.readUnsignedByte();
    }

    @Override // unnamed.ReadBuffer
    public ReadBuffer slice(int i) {
        return this.delegate.slice(i);
    }

    public String toString() {
        // The debug string shows only the delegate, which lets nested wrappers print as a chain.
        return ObjectStrings.toStringHelper(this).add("delegate", this.delegate).toString();
    }

    @Override // unnamed.ReadBuffer
    public void writeTo(OutputStream outputStream, int i) throws IOException {
        this.delegate.writeTo(outputStream, i);
    }

    @Override // unnamed.ReadBuffer
    public void readBytes(ByteBuffer byteBuffer) {
        this.delegate.readBytes(byteBuffer);
    }

    @Override // unnamed.ReadBuffer
    public int readableBytes() {
        return this.delegate.readableBytes();
    }

    @Override // unnamed.ReadBuffer
    public void readBytesInto(byte[] dest, int i, int i2) {
        this.delegate.readBytesInto(dest, i, i2);
    }

    /**
     * Mark support and reset come entirely from the delegate, so any position a subclass tracks
     * itself is not rewound by reset.
     */
    @Override // unnamed.ReadBuffer
    public boolean markSupported() {
        return this.delegate.markSupported();
    }

    @Override // unnamed.ReadBuffer
    public void reset() {
        this.delegate.reset();
    }

    @Override // unnamed.ReadBuffer
    public void skipBytes(int i) {
        this.delegate.skipBytes(i);
    }
}
