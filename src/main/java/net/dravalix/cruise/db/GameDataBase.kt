/*
 * Declares a Room database with one entity table and exposes its DAO. The companion builds the
 * database on first request from the application context, so no shorter-lived context is held, and
 * returns that same instance afterward.
 */
package net.dravalix.cruise.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import net.dravalix.cruise.db.daos.MainGameDataDao
import net.dravalix.cruise.db.entities.MainGameData

@Database(entities = [MainGameData::class], version = 1)
abstract class GameDataBase : RoomDatabase() {

    abstract fun mainGameDataDao(): MainGameDataDao

    companion object {
        private var INSTANCE: GameDataBase? = null

        fun getDb(context: Context): GameDataBase {

            if (INSTANCE == null)
                INSTANCE = Room.databaseBuilder(
                    context.applicationContext,
                    GameDataBase::class.java,
                    "cruise_game_data.db"
                ).build()

            return INSTANCE as GameDataBase
        }
    }
}
