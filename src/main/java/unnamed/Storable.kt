package unnamed

/**
 * Marks the models and the values inside them that are kept in the document database. They are
 * serializable, so a model can travel in navigation arguments (the editor's draftDream and dream).
 */
interface Storable : java.io.Serializable
