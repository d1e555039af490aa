package net.dravalix.cruise.resources

import net.dravalix.cruise.resources.exception.ResourceException

class ResBundle {
    private var resources = HashMap<String, Any>()

    /**
     * A repeated name replaces the earlier resource.
     */
    fun addResource(name: String, r: Any) {
        resources[name] = r
    }

    /**
     * The cast to T is unchecked, so the caller picks T and must match the stored type.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> findByName(name: String): T {
        val resource = try {
            resources[name]
        } catch (ex: Exception) {
            throw ResourceException("Can not find resource with name '$name'", ex)
        }
        // A missing resource fails the non-null cast below
        return try {
            resource as T
        } catch (ex: Exception) {
            throw ResourceException("Can not cast resource with name '$name' to given type", ex)
        }
    }
}
