/*
 * Exercises the game DAO against an in-memory Room database. One test checks that an insert with
 * an existing id overwrites that row. The other collects the all-games Flow and checks each
 * emission after every insert and delete.
 */
package com.example.data

import androidx.room.Room
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BingoGameDaoTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), BingoDatabase::class.java).build()
    private val dao = db.bingoGameDao()

    /**
     * Only id, endedAt and the draw count vary; every other field is fixed, so equality compares
     * just these.
     */
    private fun game(endedAt: Long, draws: Int = 1, id: Long = 0) =
        BingoGame(id, 1L, endedAt, "7", draws, 0, "0", false)

    @After
    fun closeDatabase() = db.close()

    @Test
    fun insertWithAnExistingIdReplacesTheRow() = runBlocking {
        val id = dao.insertGame(game(100))
        // Inserting with the returned id must give back that same id and leave one row with the
        // new values.
        assertEquals(id, dao.insertGame(game(200, draws = 5, id = id)))
        assertEquals(listOf(game(200, draws = 5, id = id)), dao.getAllGames().first())
    }

    @Test
    fun allGamesComeNewestFirstAndFollowEachWrite() = runBlocking {
        // The channel is unlimited, so the collector never blocks on send and queues one list per
        // emission.
        val seen = Channel<List<Long>>(Channel.UNLIMITED)
        // The collector runs on Default so that the Flow keeps emitting while this thread waits on
        // receive.
        val watcher = launch(Dispatchers.Default) { dao.getAllGames().collect { seen.send(it.map { g -> g.endedAt }) } }
        suspend fun next() = withTimeout(5000) { seen.receive() }
        // The first emission is the table as it is before any write, which is empty.
        assertEquals(emptyList<Long>(), next())
        dao.insertGame(game(100))
        assertEquals(listOf(100L), next())
        dao.insertGame(game(300))
        assertEquals(listOf(300L, 100L), next())
        val middle = dao.insertGame(game(200))
        // 200 was inserted last but lands in the middle, so the order follows endedAt descending,
        // not insertion order.
        assertEquals(listOf(300L, 200L, 100L), next())
        dao.deleteGame(middle)
        assertEquals(listOf(300L, 100L), next())
        dao.deleteAllGames()
        assertEquals(emptyList<Long>(), next())
        watcher.cancel()
    }
}
