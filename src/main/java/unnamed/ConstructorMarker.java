package unnamed;

/**
 * Tag type of the synthetic constructor of DisplayDreamsFragmentArgs; it is only ever passed as null.
 */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
