package unnamed

/** Marks the models and the values inside them that are kept in the document database. */
interface Storable
