/*
 * Passes each game read and write straight to BingoGameDao.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow

class BingoRepository(private val bingoGameDao: BingoGameDao) {
    /**
     * The flow is taken once when the repository is built and shared by every collector.
     */
    val allGames: Flow<List<BingoGame>> = bingoGameDao.getAllGames()

    suspend fun insertGame(game: BingoGame) = bingoGameDao.insertGame(game)

    suspend fun deleteGame(id: Long) = bingoGameDao.deleteGame(id)

    suspend fun deleteAllGames() = bingoGameDao.deleteAllGames()
}
