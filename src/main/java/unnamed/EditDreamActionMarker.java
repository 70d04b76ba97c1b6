package unnamed;

/**
 * Tag type of the synthetic constructor of DreamJournalDirections.EditDreamAction; it is only ever passed as null.
 */
public final class EditDreamActionMarker {
    private EditDreamActionMarker() {
    }
}
