package ch.b3nz.lucidity.data.models

/** Versions of the blog on the server; kept in the preferences as JSON to tell when to fetch again. */
data class BlogMetadata(
    val articlesEditVersion: Int = 0,
    val blogVersion: Int = 0,
) {
    /** The version the learn screen compares: a new one means the articles were edited. */
    val version: Int get() = articlesEditVersion
}
