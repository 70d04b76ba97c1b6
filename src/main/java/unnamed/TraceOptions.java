package unnamed;

import java.util.Arrays;

/**
 * Immutable wrapper around one flags byte. Equality and hash depend only on that byte, and only
 * the 0x1 bit has a name here.
 */
public final class TraceOptions {

  private static final byte SAMPLED = 0x1;
  /**
   * No bits set, so isSampled() is false.
   */
  public static final TraceOptions DEFAULT = TraceOptions.of((byte) 0);

  public final byte flags;

  public TraceOptions(byte flags) {
    this.flags = flags;
  }

  public static Builder builder() {
    return new Builder((byte) 0);
  }

  public static TraceOptions of(byte flags) {
    return new TraceOptions(flags);
  }

  public boolean isSampled() {
    return hasFlag(SAMPLED);
  }

  /**
   * True if any bit of flag is set, so a multi-bit mask matches on any one of them. A zero mask
   * always gives false.
   */
  public final boolean hasFlag(int flag) {
    return (flag & flags) != 0;
  }

  /**
   * Returns {@code boolean} whether object has the same state (all fields) of {@code this} or not.
   *
   * @param obj the given object.
   * @return {@code boolean} whether object has the same state of {@code this} or not.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof TraceOptions)) {
      return false;
    }
    TraceOptions other = (TraceOptions) obj;
    return flags == other.flags;
  }

  /**
   * Returns the hashcode based on all fields.
   *
   * @return the hashcode based on all fields.
   */
  @Override
  public int hashCode() {
    // Hashes a one-element array holding flags, so equal flags always give equal hashes.
    byte[] a = new byte[1];
    a[0] = flags;
    return Arrays.hashCode(a);
  }

  @Override
  public String toString() {
    return "TraceOptions{" + "sampled=" + isSampled() + "}";
  }

  public static final class Builder {

    public byte flags;

    public Builder(byte flags) {
      this.flags = flags;
    }

    public Builder setSampled(boolean sampled) {
      if (sampled) {
        flags |= SAMPLED;
      } else {
        // Clears only the sampled bit and leaves the others as they are.
        flags &= ~SAMPLED;
      }
      return this;
    }

    public TraceOptions build() {
      return TraceOptions.of(this.flags);
    }
  }
}
