package net.dravalix.cruise.resources

import net.dravalix.cruise.resources.exception.ResourceException

class ResBundle {
    @PublishedApi internal var resources = HashMap<String, Any>()

    /**
     * A repeated name replaces the earlier resource.
     */
    fun addResource(name: String, resource: Any) {
        resources[name] = resource
    }

    /**
     * The caller picks T, and the cast to T is checked, so a resource stored under another type
     * throws ResourceException.
     */
    inline fun <reified T : Any> findByName(name: String): T {
        // A missing resource throws here
        val resource = try {
            resources[name]!!
        } catch (ex: Exception) {
            throw ResourceException("Can not find resource with name '$name'", ex)
        }
        return try {
            resource as T
        } catch (ex: Exception) {
            throw ResourceException("Can not cast resource with name '$name' to given type", ex)
        }
    }
}
