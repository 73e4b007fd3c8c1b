/*
 * Defines a fixed colour for each bingo column and the app's Material 3 light and dark schemes.
 * getColorForNumber maps a number to its column colour and is used by the board, game and draw
 * screens for cells, chips and badges. MyApplicationTheme chooses between the schemes.
 */
package com.example.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// ═══════════════════════════════════════════════════════════════════
// Bingo column colours: B (1-15), I (16-30), N (31-45), G (46-60), O (61-75)
// ═══════════════════════════════════════════════════════════════════

object BingoTheme {
    val B_Color = Color(0xFF1E88E5)
    val I_Color = Color(0xFFE53935)
    val N_Color = Color(0xFF8E24AA)
    val G_Color = Color(0xFF43A047)
    val O_Color = Color(0xFFFB8C00)
    val Free_Color = Color(0xFFFFB300) // FREE centre (num 0) and winning cells

    /**
     * Each range is 15 wide, so 46 gives G_Color; anything outside 1 to 75, including 0, gets
     * Free_Color.
     */
    fun getColorForNumber(num: Int): Color = when (num) {
        in 1..15 -> B_Color
        in 16..30 -> I_Color
        in 31..45 -> N_Color
        in 46..60 -> G_Color
        in 61..75 -> O_Color
        else -> Free_Color
    }
}

/**
 * Only primary, secondary and tertiary are set; every other role keeps the Material 3 light
 * default.
 */
private val LightColors = lightColorScheme(
    primary = Color(0xFF6200EE),
    secondary = Color(0xFF03DAC5),
    tertiary = Color(0xFF018786)
)

/**
 * As with LightColors, roles not given here keep the Material 3 dark defaults.
 */
private val DarkColors = darkColorScheme(
    primary = Color(0xFFBB86FC),
    secondary = Color(0xFF03DAC5),
    tertiary = Color(0xFF03DAC5)
)

/**
 * Material 3 theme of the app, light or dark as the system is.
 */
@Composable
fun MyApplicationTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // darkTheme defaults to the system setting, but a caller can force either scheme.
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColors else LightColors,
        content = content
    )
}
