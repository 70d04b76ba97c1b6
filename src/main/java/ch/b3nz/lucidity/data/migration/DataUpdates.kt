/*
 * Migrates stored models after app updates by running a fixed list of versioned update steps.
 * updateData keeps only the steps whose version was requested and loads every model's property map
 * from ModelRepository. updateModels then builds each model twice from copies of the same map,
 * runs the steps in list order on one copy, and saves it when it differs from the other copy or
 * when saving is forced. reapplyUpdates forces every model to be saved and carries its
 * SerializableBlob properties along. Progress goes to an optional UpdateListener, and only Dream
 * models count toward the returned total.
 */
package ch.b3nz.lucidity.data.migration

import ch.b3nz.lucidity.data.ConcreteModelFactory
import ch.b3nz.lucidity.data.database.SerializableBlob
import ch.b3nz.lucidity.data.models.DraftDream
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.data.models.Model
import ch.b3nz.lucidity.data.models.Symbol
import android.util.Log
import com.couchbase.lite.Blob
import java.util.concurrent.CancellationException
import unnamed.Analytics
import unnamed.ModelRepository
import unnamed.UnicodeIcons

// API style steps to handle upgrade of versions
object DataUpdates {

    /**
     * Filtering keeps this order, so the selected steps always run in list order, each on the
     * previous step's output. Version numbers do not set the order.
     */
    val UPDATES: List<UpdateStep> = listOf(
            SetDreamColor(),
            MigrateLabelsToSymbols(),
            ResetColorRef(),
            MigrateColorsAndIcons(),
            MigrateDreamStatus()
    )

    /**
     * onStart gets the model count and onProgress gets the zero-based index of the model just
     * handled. onComplete runs once after the loop and is not reached if cancellation propagates.
     */
    interface UpdateListener {
        fun onStart(models: Int)
        fun onProgress(progress: Int)
        fun onComplete()
    }

    /**
     * A step runs only when its version is in the requested list. It may change the model in place
     * but must return it, because the result is passed to the next step. For example, tag() gives
     * "Update52" for version 52.
     */
    interface UpdateStep {
        fun tag(): String {
            return "Update" + version
        }

        val version: Int
        fun apply(model: Model): Model
    }

    /**
     * Fills colorIndex from colorRef only when the index is still 0. An unknown colorRef maps to
     * 0, so the index stays 0.
     */
    class SetDreamColor: UpdateStep {
        override val version = 38
        override fun apply(model: Model): Model {
            if (model is Dream) {
                val dream = model as Dream
                if (dream.colorIndex == 0) {
                    dream.colorIndex = mapColorToIndex(dream.colorRef)
                }
            }
            return model
        }
    }

    /**
     * Copies labels into symbols for both Dream and DraftDream. Symbols in category "tag" or
     * "technique" move to "other". An icon of type 2 becomes type 1, with "label" cleared and any
     * other id passed through UnicodeIcons.getUnicode.
     */
    class MigrateLabelsToSymbols: UpdateStep {
        override val version = 47
        override fun apply(model: Model): Model {
            if (model is Dream) {
                val dream = model as Dream
                dream.symbols = dream.labels
            }
            if (model is DraftDream) {
                val dream = model as DraftDream
                dream.symbols = dream.labels
            }
            if (model is Symbol) {
                val symbol = model as Symbol
                if (symbol.category == "tag" || symbol.category == "technique") {
                    symbol.category = "other"
                }
                if (symbol.iconType == 2) {
                    if (symbol.iconId == "label") { // replace with empty
                        symbol.iconId = ""
                    }else { // otherwise replace with its unicode variant
                        symbol.iconId = UnicodeIcons.getUnicode(symbol.iconId)
                    }
                    symbol.iconType = 1 // set as unicode
                }
            }
            return model
        }
    }

    class ResetColorRef : UpdateStep {
        override val version = 49
        override fun apply(model: Model): Model {
            // Only a Dream whose colorRef equals exactly this one value gets its colorIndex reset
            // to 0. All other models pass through unchanged.
            if (model is Dream && model.colorRef == -14043402) {
                model.colorIndex = 0
            }
            return model
        }
    }

    class MigrateColorsAndIcons: UpdateStep {
        override val version: Int
            get() = 52

        override fun apply(model: Model): Model {
            if (model is Dream) {
                val dream = model as Dream
                // remap the color index, then take the one of the legacy color if known
                dream.colorIndex = mapVersionToStep(dream.colorIndex)
                val symbol = mapColorToSymbolId(dream.colorRef)

                // -1 is the lookup's not-found value, so the remapped index is kept.
                if (symbol != -1) {
                    dream.colorIndex = symbol
                }

                // migrate old status
                if (dream.hasStatus()) {
                    // Status values outside 0 to 10 match no branch and are left as they are.
                    when (dream.status) {
                        0 ->  dream.status = 2
                        1, 2, 3, 4 ->  dream.status = 1
                        5, 6, 7 ->  dream.status = 2
                        8, 9, 10  ->  dream.status = 3
                    }
                }else{
                    // A dream without a status is given status 0.
                    dream.status = 0
                }

                // migrate intensity
                when (dream.intensity) {
                    0 ->  dream.intensity =  0
                    1, 2, 3, 4 ->  dream.intensity = 1
                    5, 6, 7  ->  dream.intensity = 2
                    8, 9, 10  ->  dream.intensity = 3
                }
            }
            return model
        }
    }


    class MigrateDreamStatus: UpdateStep{
        override val version: Int
            get() = 62

        override fun apply(model: Model): Model {
            if (model is Dream) {
                val dream = model
                // An index of 0 is skipped. Non-zero indexes go through mapIconTypeValue, for
                // example 9 becomes 13.
                if (dream.colorIndex != 0) {
                    dream.colorIndex = mapIconTypeValue(dream.colorIndex)
                }
            }
            return model
        }
    }

    /**
     * Needs an exact match on colorRef, so any other value returns -1. The map is rebuilt on every
     * call.
     */
    private fun mapColorToSymbolId(color: Int): Int {
        return mapOf(
                -616056 to 1,
                -13184 to 2,
                -2659 to 3,
                -3808859 to 10,
                -8268550 to 6,
                -5005861 to 8,
                -4342339 to 9,
                -6381922 to 11,
                -4412764 to 4,
                -8336444 to 5,
                -8331542 to 7
        ).getOrDefault(color, -1)
    }

    /**
     * Both the 101–111 range and the 1–10 range are folded into 0–11. For example, 105 and 8 both
     * give 6, and 7 gives 0. Any unlisted value, such as 0 or 11, passes through unchanged.
     */
    private fun mapVersionToStep(version: Int): Int {
        return when (version) {
            101 -> 1
            102 -> 2
            103 -> 3
            104 -> 4
            105 -> 6
            106 -> 8
            107 -> 9
            108 -> 11
            109 -> 10
            110 -> 5
            111 -> 7
            1 -> 9
            2 -> 1
            3 -> 2
            4 -> 10
            5 -> 3
            6 -> 4
            7 -> 0
            8 -> 6
            9 -> 7
            10 -> 5
            else -> version
        }
    }

    /**
     * Several colorRef values share one index, for example both -38559 and -616056 give 3. An
     * unmatched colorRef gives 0.
     */
    private fun mapColorToIndex(color: Int): Int {
        return mapOf(
                -8165037 to 2,
                -4048094 to 3,
                -38559 to 3,
                -19641 to 3,
                -8921737 to 6,
                -16531396 to 6,
                -14043402 to 0,
                -5323057 to 10,
                -8937781 to 9,
                -5005643 to 10,
                -6918186 to 10,
                -746814 to 1,
                -11812 to 1,
                -3158076 to 6,
                -616056 to 3,
                -13184 to 3,
                -2659 to 4,
                -3808859 to 6,
                -8268550 to 9,
                -5005861 to 10,
                -4342339 to 10,
                -6381922 to 10,
                -4412764 to 2,
                -8336444 to 6,
                -8331542 to 9,
                -3355444 to 10,
                -8960 to 4,
                -4284705 to 10,
                -3539099 to 6,
                -35493 to 3,
                -26880 to 3,
                -6761496 to 9
        ).getOrDefault(color, 0)
    }

    /**
     * Unlisted values pass through. Running it twice can change the result again: 6 becomes 5 on
     * the first run and 12 on the second.
     */
    private fun mapIconTypeValue(oldIconType: Int): Int{

        return when (oldIconType) {
            1 -> 1
            5 -> 12
            2 -> 2
            6 -> 5
            3 -> 3
            7 -> 7
            4 -> 4
            8 -> 6
            9 -> 13
            10 -> 10
            11 -> 8
            else -> oldIconType
        }
    }

    suspend fun reapplyUpdates(models: List<Map<String, Any?>>, versions: List<Int>): Int {
        // run the given update steps again and persist every model
        val toUpgrade = UPDATES.filter { s -> versions.contains(s.version) }
        // Passing saveUnchanged = true saves every model that builds, with its blobs, and skips
        // attachment migration. No listener is notified.
        return updateModels(models, toUpgrade, true)
    }

    suspend fun updateData(vs: List<Int>, listener: UpdateListener?) {
        // Migrate and update data after app updates
        // get all update steps for the given versions
        val toUpgrade = UPDATES.filter { s -> vs.contains(s.version) }
        // Returning here means no models are loaded, no listener callbacks fire and no analytics
        // event is sent.
        if (toUpgrade.isEmpty()) {
            return  // no steps to run
        }

        val db = ModelRepository.instance
        val models = db.getListOfAllModelPropertiesMap(true)

        val affected = updateModels(models, toUpgrade, listener = listener)

        // Sent after the loop even if some models failed, which were only logged. The count covers
        // Dreams that got past the save and attachment steps.
        Analytics.instance.report("app_update_data_migration_success", listOf("model_count" to affected))
    }

    private suspend fun updateModels(models: List<Map<String, Any?>>, updates: List<UpdateStep> = emptyList(), saveUnchanged: Boolean = false, listener: UpdateListener? = null): Int {
        val versions = updates.map { s -> s.version }

        listener?.onStart(models.size)

        var affected = 0

        val factory = ConcreteModelFactory()
        for (i in models.indices) {
            val modelDocumentTemplate = models[i]
            try {
                // A map the factory cannot turn into a model is skipped. This continue also skips
                // onProgress for that index. Models that build are built a second time from a
                // separate copy of the same properties, so the steps change only that second copy.
                val old = factory.createModelFromProperties(modelDocumentTemplate.toMutableMap()) ?: continue
                var new = factory.createModelFromProperties(modelDocumentTemplate.toMutableMap())!!
                for ((_, update) in updates.withIndex()) {
                    new = update.apply(new)
                }
                // Without forced saving, a model is written only when the != comparison with the
                // untouched copy reports a change.
                if (saveUnchanged || (old != new)) {
                    var customBlobs: Map<String, Blob>? = null
                    if (saveUnchanged) { // need to persist the custom blobs as well
                        // Only values that are SerializableBlob are converted. Entries whose
                        // toBlob() returns null are dropped. When saving is not forced, null is
                        // passed instead.
                        customBlobs = modelDocumentTemplate.filter { it.value is SerializableBlob }.mapNotNull {
                            val blob = (it.value as SerializableBlob).toBlob()
                            if (blob != null)
                                it.key to blob else
                                null
                        }.toMap()
                    }
                    ModelRepository.instance.createOrUpdateModel(new, null, customBlobs)
                }

                // migrate attachments of dreams

                if (versions.contains(52) && !saveUnchanged && new is Dream && !(new.audioIds.isEmpty() && new.drawingIds.isEmpty())) {
                    ModelRepository.instance.migrateAttachments(new)
                }

                // only dreams are counted
                if (old is Dream) {
                    // A Dream is counted whether or not it was saved. It is not counted if an
                    // earlier call in this iteration threw.
                    affected += 1
                }

            } catch (ex: CancellationException) {
                // Rethrown so that coroutine cancellation stops the whole loop. The general catch
                // below would otherwise log it as a single failed model and continue.
                throw ex
            } catch (ex: Exception) {
                // a model that fails to update is skipped
                Log.w("DataUpdates", "Model update failed at index $i", ex)
            }

            // Indexes run from 0 to models.size - 1.
            listener?.onProgress(i)
        }

        listener?.onComplete()

        return affected
    }

}
