/*
 * Holds state shared by the dream pages: a unit event stream, the symbols grouped by category, the
 * pager position, and weak references to page fragments keyed by pager position. emitEvent uses a
 * flow with no replay or buffer, so it suspends until every current collector has taken the event,
 * and the event is lost when no one collects.
 */
package ch.b3nz.lucidity.dreamjournal

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ch.b3nz.lucidity.data.models.Symbol
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import androidx.lifecycle.MutableLiveData
import unnamed.ServiceLocator

class SharedViewModel : ViewModel() {

    /* -- Events -------------------------------------------------------------------------------- */
    private val mutableEvents = MutableSharedFlow<Unit>()
    val events: SharedFlow<Unit> = mutableEvents

    /* -- Symbols ------------------------------------------------------------------------------- */
    private val mutableSymbols = MutableLiveData<Map<String, List<Symbol>>>()
    val symbols: LiveData<Map<String, List<Symbol>>> = mutableSymbols
    fun fetchSymbols() {
        viewModelScope.launch {
            val allSymbols = ServiceLocator.repo().getSymbols()
            // groupBy keeps the order in which categories first appear, so symbols A(X), B(Y),
            // C(X) give {X: [A, C], Y: [B]}.
            mutableSymbols.value = allSymbols.groupBy { it.category }
        }
    }

    /* -- Pages ------------------------------------------------------------------------------- */
    /** The pager position of the dream page whose view went last. */
    var position = 0
    private val pages = mutableMapOf<Int, WeakReference<Fragment>>()
    fun addPage(position: Int, page: Fragment) {
        // Weak references let the map hold pages without keeping their fragments alive, and adding
        // a page at an existing position replaces the earlier one.
        pages[position] = WeakReference(page)
    }

    /* -- Actions ------------------------------------------------------------------------------- */
    suspend fun emitEvent() = mutableEvents.emit(Unit)
}
