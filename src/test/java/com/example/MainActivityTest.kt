package com.example

import android.graphics.Bitmap
import android.os.Looper
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import com.example.data.BingoDatabase
import com.example.ui.BingoViewModel
import com.example.ui.theme.BingoTheme
import java.io.File
import java.time.Duration
import kotlin.math.abs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Starts MainActivity as the launcher does, with the real database, repository and view model. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
abstract class AppTest {
    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    /** The activity's own view model, read for what the screens were given. */
    val vm: BingoViewModel get() = ViewModelProvider(app.activity)[BingoViewModel::class.java]

    fun openTab(tag: String) {
        app.onNodeWithTag(tag).performClick()
        app.waitForIdle()
    }

    fun tap(tag: String) {
        app.onNodeWithTag(tag).performScrollTo().performClick()
        app.waitForIdle()
    }

    /** How the screens show a number, e.g. "G-52". */
    fun label(num: Int) = "${"BINGO"[(num - 1) / 15]}-$num"

    fun tagStartsWith(prefix: String) = SemanticsMatcher("tag $prefix*") {
        it.config.getOrNull(SemanticsProperties.TestTag)?.startsWith(prefix) == true
    }

    /**
     * Whether the game tab's card shows num marked: drawn cells carry a ring in the column colour.
     * Pixels are compared by their tint (each channel less the smallest), so greys never match.
     */
    fun isMarkedOnCard(num: Int): Boolean {
        val i = vm.userCard.value.flatten().indexOf(num)
        val cell = app.onNodeWithTag("cell_${i / 5}_${i % 5}").performScrollTo().captureToImage().asAndroidBitmap()
        fun tint(argb: Int) = listOf(16, 8, 0).map { argb shr it and 255 }.let { c -> c.map { it - c.min() } }
        val want = tint(BingoTheme.getColorForNumber(num).toArgb())
        return (0 until cell.width).any { x ->
            (0 until cell.height).any { y ->
                val got = tint(cell.getPixel(x, y))
                got.max() >= 40 && got.zip(want).all { (a, b) -> abs(a - b) < 30 }
            }
        }
    }

    /** Runs the main looper's timers (auto play, Room's callbacks) for the given time. */
    fun idleFor(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        app.waitForIdle()
    }

    /**
     * Each test gets a database of its own: the singleton would carry games into the next test.
     * It is left open, as a save may still be running.
     */
    @After
    fun forgetDatabase() {
        BingoDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }
}

class MainActivityTest : AppTest() {
    @Test
    fun startsOnTheGameTabAndEachTabOpensItsScreen() {
        assertEquals("Bingo", app.activity.getString(R.string.app_name))
        app.onNodeWithTag("game_screen").assertIsDisplayed()
        app.onNodeWithTag("bingo_card").assertIsDisplayed()
        val picture = app.onRoot().captureToImage().asAndroidBitmap()
        val out = File("target/screenshots/start.png").apply { parentFile!!.mkdirs() }
        out.outputStream().use { assertTrue(picture.compress(Bitmap.CompressFormat.PNG, 100, it)) }
        println("First screen saved to ${out.absolutePath}")

        for ((label, tab, screen) in listOf(
            Triple("Trekning", "nav_simple_tab", "simple_draw_screen"),
            Triple("Brett", "nav_board_tab", "board_screen"),
            Triple("Historikk", "nav_stats_tab", "stats_screen"),
            Triple("Din Spillet", "nav_game_tab", "game_screen")
        )) {
            app.onNodeWithText(label).assertIsDisplayed()
            openTab(tab)
            app.onNodeWithTag(screen).assertIsDisplayed()
        }
    }
}
