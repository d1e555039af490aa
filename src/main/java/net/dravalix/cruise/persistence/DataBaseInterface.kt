/*
 * Platform storage contract: read or write a string per DataType, with results delivered by
 * callback.
 */
package net.dravalix.cruise.persistence

interface DataBaseInterface {
    enum class DataType {
        GAME_DATA
    }

    fun readData(ofType: DataType, callback: (String?) -> Unit)
    fun writeData(ofType: DataType, data: String, callback: (Boolean) -> Unit)
}
