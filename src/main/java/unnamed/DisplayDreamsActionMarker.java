package unnamed;

/**
 * Tag type of the synthetic constructor of DreamJournalDirections.DisplayDreamsAction; it is only ever passed as null.
 */
public final class DisplayDreamsActionMarker {
    private DisplayDreamsActionMarker() {
    }
}
