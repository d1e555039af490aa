/*
 * Serializes BaseDataModel objects to JSON, wraps them with Data64, and stores or loads them
 * through the platform resolver obtained from GdxGameCore, reporting results through callbacks.
 * Reads hand back null instead of throwing when decoding or parsing fails.
 */
package net.dravalix.cruise.persistence

import com.badlogic.gdx.utils.Json
import net.dravalix.cruise.GdxGameCore
import net.dravalix.cruise.persistence.model.BaseDataModel
import net.dravalix.cruise.util.log.logDebug
import net.dravalix.cruise.util.log.logError

class DataBaseHelper private constructor(gdxGameCore: GdxGameCore) {

    companion object {
        private var INSTANCE: DataBaseHelper? = null

        fun instance(gdxGameCore: GdxGameCore): DataBaseHelper {
            // Lazily created and not synchronized, so calls after the first ignore their
            // gdxGameCore argument.
            if (INSTANCE == null) INSTANCE = DataBaseHelper(gdxGameCore)
            return INSTANCE!!
        }
    }

    private var _dataBase = gdxGameCore.getDataBaseResolver()

    fun putObject(dataType: DataBaseInterface.DataType, data: BaseDataModel, callback: () -> Unit) {
        _dataBase.writeData(dataType, Data64.encode(data.toJson())) { _ ->
            logDebug("Successfully written")
            // Runs the caller's callback whatever the write's Boolean success flag says.
            callback()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : BaseDataModel> getObject(dataType: DataBaseInterface.DataType,
                                      clazz: Class<out T>,
                                      callback: (T?) -> Unit) {
        _dataBase.readData(dataType) {
            try {
                callback(Json().fromJson(clazz, Data64.decode(it)) as T)
            } catch (e: Exception) {
                logError("Error occurred", e)
                callback(null)
            }
        }
    }
}
