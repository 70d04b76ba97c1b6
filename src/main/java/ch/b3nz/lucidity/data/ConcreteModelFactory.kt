/*
 * Builds Model instances from property maps by looking up a constructor lambda keyed by a type
 * string. The init block fills the lookup with the built-in types, and registerModel can add or
 * replace entries afterward. createModelFromProperties reads the "type" entry from the map and
 * hands off to createModel. An unknown or missing type gives null rather than an exception.
 */
package ch.b3nz.lucidity.data

import ch.b3nz.lucidity.data.models.AnalysisFeedback
import ch.b3nz.lucidity.data.models.DatabaseInfo
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.data.models.DreamAnalysis
import ch.b3nz.lucidity.data.models.DreamSign
import ch.b3nz.lucidity.data.models.DraftDream
import ch.b3nz.lucidity.data.models.FavoriteThemesSet
import ch.b3nz.lucidity.data.models.Model
import ch.b3nz.lucidity.data.models.NightMetadata
import ch.b3nz.lucidity.data.models.SavedLabelSet
import ch.b3nz.lucidity.data.models.SearchParametersHistory
import ch.b3nz.lucidity.data.models.Symbol

class ConcreteModelFactory() {

    /**
     * Kept public and mutable, so the last registration for a key wins.
     */
    val modelFactories = mutableMapOf<String, (MutableMap<String, Any?>) -> Model>()

    init {
        registerModel("dream") { properties -> Dream(properties) }
        registerModel("draftDream") { properties -> DraftDream(properties) }
        registerModel("label") { properties -> Symbol(properties) }
        registerModel("dreamSign") { properties -> DreamSign(properties) }
        registerModel("database_info") { properties -> DatabaseInfo(properties) }
        registerModel("savedLabelIds") { properties -> SavedLabelSet(properties) }
        registerModel("dream_analysis") { properties -> DreamAnalysis(properties) }
        registerModel("analysisFeedback") { properties -> AnalysisFeedback(properties) }
        registerModel("search_parameter") { properties -> SearchParametersHistory(properties) }
        registerModel("nightMetadata") { properties -> NightMetadata(properties) }
        registerModel("favoriteThemesSet") { properties -> FavoriteThemesSet(properties) }
    }

    /**
     * Registers a new model type with its factory
     */
    fun registerModel(type: String, factory: (MutableMap<String, Any?>) -> Model) {
        // Registering a key that already exists replaces the earlier factory; for example, a
        // second "dream" registration overrides the one from init.
        modelFactories[type] = factory
    }

    /**
     * Creates a model instance from type and properties
     */
    fun createModel(type: String, properties: MutableMap<String, Any?>): Model? {
        val factory = modelFactories[type]
        if (factory == null) {
            return null
        }
        // The same map instance is passed on to the model constructor unchanged.
        return factory(properties)
    }

    /**
     * Creates a model instance from properties that include a 'type' field
     */
    fun createModelFromProperties(properties: MutableMap<String, Any?>): Model? {
        // A missing "type" entry gives null here, as does a non-String value such as an Int 3,
        // because the safe cast fails.
        val type = properties["type"] as? String ?: return null
        return createModel(type, properties)
    }

}
