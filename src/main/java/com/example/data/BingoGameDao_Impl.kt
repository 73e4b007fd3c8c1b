/*
 * Reads and writes BingoGame rows in the bingo_games table through raw SQLite statements: one
 * insert-or-replace, a Flow of every game, a delete by id and a delete of all rows. Each write
 * runs through performSuspending with a writable connection inside a transaction, while the Flow's
 * query runs outside a transaction. Every statement is prepared on the connection passed into the
 * block and closed in a finally block, so a failing step or a missing column still releases it.
 * The database handle and the insert adapter are the only state, and no call depends on another
 * having run first.
 */
package com.example.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Written the way Room's compiler writes the implementation of BingoGameDao: each call runs on one
 * of the database's connections, and the Flow re-runs its query after every write to bingo_games.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class BingoGameDao_Impl(
    __db: RoomDatabase,
) : BingoGameDao {
    /**
     * The only database handle; each method gets its connection through it, so every call is
     * scoped to that connection's block.
     */
    private val __db: RoomDatabase = __db

    /**
     * Parameters are bound by position, so the column list in createQuery and the indexes 1 to 8
     * in bind must stay in the same order.
     */
    private val __insertAdapterOfBingoGame: EntityInsertAdapter<BingoGame> =
            object : EntityInsertAdapter<BingoGame>() {
        // nullif(?, 0) lets id 0 take a new row id; any other id replaces that row.
        protected override fun createQuery(): String =
                "INSERT OR REPLACE INTO `bingo_games` (`id`,`startedAt`,`endedAt`,`drawnNumbersString`,`totalDraws`,`drawsToBingo`,`boardNumbersString`,`isCompleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

        // Fills the eight placeholders of createQuery; the id goes in unchanged and the SQL
        // decides between a new row and a replacement.
        protected override fun bind(statement: SQLiteStatement, entity: BingoGame) {
            // An id of 0 becomes NULL in the SQL, so a new game object with id 0 is stored as a
            // fresh row.
            statement.bindLong(1, entity.id)
            statement.bindLong(2, entity.startedAt)
            statement.bindLong(3, entity.endedAt)
            statement.bindText(4, entity.drawnNumbersString)
            // Int fields are widened to Long for SQLite and narrowed back with toInt in
            // getAllGames.
            statement.bindLong(5, entity.totalDraws.toLong())
            statement.bindLong(6, entity.drawsToBingo.toLong())
            statement.bindText(7, entity.boardNumbersString)
            // The Boolean is stored as 1 or 0; getAllGames reads any non-zero value back as true.
            statement.bindLong(8, if (entity.isCompleted) 1L else 0L)
        }
    }

    /**
     * Returns the id of the row written: a game with id 0 gets the next row id, while a game with
     * id 7 replaces row 7 and comes back with 7.
     */
    public override suspend fun insertGame(game: BingoGame): Long = performSuspending(__db, false,
            true) { _connection ->
        __insertAdapterOfBingoGame.insertAndReturnId(_connection, game)
    }

    /**
     * Each run finds the column indexes by name, so the SELECT * column order need not match the
     * constructor order; a missing column makes getColumnIndexOrThrow throw.
     */
    public override fun getAllGames(): Flow<List<BingoGame>> {
        // Latest endedAt first; rows with equal endedAt come in no fixed order.
        val _sql: String = "SELECT * FROM bingo_games ORDER BY endedAt DESC"
        // The false argument runs the read outside a transaction; the table name array is what
        // ties the Flow to writes on bingo_games.
        return createFlow(__db, false, arrayOf("bingo_games")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "startedAt")
                val _columnIndexOfEndedAt: Int = getColumnIndexOrThrow(_stmt, "endedAt")
                val _columnIndexOfDrawnNumbersString: Int = getColumnIndexOrThrow(_stmt,
                        "drawnNumbersString")
                val _columnIndexOfTotalDraws: Int = getColumnIndexOrThrow(_stmt, "totalDraws")
                val _columnIndexOfDrawsToBingo: Int = getColumnIndexOrThrow(_stmt, "drawsToBingo")
                val _columnIndexOfBoardNumbersString: Int = getColumnIndexOrThrow(_stmt,
                        "boardNumbersString")
                val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
                val _result: MutableList<BingoGame> = mutableListOf()
                // One BingoGame per row until step returns false.
                while (_stmt.step()) {
                    // Constructor arguments are positional, so their order has to match
                    // BingoGame's parameters: id, startedAt, endedAt, drawn numbers, totalDraws,
                    // drawsToBingo, board numbers, isCompleted.
                    _result.add(BingoGame(
                        _stmt.getLong(_columnIndexOfId),
                        _stmt.getLong(_columnIndexOfStartedAt),
                        _stmt.getLong(_columnIndexOfEndedAt),
                        _stmt.getText(_columnIndexOfDrawnNumbersString),
                        _stmt.getLong(_columnIndexOfTotalDraws).toInt(),
                        _stmt.getLong(_columnIndexOfDrawsToBingo).toInt(),
                        _stmt.getText(_columnIndexOfBoardNumbersString),
                        _stmt.getLong(_columnIndexOfIsCompleted).toInt() != 0
                    ))
                }
                // An empty table gives an empty list rather than null.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * An id with no matching row deletes nothing and raises no error.
     */
    public override suspend fun deleteGame(id: Long) {
        val _sql: String = "DELETE FROM bingo_games WHERE id = ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, id)
                // One step runs the DELETE; its Boolean result is not used.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * No WHERE clause, so every row goes, and the Flow from getAllGames then emits an empty list.
     */
    public override suspend fun deleteAllGames() {
        val _sql: String = "DELETE FROM bingo_games"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * Empty because every column is a plain Long or text value.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
