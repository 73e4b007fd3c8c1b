/*
 * Drives the simple draw tab of the running app and checks the screen against the activity's view
 * model: each test first opens that tab, taps the draw or reset button, then compares the shown
 * number, remaining count and chips with the view model's draw state. One test moves to the game
 * tab afterwards, so it needs the number drawn here to be marked on the game card.
 */
package com.example

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class SimpleDrawScreenTest : AppTest() {
    @Before
    fun openDrawTab() = openTab("nav_simple_tab")

    @Test
    fun aDrawShowsTheNumberAndAddsItToTheList() {
        tap("simple_draw_button")
        tap("simple_draw_button")
        // The list is in draw order, so this takes the first two draws; after two taps 75 - 2 = 73
        // numbers remain.
        val (first, second) = vm.drawnNumbers.value
        app.onNodeWithTag("simple_current_number").assertTextEquals(label(second))
        app.onNodeWithTag("simple_remaining_count").assertTextEquals("残り: 73")
        // In draw order: the first chip stands before the second.
        assertTrue(app.onNodeWithTag("drawn_$first").getBoundsInRoot().left <
            app.onNodeWithTag("drawn_$second").getBoundsInRoot().left)
    }

    @Test
    fun resetEmptiesTheList() {
        tap("simple_draw_button")
        // This is read before the reset, because the reset clears the current number.
        val num = vm.currentNumber.value!!
        tap("simple_reset_button")
        app.onNodeWithTag("drawn_$num").assertDoesNotExist()
        app.onNodeWithTag("simple_current_number").assertTextEquals("まだ引かれていません")
        app.onNodeWithTag("simple_remaining_count").assertTextEquals("残り: 75")
    }

    @Test
    fun aNumberDrawnHereIsMarkedOnTheGameCard() {
        val card = vm.userCard.value.flatten()
        // The do-while taps at least once. It stops at the first draw that is on the card, and the
        // card's centre 0 is never drawn.
        do tap("simple_draw_button") while (vm.currentNumber.value!! !in card)
        openTab("nav_game_tab")
        assertTrue(isMarkedOnCard(vm.currentNumber.value!!))
    }

    @Test
    fun afterAllNumbersAreDrawnDrawingChangesNothing() {
        // Seventy-five taps draw every number from 1 to 75 once.
        repeat(75) { tap("simple_draw_button") }
        val drawn = vm.drawnNumbers.value
        assertEquals((1..75).toSet(), drawn.toSet())
        app.onNodeWithTag("simple_remaining_count").assertTextEquals("残り: 0")
        // The click goes to a disabled button, so the draw list and the shown number must stay as
        // they were.
        app.onNodeWithTag("simple_draw_button").assertIsNotEnabled().performClick()
        app.waitForIdle()
        assertEquals(drawn, vm.drawnNumbers.value)
        app.onNodeWithTag("simple_current_number").assertTextEquals(label(drawn.last()))
    }
}
