/*
 * Shows one blog article chosen by navigation arguments, preferring a slug over an id. onCreate
 * sets up a shared-element move transition and postpones entry, and onCreateView binds the views
 * and builds a Markwon renderer with Glide image loading. onViewCreated loads the article from
 * BlogRepo in a lifecycle coroutine. If the article is missing, the miss is logged, a toast is
 * shown and the learn tab is reselected. If it is found, it fills the toolbar, cover and markdown
 * body, is logged as displayed, and has its isNew flag cleared and saved.
 */
package ch.b3nz.lucidity.learn

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionInflater
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.database.blog.BlogRepo
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import io.noties.markwon.Markwon
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import unnamed.Analytics
import unnamed.ArticleFragmentArgs
import unnamed.DensityUtils
import io.noties.markwon.image.glide.GlideImagesPlugin

class ArticleFragment : BaseFragment() {

    private lateinit var coverImageView: ShapeableImageView
    private lateinit var contentTextView: TextView
    private lateinit var markwon: Markwon

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_article, container, false)
        coverImageView = v.findViewById(R.id.article_cover_image)
        contentTextView = v.findViewById(R.id.article_content)
        // Markwon is rebuilt on every view creation with the plugin set from
        // GlideImagesPlugin.
        markwon = Markwon.builder(requireContext())
                .usePlugin(GlideImagesPlugin.create(requireContext()))
                .build()
        return v
    }

    /**
     * Each call parses the argument bundle again; the id can be null when the article was opened
     * by slug.
     */
    private fun readArticleIdArg(): String? {
        return ArticleFragmentArgs.fromBundle(requireArguments()).articleId
    }

    private fun readArticleSlugArg(): String? {
        return ArticleFragmentArgs.fromBundle(requireArguments()).articleSlug
    }

    private fun selectBottomNavItem() {
        val bottomNavView = activity?.findViewById<BottomNavigationView>(R.id.primary_bottom_nav)
        bottomNavView?.selectedItemId = R.id.learn_nav_item
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cover's transition name is the article id, so it pairs with the shared element of
        // the screen it was opened from.
        coverImageView.transitionName = readArticleIdArg()
        lifecycleScope.launch {
            // The slug wins whenever it is present, and the id is used only otherwise; a miss on
            // either path is logged before the shared null check below.
            val article = if (readArticleSlugArg() != null) {
                val article = BlogRepo.getArticleBySlug(readArticleSlugArg()!!)
                if (article == null) {
                    Analytics.logException(IllegalStateException("Article by slug not found: ${readArticleSlugArg()}"))
                }
                article
            } else {
                val article = BlogRepo.getArticle(readArticleIdArg()
                        ?: "")
                if (article == null) {
                    Analytics.logException(IllegalStateException("Article by id not found: ${readArticleIdArg()}"))
                }
                article
            }
            // On a miss the views stay unfilled, and the toast and the bottom-nav reselect are the
            // only feedback before the coroutine returns.
            if (article == null) {
                Toast.makeText(requireContext(), getString(R.string.couldnt_open_article), Toast.LENGTH_SHORT).show()
                selectBottomNavItem()
                return@launch
            }
            val toolbar: Toolbar = view.findViewById(R.id.article_toolbar)
            setupToolbar(toolbar, article.title)
            // The cover is centre-cropped and decoded at no more than 1024 by 1024 pixels, so
            // large source images load at a bounded size.
            Glide.with(requireContext())
                    .load(article.coverImageUrl)
                    .centerCrop()
                    .override(1024, 1024)
                    .into(coverImageView)
            markwon.setMarkdown(contentTextView, article.contentMd)

            Analytics.logEvent("displayed_article", mapOf("article_id" to article.documentId))

            // Clearing isNew and writing it back keeps the article flagged as new only until its
            // first successful display.
            if (article.isNew) {
                article.isNew = false
                BlogRepo.updateArticle(article)
            }

        }

        // Update the shape
        coverImageView.shapeAppearanceModel = coverImageView.shapeAppearanceModel
                .toBuilder()
                .setAllCorners(CornerFamily.ROUNDED, DensityUtils.dpToPx(context, 8f))
                .build()

        // Make links clickable
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance())

    }

    override fun getScreenName(): String {
        return "Article"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Move transitions for entering and returning animate the cover between screens by its
        // shared transition name.
        sharedElementEnterTransition = TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)
        sharedElementReturnTransition = TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)
        // With the 200 ms timeout, the enter transition starts on its own once that time passes,
        // so a slow article load cannot hold the screen back.
        postponeEnterTransition(200, TimeUnit.MILLISECONDS)
    }
}
