/*
 * Subscribes an observer to LiveData, bound to a lifecycle owner when one is given and forever
 * otherwise.
 */
package net.dravalix.cruise.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/** Starts observing right away; the returned function removes the observer. */
fun <T> LiveData<T>.observeUntilRemove(
    lifecycleOwner: LifecycleOwner? = null,
    observer: Observer<T>,
): () -> Unit {

    // A fresh wrapper per call lets the returned remover detach just this subscription, even if
    // the same observer is passed again.
    val innerObserver = Observer<T> { observer.onChanged(it) }

    lifecycleOwner?.let { owner ->
        this.observe(owner, innerObserver)
    } ?: run {
        this.observeForever(innerObserver)
    }

    return { this.removeObserver(innerObserver) }
}
