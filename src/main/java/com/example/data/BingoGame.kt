package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "bingo_games")
data class BingoGame(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val startedAt: Long,
    val endedAt: Long,
    val drawnNumbersString: String,
    val totalDraws: Int,
    val drawsToBingo: Int,          // Number of draws it took to get bingo
    val boardNumbersString: String,
    val isCompleted: Boolean        // Whether bingo was completed
)
