/*
 * Holds one user's ratings of a dream analysis, linked by dreamAnalysisId, and two flags for
 * whether feedback was sent. It converts to and from a string-keyed map through toMap and the map
 * constructor, and to and from an Android Parcel through writeToParcel and CREATOR. The two parcel
 * halves must handle the same fields in the same order.
 */
package ch.b3nz.lucidity.data.models

import android.os.Parcel
import android.os.Parcelable

data class AnalysisFeedback(
    override var documentId: String = "",

    var dreamAnalysisId: String = "",

    var overallRating: Int = 0,

    var interpretationRating: Int = 0,
    var emotionsRating: Int = 0,
    var themesRating: Int = 0,
    var symbolsRating: Int = 0,
    var dreamInsightRating: Int = 0,

    var overallFeedbackSent: Boolean = false,
    var fullFeedbackSent: Boolean = false

) : Model(), Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnalysisFeedback> =
            object : Parcelable.Creator<AnalysisFeedback> {

                // Reads the fields in the order writeToParcel writes them: two strings, six rating
                // ints, then two flag ints. createdOn is not in the parcel, so a copy rebuilt here
                // does not carry it.
                override fun createFromParcel(parcel: Parcel): AnalysisFeedback {
                    return AnalysisFeedback(
                        documentId = parcel.readString()!!,

                        dreamAnalysisId = parcel.readString()!!,

                        overallRating = parcel.readInt(),
                        interpretationRating = parcel.readInt(),
                        emotionsRating = parcel.readInt(),
                        themesRating = parcel.readInt(),
                        symbolsRating = parcel.readInt(),
                        dreamInsightRating = parcel.readInt(),

                        overallFeedbackSent = parcel.readInt() != 0,
                        fullFeedbackSent = parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<AnalysisFeedback?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * toMap writes this under the "type" key to mark the stored map as this kind of record.
     */
    override val typeProperty: String get() = "analysisFeedback"

    val isFullFeedbackSent: Boolean get() = fullFeedbackSent

    /**
     * Starts from all defaults, then overwrites them from the map. Ratings whose keys are missing
     * stay at 0, and strings stay "".
     */
    constructor(propertiesMap: Map<String, Any?>): this() {
        fromProperties(propertiesMap)
    }

    /**
     * Leaves out documentId and createdOn, which fromProperties reads from "_id" and "created_on"
     * instead. Every other key matches fromProperties.
     */
    override fun toMap(): HashMap<String, Any?> {
        val returnMap = hashMapOf<String, Any?>(
            "type" to typeProperty,
            "dreamAnalysisId" to dreamAnalysisId,
            "overallRating" to overallRating,
            "interpretationRating" to interpretationRating,
            "emotionsRating" to emotionsRating,
            "themesRating" to themesRating,
            "symbolsRating" to symbolsRating,
            "dreamInsightRating" to dreamInsightRating,
            "overallFeedbackSent" to overallFeedbackSent,
            "fullFeedbackSent" to fullFeedbackSent
        )
        return returnMap
    }

    fun fromProperties(properties: Map<String, Any?>) {
        // getOrDefault falls back to "" only when the key is absent. A present value of another
        // type makes the cast throw.
        documentId = properties.getOrDefault("_id", "") as String
        createdOn = properties.getOrDefault("created_on", "") as String

        dreamAnalysisId = properties.getOrDefault("dreamAnalysisId", "") as String

        // Ratings may arrive as any numeric type; missing or non-numeric values keep the current rating
        overallRating = (properties["overallRating"] as? Number)?.toInt() ?: overallRating
        interpretationRating = (properties["interpretationRating"] as? Number)?.toInt() ?: interpretationRating
        emotionsRating = (properties["emotionsRating"] as? Number)?.toInt() ?: emotionsRating
        themesRating = (properties["themesRating"] as? Number)?.toInt() ?: themesRating
        symbolsRating = (properties["symbolsRating"] as? Number)?.toInt() ?: symbolsRating
        dreamInsightRating = (properties["dreamInsightRating"] as? Number)?.toInt() ?: dreamInsightRating

        // Same rule as the strings: an absent key gives false, and a non-Boolean value makes the
        // cast throw.
        overallFeedbackSent =
            properties.getOrDefault("overallFeedbackSent", false) as Boolean
        fullFeedbackSent =
            properties.getOrDefault("fullFeedbackSent", false) as Boolean
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here must match createFromParcel. Each flag goes out as 1 or 0 and comes back true
     * for any non-zero int.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(documentId)
        out.writeString(dreamAnalysisId)

        out.writeInt(overallRating)
        out.writeInt(interpretationRating)
        out.writeInt(emotionsRating)
        out.writeInt(themesRating)
        out.writeInt(symbolsRating)
        out.writeInt(dreamInsightRating)

        out.writeInt(if (overallFeedbackSent) 1 else 0)
        out.writeInt(if (fullFeedbackSent) 1 else 0)
    }

    /**
     * Treats 0 as "not yet rated". For example, ratings 5, 4, 3, 0, 2, 1 give false because
     * themesRating is still 0.
     */
    fun hasAllRatings(): Boolean {
        val feedbackRatings = listOf(
            overallRating,
            interpretationRating,
            emotionsRating,
            themesRating,
            symbolsRating,
            dreamInsightRating
        )

        return feedbackRatings.all { it > 0 }
    }
}
