/*
 * Treats a long's 64 bits as an unsigned value: from returns the bits unchanged, and toString
 * prints them as unsigned base 10, so -1 prints as 18446744073709551615.
 */
package unnamed;

public abstract class UnsignedLong implements Comparable {

    public static final Companion Companion = new Companion(null);

    // the unsigned value is represented by the raw long itself
    public static long from(long value) {
        return value;
    }

    public static String toString(long value) {
        return Long.toUnsignedString(value, 10);
    }

    public static final class Companion {

        public Companion(ConstructorMarker marker) {
            this();
        }

        public Companion(){
        }

    }
}
