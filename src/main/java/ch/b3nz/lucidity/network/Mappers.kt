/*
 * Kotlin extension functions over the API and storage entities, each forwarding to the matching
 * static mapper, so callers can write response.toTask() instead of the static call.
 */
package ch.b3nz.lucidity.network

import ch.b3nz.lucidity.data.dao.ArticleCategoryDataEntity
import ch.b3nz.lucidity.data.dao.ArticleDataDao
import ch.b3nz.lucidity.data.dao.BlogMetadataDataDao
import ch.b3nz.lucidity.data.models.DreamSymbols
import ch.b3nz.lucidity.network.api.dao.AnalyzeDreamResponse
import ch.b3nz.lucidity.network.api.dao.ExtractedSymbolsEntity
import ch.b3nz.lucidity.network.api.dao.TaskStatusResponse

// The mappers of EntityMappersKt as the Kotlin callers import them.

fun AnalyzeDreamResponse.toDreamAnalysis() = EntityMappersKt.toDreamAnalysis(this)

fun AnalyzeDreamResponse.toDreamSymbolsFromResponse() = EntityMappersKt.toDreamSymbolsFromResponse(this)

fun ExtractedSymbolsEntity.toDreamSymbolsFromExtracted() = EntityMappersKt.toDreamSymbolsFromExtracted(this)

fun DreamSymbols.toDreamSymbolsDao() = EntityMappersKt.toDreamSymbolsDao(this)

fun TaskStatusResponse.toTask() = EntityMappersKt.toTask(this)

fun ArticleDataDao.toArticle() = EntityMappersKt.toArticle(this)

fun ArticleCategoryDataEntity.toArticleCategory() = EntityMappersKt.toArticleCategory(this)

/**
 * Unlike the others, this is a plain function, and it maps only the metadata's attributes, not the
 * wrapper around them.
 */
fun toBlogMetadata(data: BlogMetadataDataDao) = EntityMappersKt.toBlogMetadata(data.attributes)
