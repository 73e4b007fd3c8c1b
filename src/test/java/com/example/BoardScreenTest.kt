/*
 * Draws five numbers on the game tab, opens the board tab and checks the count label, that the
 * five columns lie left to right, and that each of the 75 cells is selected exactly when its
 * number was drawn and sits in its column.
 */
package com.example

import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.onNodeWithTag
import org.junit.Assert.assertEquals
import org.junit.Test

class BoardScreenTest : AppTest() {
    @Test
    fun numbersDrawnOnTheGameTabAreMarkedInTheirColumns() {
        repeat(5) { tap("draw_button") }
        val drawn = vm.drawnNumbers.value.toSet()
        openTab("nav_board_tab")
        app.onNodeWithTag("board_drawn_count").assertTextEquals("引いた数: 5 / 75")
        // Left edges of cells 1, 16, 31, 46 and 61, the first cell of each column.
        val columnLefts = (0..4).map { app.onNodeWithTag("board_cell_${it * 15 + 1}").getBoundsInRoot().left }
        // Equality with the sorted, distinct list holds only if the edges strictly increase from B
        // to O.
        assertEquals(columnLefts.sorted().distinct(), columnLefts)
        for (num in 1..75) {
            val cell = app.onNodeWithTag("board_cell_$num")
            if (num in drawn) cell.assertIsSelected() else cell.assertIsNotSelected()
            // (num - 1) / 15 picks the column, so 31 gives 2, the N column.
            assertEquals(columnLefts[(num - 1) / 15], cell.getBoundsInRoot().left)
        }
    }
}
