/*
 * Holds one process-wide Room database over bingo_games and hands out its DAO. The first call
 * builds it from the application context. A version change with no migration drops the stored
 * games instead of failing.
 */
package com.example.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [BingoGame::class], version = 1, exportSchema = false)
abstract class BingoDatabase : RoomDatabase() {
    abstract fun bingoGameDao(): BingoGameDao

    companion object {
        @Volatile
        private var INSTANCE: BingoDatabase? = null

        fun getDatabase(context: Context): BingoDatabase {
            return INSTANCE ?: synchronized(this) {
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    BingoDatabase::class.java,
                    "bingo_database"
                )
                .fallbackToDestructiveMigration()
                .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
