/*
 * Room table holding one serialized string per row, normally under the fixed key STATIC_ID.
 */
package net.dravalix.cruise.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class MainGameData(
    @PrimaryKey val id: Int = STATIC_ID,
    val data: String
) {
    companion object {
        const val STATIC_ID: Int = 1
    }
}
