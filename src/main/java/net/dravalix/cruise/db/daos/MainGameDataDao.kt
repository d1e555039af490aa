/*
 * Room access for the MainGameData table: read a row by key, insert one, or update one.
 */
package net.dravalix.cruise.db.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import net.dravalix.cruise.db.entities.MainGameData

@Dao
interface MainGameDataDao {
    @Query("SELECT * FROM MainGameData WHERE id = :id")
    suspend fun getRecord(id: Int = MainGameData.STATIC_ID): MainGameData?
    @Insert
    suspend fun createRecord(obj: MainGameData)
    @Update
    suspend fun updateRecord(obj: MainGameData)
}
