/*
 * Returns the same captured Fragment on every call.
 */
package ch.b3nz.lucidity.statistics

import androidx.fragment.app.Fragment

class FragmentOwnerProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
