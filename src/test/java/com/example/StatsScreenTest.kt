/*
 * Checks that the history tab lists saved games newest first, and that single delete and clear all
 * update the list. Each game is played on the game tab, and the test waits for its save before
 * moving on.
 */
package com.example

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Test

class StatsScreenTest : AppTest() {
    /** Draws on the game tab and waits, as a player would, until the game is saved. */
    private fun drawAndSave(times: Int) = repeat(times) {
        tap("draw_button")
        // The newest saved game must report as many draws as are drawn now; otherwise the next tap
        // would race the save.
        app.waitUntil(5000) { vm.gameHistory.value.firstOrNull()?.totalDraws == vm.drawnNumbers.value.size }
    }

    private fun shownDraws(): List<String> {
        app.waitForIdle()
        return app.onAllNodes(tagStartsWith("history_draws_")).fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.Text].joinToString() }
    }

    @Test
    fun eachGameIsSavedNewestFirstAndCanBeDeletedOrCleared() {
        drawAndSave(3)
        openTab("nav_stats_tab")
        assertEquals(listOf("引いた数: 3"), shownDraws())

        openTab("nav_game_tab")
        tap("reset_button")
        drawAndSave(2)
        openTab("nav_stats_tab")
        assertEquals(listOf("引いた数: 2", "引いた数: 3"), shownDraws())

        // Index 0 is the newest record, the two-draw game, so only the three-draw game should be
        // left.
        app.onAllNodes(tagStartsWith("delete_record_"))[0].performClick()
        app.waitUntil(5000) { shownDraws() == listOf("引いた数: 3") }
        app.onNodeWithTag("clear_history_button").performClick()
        app.waitUntil(5000) { shownDraws().isEmpty() }
        app.onNodeWithTag("history_empty").assertExists()
    }
}
