/*
 * Extends libGDX's AssetManager to load queued, named assets in one blocking pass and hand them
 * over in a ResBundle. Callers queue typed items and plain callbacks, then call loadResources. The
 * callbacks run first, and finishLoading blocks until every item is loaded. Each asset is then
 * stored under its name before the finish callback gets the bundle.
 */
package net.dravalix.cruise.resources

import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.g2d.BitmapFont
import net.dravalix.cruise.resources.exception.ResourceException
import net.dravalix.cruise.util.log.logDebug

class ResourcesLoader : AssetManager() {
    /**
     * One bundle serves the whole loader; nothing in this class replaces or clears it between
     * loads.
     */
    private var bundle = ResBundle()
    private val queue = ArrayList<QueueItem<out Any>>()
    private val specialQueue = ArrayList<() -> Unit>()

    inner class QueueItem<T>(
        val name: String,
        val path: String,
        val clazz: Class<T>,
        val finishCallback: (progress: Float) -> Unit
    )

    fun <T : Any> addToLoadQueue(
        name: String,
        path: String,
        clazz: Class<T>,
        finishCallback: (progress: Float) -> Unit
    ) {
        queue.add(QueueItem(name, path, clazz, finishCallback))
        logDebug("New item added to load-queue. Name: $name; path: $path; class: $clazz")
    }

    fun addToLoadQueue(doOnLoad: () -> Unit) {
        specialQueue.add(doOnLoad)
    }

    fun loadResources(finishCallback: (ResBundle) -> Unit) {
        val startTm = System.currentTimeMillis()

        // Callbacks run before the empty check, so a loader that has only callbacks runs them and
        // then throws.
        if (specialQueue.isNotEmpty())
            specialQueue.forEach { it.invoke() }

        if (queue.isEmpty())
            throw ResourceException("Queue is empty! Nothing to load")

        queue.forEach { item -> load(item.path, item.clazz) }

        finishLoading()

        queue.forEachIndexed { index, item ->
            val resource = get(item.path, item.clazz)
            addToBundle(itemName = item.name, resource = resource)
            // The progress after item i is (i+1)/size; with three items the callbacks get 1/3, 2/3
            // and then 1.
            item.finishCallback((index + 1).toFloat() / queue.size)
        }

        finishCallback(bundle)

        logDebug("Resources module loaded in ${System.currentTimeMillis() - startTm}ms")
    }

    fun addToBundle(itemName: String, resource: Any) {
        bundle.addResource(itemName, resource)
    }

    fun addToBundle(bundleKey: String, font: BitmapFont) = addToBundle(itemName = bundleKey, resource = font)
}
