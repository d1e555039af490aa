package net.dravalix.cruise.db.daos

import net.dravalix.cruise.db.entities.MainGameData

interface MainGameDataDao {
    /**
     * Defaults to the single static record id; returns null when absent.
     */
    suspend fun getRecord(id: Int = MainGameData.STATIC_ID): MainGameData?
    suspend fun createRecord(obj: MainGameData)
    suspend fun updateRecord(obj: MainGameData)
}
