/*
 * Drives the game tab by tapping tagged controls and checks the shown text against the state in
 * vm. The tests cover manual draws marking the card, auto play at a set speed and stopping, reset
 * to a new card with cleared counts, and the BINGO banner keeping its first count.
 */
package com.example

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class GameScreenTest : AppTest() {
    @Test
    fun drawByHandShowsTheNumberAndMarksItOnTheCard() {
        val card = vm.userCard.value.flatten()
        // Keeps drawing, checking the badge each time, until the latest number is one on the card.
        do {
            tap("draw_button")
            val num = vm.currentNumber.value!!
            app.onNodeWithTag("current_number").assertTextEquals(label(num))
        } while (num !in card)
        val drawn = vm.drawnNumbers.value
        app.onNodeWithTag("drawn_count").assertTextEquals("引いた数: ${drawn.size}")
        app.onNodeWithTag("remaining_count").assertTextEquals("残り: ${75 - drawn.size}")
        assertTrue(isMarkedOnCard(drawn.last()))
        // The first card number that is neither the FREE 0 nor drawn must still be unmarked.
        assertFalse(isMarkedOnCard(card.first { it != 0 && it !in drawn }))
    }

    @Test
    fun autoPlayDrawsOnItsOwnAtTheSetSpeedAndStopsWhenToggled() {
        tap("auto_play_button")
        app.onNodeWithTag("auto_play_button").assertTextContains("自動停止")
        // Sets the slider to 500, which lies on one of its 100 ms stops.
        app.onNodeWithTag("speed_slider").performSemanticsAction(SemanticsActions.SetProgress) { it(500f) }
        app.onNodeWithTag("draw_speed").assertTextEquals("500 ms")
        // At 500 ms per draw, three draws are expected in 1700 ms, with a fourth not yet due.
        idleFor(1700)
        app.onNodeWithTag("drawn_count").assertTextEquals("引いた数: 3")
        tap("auto_play_button")
        app.onNodeWithTag("auto_play_button").assertTextContains("自動再生")
        // Once stopped, 3000 ms of idling must add no draw.
        idleFor(3000)
        app.onNodeWithTag("drawn_count").assertTextEquals("引いた数: 3")
    }

    @Test
    fun aNewCardClearsTheDraws() {
        repeat(3) { tap("draw_button") }
        val oldCard = vm.userCard.value
        tap("reset_button")
        app.onNodeWithTag("current_number").assertTextEquals("まだ引かれていません")
        app.onNodeWithTag("drawn_count").assertTextEquals("引いた数: 0")
        app.onNodeWithTag("remaining_count").assertTextEquals("残り: 75")
        assertNotEquals(oldCard, vm.userCard.value)
    }

    @Test
    fun drawingUntilBingoShowsBingoWithTheDrawCount() {
        app.onNodeWithTag("bingo_banner").assertDoesNotExist()
        // Draws one at a time until a winning line exists.
        while (vm.winningLines.value.isEmpty()) tap("draw_button")
        val draws = vm.drawnNumbers.value.size
        app.onNodeWithText("BINGO! ${draws}回目で達成").assertExists()
        // One more draw raises the drawn count by one while the banner keeps the original count.
        tap("draw_button")
        app.onNodeWithText("BINGO! ${draws}回目で達成").assertExists()
        assertEquals(draws + 1, vm.drawnNumbers.value.size)
    }
}
