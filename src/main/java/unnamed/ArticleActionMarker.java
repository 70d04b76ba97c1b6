package unnamed;

/**
 * Tag type of the synthetic constructor of DreamJournalDirections.ArticleAction; it is only ever passed as null.
 */
public final class ArticleActionMarker {
    private ArticleActionMarker() {
    }
}
