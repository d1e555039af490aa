/*
 * Connects the callback-style DataBaseInterface to a Room database holding one game-data string.
 * Each request starts a coroutine on the main dispatcher and runs the suspend DAO work. The
 * outcome is wrapped in a LiveData that already holds it, then passed once to the caller's
 * callback.
 */
package net.dravalix.cruise.db

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import net.dravalix.cruise.db.entities.MainGameData
import net.dravalix.cruise.persistence.DataBaseInterface
import net.dravalix.cruise.utils.observeUntilRemove

class DbHelper(context: Context) : DataBaseInterface {

    private val mDataBase: GameDataBase = GameDataBase.getDb(context)

    // Writes take turns in the order they were asked for, so an older snapshot never lands last.
    private val writeLock = Mutex()

    override fun readData(ofType: DataBaseInterface.DataType, callback: (String?) -> Unit) {

        fun executeForType(data: LiveData<String?>) {
            var removeObserver: (() -> Unit)? = null

            // The observer detaches itself after delivering the first value
            removeObserver = data.observeUntilRemove {
                callback(it)
                removeObserver?.invoke()
            }
        }

        when (ofType) {
            // The main dispatcher keeps the LiveData value assignment in getGameData on the main
            // thread, which LiveData requires.
            DataBaseInterface.DataType.GAME_DATA -> GlobalScope.launch(Dispatchers.Main) {
                executeForType(getGameData())
            }
            else -> throw IllegalArgumentException("Data of specified type does not exist")
        }
    }

    override fun writeData(ofType: DataBaseInterface.DataType, data: String, callback: (Boolean) -> Unit) {

        fun executeForType(result: LiveData<Boolean>) {
            var removeObserver: (() -> Unit)? = null

            // The observer detaches itself after delivering the first value
            removeObserver = result.observeUntilRemove {
                callback(it)
                removeObserver?.invoke()
            }
        }

        when (ofType) {
            DataBaseInterface.DataType.GAME_DATA -> GlobalScope.launch(Dispatchers.Main) {
                // The lock covers the read-then-write in putGameData, so two writes cannot both
                // find no record and both create one.
                writeLock.withLock { executeForType(putGameData(data)) }
            }
            else -> throw IllegalArgumentException("Data of specified type does not exist")
        }
    }

    suspend fun getGameData(): LiveData<String?> {
        val result = MediatorLiveData<String?>()

        val record = mDataBase.mainGameDataDao().getRecord()
        // With no stored record, the value is null, and the read callback receives null.
        result.value = record?.data

        return result
    }

    suspend fun putGameData(data: String) : LiveData<Boolean> {
        val result = MediatorLiveData<Boolean>()
        val dao = mDataBase.mainGameDataDao()

        // Updating a copy of the found record keeps its other fields; a new record is created only
        // when none exists.
        val localData = dao.getRecord()

        if (localData != null)
            dao.updateRecord(localData.copy(data = data))
        else
            dao.createRecord(
                MainGameData(
                    data = data
                )
            )

        // The value is set before returning, so the observer attached in writeData receives true
        // immediately.
        result.value = true
        return result
    }
}
