/*
 * Tests the view model directly over a repository on an in-memory database, with no activity. It
 * covers the card layout, line and bingo detection, and the auto play timer. For the timer tests
 * the main looper's clock is advanced by hand.
 */
package com.example.ui

import android.os.Looper
import androidx.room.Room
import com.example.data.BingoDatabase
import com.example.data.BingoRepository
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BingoViewModelTest {
    // Left open: the view model's saves may still be running when a test ends.
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), BingoDatabase::class.java).build()
    private val vm = BingoViewModel(BingoRepository(db.bingoGameDao()))

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun eachCardColumnHoldsItsRangeAroundTheFreeCentre() {
        // Cards are random, so the checks run on twenty fresh sessions.
        repeat(20) {
            vm.startNewSession()
            val card = vm.userCard.value
            assertEquals(0, card[2][2])
            for (row in 0..4) for (col in 0..4) {
                // Column col holds col*15+1 to col*15+15; for example, column 3 holds 46 to 60.
                if (row != 2 || col != 2) assertTrue(card[row][col] in col * 15 + 1..col * 15 + 15)
            }
            // Twenty-four distinct non-zero values mean that no number repeats on the card.
            assertEquals(24, card.flatten().filter { it != 0 }.toSet().size)
        }
    }

    @Test
    fun everyCompleteLineIsFoundAndTheFirstBingoIsKept() {
        val card = vm.userCard.value
        // Five rows, five columns and two diagonals make 12 lines of (row, col) pairs.
        val lines = (0..4).map { r -> (0..4).map { r to it } } + (0..4).map { c -> (0..4).map { it to c } } +
            listOf((0..4).map { it to it }, (0..4).map { it to 4 - it })
        var firstBingo: Int? = null
        for (draw in 1..75) {
            vm.drawNextNumber()
            val drawn = vm.drawnNumbers.value.toSet()
            // A line is complete when each cell is drawn or is the free 0 centre.
            val complete = lines.filter { line -> line.all { (r, c) -> card[r][c] == 0 || card[r][c] in drawn } }
            assertEquals(complete.toSet(), vm.winningLines.value.toSet())
            if (firstBingo == null && complete.isNotEmpty()) firstBingo = draw
            // drawsToBingo must stay at the draw count of the first complete line, even as later
            // lines complete.
            assertEquals(firstBingo, vm.drawsToBingo.value)
        }
        assertEquals((1..75).toList(), vm.drawnNumbers.value.sorted())
        // Once all 75 numbers are drawn, every one of the 12 lines is complete.
        assertEquals(12, vm.winningLines.value.size)
    }

    @Test
    fun autoPlayStopsByItselfAtTheFirstBingo() {
        vm.toggleAutoPlay()
        // The clock moves in one-second steps, at most 75 of them, and stops advancing once auto
        // play has turned itself off.
        repeat(75) { if (vm.isPlaying.value) idleFor(1000) }
        assertFalse(vm.isPlaying.value)
        val bingoAt = vm.drawsToBingo.value!!
        assertEquals(bingoAt, vm.drawnNumbers.value.size)
        // Five more seconds must bring no further draws after the stop.
        idleFor(5000)
        assertEquals(bingoAt, vm.drawnNumbers.value.size)
    }

    @Test
    fun aSpeedChangeWhilePlayingKeepsPlayingAtTheNewSpeed() {
        vm.toggleAutoPlay()
        idleFor(1000)
        vm.updateDrawSpeed(200)
        assertTrue(vm.isPlaying.value)
        idleFor(400)
        // The test expects one draw from the first second, then two more in 400 ms at 200 ms each:
        // 1 + 2 = 3.
        assertEquals(3, vm.drawnNumbers.value.size)
    }
}
