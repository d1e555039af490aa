/*
 * Base for progress records; toJson writes the whole instance as standard JSON through libGDX
 * Json.
 */
package net.dravalix.cruise.persistence.model

import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.utils.JsonWriter

abstract class BaseDataModel {
    open fun toJson(): String = Json(JsonWriter.OutputType.json).toJson(this)
}
