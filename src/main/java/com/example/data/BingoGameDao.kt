/*
 * Room queries for bingo_games: an observed list with the most recently ended games first, an
 * insert that replaces existing rows, and deletes by id or of all rows.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface BingoGameDao {
    @Query("SELECT * FROM bingo_games ORDER BY endedAt DESC")
    fun getAllGames(): Flow<List<BingoGame>>

    /**
     * REPLACE means a game whose id already exists overwrites that row. The returned Long is the
     * row's id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGame(game: BingoGame): Long

    @Query("DELETE FROM bingo_games WHERE id = :id")
    suspend fun deleteGame(id: Long)

    @Query("DELETE FROM bingo_games")
    suspend fun deleteAllGames()
}
