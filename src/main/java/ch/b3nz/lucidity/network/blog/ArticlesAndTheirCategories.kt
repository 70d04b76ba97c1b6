package ch.b3nz.lucidity.network.blog

import ch.b3nz.lucidity.data.models.Article
import ch.b3nz.lucidity.data.models.ArticleCategory

/** The blog's articles with the categories they belong to. */
data class ArticlesAndTheirCategories(
  val articles: List<Article>,
  val categories: List<ArticleCategory>,
)
