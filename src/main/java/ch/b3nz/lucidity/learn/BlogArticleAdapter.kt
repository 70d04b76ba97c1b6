/*
 * Turns articles and categories into one section row per category and connects each section's
 * article taps to navigation.
 */
package ch.b3nz.lucidity.learn

import android.view.ViewGroup
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.recyclerview.widget.RecyclerView
import ch.b3nz.lucidity.data.models.Article
import ch.b3nz.lucidity.data.models.ArticleCategory

/**
 * The learn list: one [ArticleSection] per category, in the order given, holding that category's
 * articles. A tapped article opens in ArticleFragment, its cover moving along.
 */
class BlogArticleAdapter : RecyclerView.Adapter<BlogArticleAdapter.SectionHolder>() {

    private var sections: List<Pair<ArticleCategory, List<Article>>> = emptyList()

    fun setData(articles: List<Article>, categories: List<ArticleCategory>) {
        // Each category keeps the articles whose categoryId matches it, in the order of the
        // categories list. For categories A and B and articles a1 in A and a2 in C, the sections
        // are A with a1 and B with none, and a2 is not shown.
        sections = categories.map { category -> category to articles.filter { it.categoryId == category.categoryId } }
        notifyDataSetChanged()
    }

    class SectionHolder(val section: ArticleSection) : RecyclerView.ViewHolder(section)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SectionHolder(
        ArticleSection(parent.context).apply {
            /**
             * Each section takes the full width and a height from its content, so it sizes itself
             * to its articles.
             */
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    )

    override fun getItemCount() = sections.size

    override fun onBindViewHolder(holder: SectionHolder, position: Int) {
        val (category, articles) = sections[position]
        holder.section.setSectionTitle(category.title)
        holder.section.setArticles(articles)
        holder.section.setOnArticleClickListener { article, imageView ->
            imageView.findNavController().navigate(
                LearnFragmentDirections.actionToArticleFragment().setArticleId(article.documentId),
                FragmentNavigatorExtras(imageView to article.documentId)
            )
        }
    }
}
