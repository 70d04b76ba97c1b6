package ch.b3nz.lucidity.data.database

import ch.b3nz.lucidity.data.models.Symbol
import ch.b3nz.lucidity.data.models.TaskAssociation
import com.couchbase.lite.DataSource
import com.couchbase.lite.Expression
import com.couchbase.lite.Join
import com.couchbase.lite.Meta
import com.couchbase.lite.Ordering
import com.couchbase.lite.Query
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.SelectResult

/**
 * The repository's queries on the default collection, where the models are told apart by their
 * "type" property. Unless noted, a row holds the document id at index 0 and the whole document at
 * index 1, the shape Repo.resultToMap reads.
 */
object Queries {
    private const val DREAMS = "dreamsDS"
    private const val ANALYSIS = "analysisDS"

    private fun source() = DataSource.collection(Repo.collection)

    private fun property(name: String, value: Any) =
        Expression.property(name).equalTo(if (value is Int) Expression.intValue(value) else Expression.string(value as String))

    private fun ofType(type: String) = property("type", type)

    private fun documents(where: Expression): Query =
        QueryBuilder.select(SelectResult.expression(Meta.id), SelectResult.all()).from(source()).where(where)

    fun allModelProperties(): Query = QueryBuilder.select(SelectResult.expression(Meta.id), SelectResult.all()).from(source())

    fun allDocumentIds(): Query = QueryBuilder.select(SelectResult.expression(Meta.id)).from(source())

    /** Saved dreams, latest night first; drafts have their own type and are not among them. */
    fun dreamsQuery(): Query = documents(ofType("dream")).orderBy(Ordering.property("date").descending())

    fun draftDreamsQuery(): Query = documents(ofType("draftDream"))

    /** [date] is the night as yyyyMMdd. */
    fun dreamsForDateQuery(date: Int): Query = documents(ofType("dream").and(property("date", date)))

    fun dreamsForDatesQuery(dates: List<Int>): Query = documents(
        ofType("dream").and(Expression.property("date").`in`(*dates.map { Expression.intValue(it) }.toTypedArray()))
    ).orderBy(Ordering.property("date").descending())

    fun nightMetadataQuery(date: Int): Query =
        documents(ofType("nightMetadata").and(property("date", date))).limit(Expression.intValue(1))

    fun allSymbols(): Query = documents(ofType(Symbol.TYPE_PROPERTY)).orderBy(Ordering.property(Symbol.ORDER_PROPERTY))

    /** [category] is the name kept in Symbol.category, e.g. "place". */
    fun symbolsByCategory(category: String): Query = documents(
        ofType(Symbol.TYPE_PROPERTY).and(property(Symbol.CATEGORY_PROPERTY, category))
    ).orderBy(Ordering.property(Symbol.ORDER_PROPERTY))

    fun allSearchHistory(): Query = documents(ofType("search_parameter"))

    fun taskAssociationByModelId(associatedModelId: String): Query = documents(
        ofType(TaskAssociation.TYPE_PROPERTY).and(property(TaskAssociation.ASSOCIATED_MODEL_ID_PROPERTY, associatedModelId))
    )

    fun analysisFeedbackQuery(dreamAnalysisId: String): Query =
        documents(ofType("analysisFeedback").and(property("dreamAnalysisId", dreamAnalysisId)))

    fun databaseInfoQuery(): Query = documents(ofType("database_info"))

    fun favoriteThemesSetQuery(): Query = documents(ofType("favoriteThemesSet"))

    /**
     * Dreams joined with their analysis, whose document id is the dream's analysisUuid. Row:
     * the dream id at index 0, then [select].
     */
    private fun dreamsWithAnalysis(vararg select: SelectResult): Query =
        QueryBuilder.select(SelectResult.expression(Meta.id.from(DREAMS)), *select)
            .from(source().`as`(DREAMS))
            .join(
                Join.join(source().`as`(ANALYSIS))
                    .on(Expression.property("analysisUuid").from(DREAMS).equalTo(Meta.id.from(ANALYSIS)))
            )
            .where(Expression.property("type").from(DREAMS).equalTo(Expression.string("dream")))

    private fun dreamProperty(name: String) = SelectResult.expression(Expression.property(name).from(DREAMS))

    private fun analysisProperty(name: String) = SelectResult.expression(Expression.property(name).from(ANALYSIS))

    /** Whole documents under "dreamsDS" and "analysisDS". */
    fun dreamsWithAnalysisQuery(): Query = dreamsWithAnalysis(SelectResult.all().from(DREAMS), SelectResult.all().from(ANALYSIS))

    fun themesByDate(): Query = dreamsWithAnalysis(dreamProperty("date"), analysisProperty("themes"))

    fun themesAndEmotionsQuery(): Query =
        dreamsWithAnalysis(dreamProperty("date"), analysisProperty("themes"), analysisProperty("emotions"))

    fun emotionsByDateQuery(): Query =
        dreamsWithAnalysis(dreamProperty("date"), dreamProperty("type"), analysisProperty("emotions"))
}
