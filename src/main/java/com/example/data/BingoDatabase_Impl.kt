/*
 * Concrete Room database for BingoDatabase, covering the single bingo_games table. When Room opens
 * the file it asks createOpenDelegate for a delegate. On a new file the delegate creates the
 * tables. On an existing file it checks that the table's columns still match the BingoGame entity.
 * onOpen starts the invalidation tracker, so observers of bingo_games learn of writes.
 * bingoGameDao lazily builds one DAO that shares this database.
 */
package com.example.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class BingoDatabase_Impl : BingoDatabase() {
    /**
     * Built on the first bingoGameDao() call and reused after that, so every caller gets the same
     * DAO bound to this database.
     */
    private val _bingoGameDao: Lazy<BingoGameDao> = lazy {
        BingoGameDao_Impl(this)
    }

    protected override fun createOpenDelegate(): RoomOpenDelegate {
        // The 1 matches the version in @Database. The first string is the same value that
        // createAllTables writes into room_master_table.
        val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
                "eb5cf158231b96c07d5090d3184eab76", "9a579df7e051527e4dd00dfd73b37b3b") {
            public override fun createAllTables(connection: SQLiteConnection) {
                // The Long timestamps and the Boolean isCompleted are stored as INTEGER, and every
                // column is NOT NULL. With AUTOINCREMENT, SQLite never reuses the id of a deleted
                // row. IF NOT EXISTS makes a repeat run harmless.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `bingo_games` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `startedAt` INTEGER NOT NULL, `endedAt` INTEGER NOT NULL, `drawnNumbersString` TEXT NOT NULL, `totalDraws` INTEGER NOT NULL, `drawsToBingo` INTEGER NOT NULL, `boardNumbersString` TEXT NOT NULL, `isCompleted` INTEGER NOT NULL)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // INSERT OR REPLACE keeps a single row at that fixed id, so running this again
                // overwrites the row instead of adding one.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'eb5cf158231b96c07d5090d3184eab76')")
            }

            public override fun dropAllTables(connection: SQLiteConnection) {
                // Only bingo_games is dropped, and room_master_table stays. During a destructive
                // fallback, this call followed by createAllTables leaves an empty bingo_games
                // table.
                connection.execSQL("DROP TABLE IF EXISTS `bingo_games`")
            }

            public override fun onCreate(connection: SQLiteConnection) {
            }

            public override fun onOpen(connection: SQLiteConnection) {
                // Starts change tracking for this connection on every open, before any query runs.
                internalInitInvalidationTracker(connection)
            }

            public override fun onPreMigrate(connection: SQLiteConnection) {
                // Runs before any migration step. Room removes its full-text sync triggers first,
                // although this schema declares no full-text tables.
                dropFtsSyncTriggers(connection)
            }

            public override fun onPostMigrate(connection: SQLiteConnection) {
            }

            public override fun onValidateSchema(connection: SQLiteConnection):
                    RoomOpenDelegate.ValidationResult {
                // Each Column is given its name, SQL type, a not-null flag, its primary-key
                // position and a default. id is at position 1, and 0 marks a column that is not
                // part of the key. Every column is not-null with no default.
                val _columnsBingoGames: MutableMap<String, TableInfo.Column> =
                        mutableMapOf<String, TableInfo.Column>()
                _columnsBingoGames.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsBingoGames.put("startedAt", TableInfo.Column("startedAt", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBingoGames.put("endedAt", TableInfo.Column("endedAt", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBingoGames.put("drawnNumbersString", TableInfo.Column("drawnNumbersString",
                        "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBingoGames.put("totalDraws", TableInfo.Column("totalDraws", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBingoGames.put("drawsToBingo", TableInfo.Column("drawsToBingo", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsBingoGames.put("boardNumbersString",
                        TableInfo.Column("boardNumbersString", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsBingoGames.put("isCompleted", TableInfo.Column("isCompleted", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysBingoGames: MutableSet<TableInfo.ForeignKey> =
                        mutableSetOf<TableInfo.ForeignKey>()
                val _indicesBingoGames: MutableSet<TableInfo.Index> =
                        mutableSetOf<TableInfo.Index>()
                val _infoBingoGames: TableInfo = TableInfo("bingo_games", _columnsBingoGames,
                        _foreignKeysBingoGames, _indicesBingoGames)
                // Reads the table as it actually exists in the file, so it can be compared with
                // the expected layout.
                val _existingBingoGames: TableInfo = read(connection, "bingo_games")
                // The comparison covers columns, foreign keys and indices. A renamed column or a
                // changed type fails the check. For example, a file whose isCompleted column is
                // TEXT would fail.
                if (!_infoBingoGames.equals(_existingBingoGames)) {
                    // A failed result carries both the expected and the found table descriptions,
                    // so the error shows exactly where they differ.
                    return RoomOpenDelegate.ValidationResult(false,
                            "bingo_games(com.example.data.BingoGame).\n Expected:\n${_infoBingoGames}\n Found:\n${_existingBingoGames}")
                }
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        return _openDelegate
    }

    protected override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf<String, String>()
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf<String, Set<String>>()
        // The shadow-table and view maps are empty because this schema has no full-text tables and
        // no views. bingo_games is the only table tracked.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "bingo_games")
    }

    public override fun clearAllTables() {
        // false tells Room that the table has no foreign keys, so no foreign-key handling is
        // needed while it deletes every row.
        super.performClear(false, "bingo_games")
    }

    protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf<KClass<*>,
                List<KClass<*>>>()
        // The DAO's converter list is registered under the BingoGameDao interface class.
        _typeConvertersMap.put(BingoGameDao::class, BingoGameDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> =
                mutableSetOf<KClass<out AutoMigrationSpec>>()
        // Returns an empty set because this database declares no auto-migration specs.
        return _autoMigrationSpecsSet
    }

    public override
            fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
            List<Migration> {
        // Returns an empty list because no auto-migrations are declared.
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        return _autoMigrations
    }

    /**
     * Always returns the single lazily created instance from _bingoGameDao.
     */
    public override fun bingoGameDao(): BingoGameDao = _bingoGameDao.value
}
