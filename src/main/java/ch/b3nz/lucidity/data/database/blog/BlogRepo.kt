/*
 * Stores blog articles and article categories as Couchbase Lite documents in one "articles"
 * collection and tells them apart by a "type" property. Reads use queries that select the document
 * id plus the whole document body; resultToMap merges these into one map with an "_id" key, from
 * which the models are built. The get, create and update functions run their work on
 * Dispatchers.IO. saveArticles and saveArticleCategories reconcile an incoming list against the
 * stored one: they keep or update matches, create unknown items and purge stored items missing
 * from the input.
 */
package ch.b3nz.lucidity.data.database.blog

import ch.b3nz.lucidity.data.database.Repo
import ch.b3nz.lucidity.data.models.Article
import ch.b3nz.lucidity.data.models.ArticleCategory
import com.couchbase.lite.Collection
import com.couchbase.lite.DataSource
import com.couchbase.lite.Database
import com.couchbase.lite.Expression
import com.couchbase.lite.Meta
import com.couchbase.lite.MutableDocument
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.Result
import com.couchbase.lite.SelectResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.Analytics
import unnamed.DatabaseProvider

object BlogRepo {

    private val dispatcher = Dispatchers.IO

    private val database: Database
        get() = DatabaseProvider.getDatabase()

    /**
     * Looked up through createCollection on every access instead of being cached, so each query
     * and save uses the database DatabaseProvider returns at that moment.
     */
    private val articlesCollection: Collection
        get() {
            return database.createCollection("articles")
        }

    /**
     * Column 0 of each result row is the document id and column 1 the full document dictionary,
     * and resultToMap reads them by exactly these positions.
     */
    private val articlesQuery
        get() = QueryBuilder.select(SelectResult.expression(Meta.id), SelectResult.all())
            .from(DataSource.collection(this.articlesCollection))
            .where(
                Expression.property("type").equalTo(Expression.string("article"))
            )

    private val articleCategoriesQuery
        get() = QueryBuilder.select(SelectResult.expression(Meta.id), SelectResult.all())
            .from(DataSource.collection(this.articlesCollection))
            .where(
                Expression.property("type").equalTo(Expression.string("articleCategory"))
            )


    /**
     * Filters on both the type and the slug, so a category document with a matching slug property
     * is never returned.
     */
    private fun articleBySlugQuery(
        articleSlug: String
    ) = QueryBuilder.select(SelectResult.expression(Meta.id), SelectResult.all())
        .from(DataSource.collection(this.articlesCollection))
        .where(
            Expression.property("type").equalTo(Expression.string("article"))
                .and(Expression.property("articleSlug").equalTo(Expression.string(articleSlug)))
        )

    private fun getDocument(docId: String): com.couchbase.lite.Document? {
        return articlesCollection.getDocument(docId)
    }

    /**
     * Copies the document content, adds its id under "_id", then hands the map to
     * Repo.serializeBlobs with false.
     */
    private fun documentToMap(document: com.couchbase.lite.Document): Map<String, Any?> {
        val data: MutableMap<String, Any?> = document.toMap()
        data["_id"] = document.id

        return with(Repo) { data.serializeBlobs(false) }
    }

    private fun resultToMap(result: Result, deleted: Boolean = false): Map<String, Any?> {
        // The non-null assertions rely on the select order above, where column 1 is always a
        // dictionary and column 0 always the id string.
        val data = result.getDictionary(1)!!.toMap()
        val id = result.getString(0)!!
        data["_id"] = id

        return with(Repo) { data.serializeBlobs(deleted) }
    }

    internal suspend fun createArticle(article: Article): String {
        return withContext(dispatcher) {
            "BlogRepo: creating article ${article.typeProperty}"
            // The new document's id is taken from articleId and copied into documentId before
            // toMap is called.
            val newArticle = MutableDocument(article.articleId)
            article.documentId = newArticle.id
            newArticle.setData(article.toMap())
            try {
                articlesCollection.save(newArticle)
                "BlogRepo: created article ${article.typeProperty} with id = ${newArticle.id}"
            } catch (e: Exception) {
                throw e
            }
            newArticle.id
        }
    }

    internal suspend fun createArticleCategory(category: ArticleCategory): String {
        return withContext(dispatcher) {
            "BlogRepo: creating article category ${category.categoryId}"
            // Categories are keyed by categoryId, so a categoryId that is already stored names the
            // same document.
            val newArticleCategory = MutableDocument(category.categoryId)
            category.documentId = newArticleCategory.id
            newArticleCategory.setData(category.toMap())
            try {
                articlesCollection.save(newArticleCategory)
                "BlogRepo: created article category ${category.typeProperty} with id = ${newArticleCategory.id}"
            } catch (e: Exception) {
            }
            newArticleCategory.id
        }
    }

    internal suspend fun getArticle(docId: String): Article? {
        return withContext(dispatcher) {
            // Yields null when no document has this id.
            getDocument(docId)?.let { document -> Article(documentToMap(document)) }
        }
    }

    internal suspend fun getArticleBySlug(articleSlug: String): Article? {
        return withContext(dispatcher) {
            var article: Article? = null

            try {
                val query = articleBySlugQuery(articleSlug)
                // Only the first matching row is used; a failing query is printed and also yields
                // null, the same result as no match.
                article = query.execute().map { result -> Article(resultToMap(result)) }.firstOrNull()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            article
        }
    }

    internal suspend fun getArticleCategories(): List<ArticleCategory>? {
        return withContext(dispatcher) {
            // Stays null when the query throws, so callers can tell a failed read from an empty
            // store.
            var articles: List<ArticleCategory>? = null

            try {
                articles =
                    articleCategoriesQuery.execute().map { result -> ArticleCategory(resultToMap(result)) }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                Analytics.recordException(e)
            }

            articles
        }
    }

    internal suspend fun getArticles(): List<Article>? {
        return withContext(dispatcher) {
            var articles: List<Article>? = null

            try {
                articles =
                    articlesQuery.execute().map { result -> Article(resultToMap(result)) }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                Analytics.recordException(e)
            }

            articles
        }
    }

    internal suspend fun saveArticleCategories(categories: List<ArticleCategory>): List<ArticleCategory> {
        if (categories.isEmpty()) {
            return listOf()
        }

        val newIds = categories.map { it.documentId }.toSet()
        val currentCategories = getArticleCategories()
        val currentIds: Set<String> = currentCategories?.map { it.documentId }?.toSet()
            ?: setOf()

        // Purges stored categories whose document id is absent from the input; if the read failed,
        // currentIds is empty and nothing is purged.
        for (id in currentIds) {
            if (!newIds.contains(id)) {
                articlesCollection.purge(id)
            }
        }

        val updatedCategories = mutableListOf<ArticleCategory>()

        for (category in categories) {
            // Only categories not yet stored are created, and stored ones are passed through
            // without rewriting. Example: stored {a, b}, input {b, c} purges a, keeps b and
            // creates c. When the read failed, nothing is created.
            if (currentCategories != null && currentCategories.find { current -> current.documentId == category.documentId } == null) {
                val id = createArticleCategory(category)
                category.documentId = id
            }

            updatedCategories.add(category)
        }

        return updatedCategories
    }

    /**
     * Articles are matched by articleId, not by documentId.
     */
    internal suspend fun saveArticles(articles: List<Article>, fresh: Boolean): List<Article> {
        if (articles.isEmpty()) {
            return listOf()
        }

        val retrievedArticles = getArticles()
        val oldArticles: MutableMap<String, Article> = retrievedArticles?.associateBy { it.articleId }?.toMutableMap() ?: mutableMapOf()
        // Also true when getArticles failed, because the map then starts empty.
        val handleAsFreshData = oldArticles.isEmpty()

        for (article in articles) {
            // Removing each match leaves only stored articles that are absent from the input in
            // the map, and the purge loop below works on these.
            val existingArticle = oldArticles.remove(article.articleId)
            if (existingArticle != null) {
                // Keeps the stored document id and the stored isNew flag, so an update never
                // changes whether an article counts as new.
                article.documentId = existingArticle.documentId
                article.isNew = existingArticle.isNew
                updateArticle(article)

                "BlogRepo: Updated Article ${article.documentId}"
            } else {
                // Articles only count as new when the store already held articles
                article.isNew = (fresh && !handleAsFreshData)
                createArticle(article)

                "BlogRepo: Created Article ${article.documentId}"
            }
        }

        // Each purge is attempted on its own; a failure is printed and recorded, and the loop goes
        // on with the remaining articles.
        oldArticles.values.forEach { removedArticle ->
            try {
                articlesCollection.purge(removedArticle.documentId)

                "BlogRepo: Purged Article ${removedArticle.documentId}"
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                Analytics.recordException(e)
            }
        }

        // Returns the input list itself, with documentId and isNew now set on each article.
        return articles
    }

    internal suspend fun updateArticle(article: Article) {
        withContext(dispatcher) {

            // A missing document ends the update without saving anything.
            val updatedArticle = getDocument(article.documentId)?.toMutable() ?: return@withContext
            val updatedArticleData: MutableMap<String, Any> = HashMap()

            // Stored values are copied first and article.toMap() is laid over them, so fields that
            // toMap does not produce keep their stored values.
            if (updatedArticle.revisionID != null) {
                updatedArticle.keys.forEach { key ->
                    updatedArticle.getValue(key)?.let { t -> updatedArticleData[key] = t }
                }
            }

            updatedArticleData.putAll(article.toMap())

            try {
                // setData replaces the whole document body, which is why the merged map is built
                // first.
                updatedArticle.setData(updatedArticleData)
                articlesCollection.save(updatedArticle)
                "BlogRepo: Updated Article ${article.documentId}"
            } catch (e: Exception) {
            }
        }
    }
}
