package ch.b3nz.lucidity.learn

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ch.b3nz.lucidity.network.blog.BlogApiHelper

/** Makes the [LearnViewModel] with the blog API it reads. */
class LearnViewModelFactory(private val blogApiHelper: BlogApiHelper) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = LearnViewModel(blogApiHelper) as T
}
