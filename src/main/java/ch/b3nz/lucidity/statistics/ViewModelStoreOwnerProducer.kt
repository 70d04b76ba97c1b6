/*
 * Casts whatever ownerProducer returns to ViewModelStoreOwner; any other result throws
 * ClassCastException.
 */
package ch.b3nz.lucidity.statistics

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProducer(private val ownerProducer: () -> Any) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer() as ViewModelStoreOwner
    }
}
