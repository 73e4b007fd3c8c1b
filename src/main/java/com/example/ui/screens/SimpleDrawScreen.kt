/*
 * Shows the caller's tab: a title row with a reset icon, a 200 dp circle with the current number,
 * the shared draw controls, the remaining count and every drawn number as a coloured chip in draw
 * order. DrawControls, also used by GameScreen, is defined here: two buttons and a speed slider
 * that only read state and report actions. Slider values pass up rounded to whole milliseconds,
 * and the caller's drawSpeedMs flows back in to move the thumb and update the label. All test tags
 * on this tab carry the "simple_" prefix so they stay distinct from the game tab's.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.BingoTheme
import kotlin.math.roundToLong

// ═══════════════════════════════════════════════════════════════════
// Simple Draw Screen: the caller's view, large current number, no card
// ═══════════════════════════════════════════════════════════════════

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SimpleDrawScreen(
    currentNumber: Int?,
    drawnNumbers: List<Int>,
    remainingNumbers: List<Int>,
    isPlaying: Boolean,
    drawSpeedMs: Long,
    onDrawNext: () -> Unit,
    onToggleAutoPlay: () -> Unit,
    onUpdateDrawSpeed: (Long) -> Unit,
    onResetGame: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Scrolls because the chip area grows with each draw, up to 75 chips.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(12.dp)
            .testTag("simple_draw_screen"),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Title row with reset
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) lets the title take the spare width and pushes the reset icon to the end.
            Text(text = "BINGO", modifier = Modifier.weight(1f), fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
            // Calls the same reset callback as the game tab's button, under its own tag.
            IconButton(onClick = onResetGame, modifier = Modifier.testTag("simple_reset_button")) {
                // The tint is read from MaterialTheme, so the icon follows the colour scheme in effect
                // where the lambda is invoked.
                Icon(
                    imageVector = Icons.Default.Refresh,
                    contentDescription = "Reset Game",
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
        }

        // Current number, large, in its column colour
        val circleColor = currentNumber?.let { BingoTheme.getColorForNumber(it) } ?: MaterialTheme.colorScheme.surfaceVariant
        // The circle keeps a fixed 200 dp size in both states; only its colour and text change.
        Box(
            modifier = Modifier.size(200.dp).clip(CircleShape).background(circleColor),
            contentAlignment = Alignment.Center
        ) {
            // For 7 the text is "B-7" at 56 sp; with no number the placeholder uses 16 sp and a
            // muted colour.
            Text(
                text = currentNumber?.let { "${bingoLetter(it)}-$it" } ?: "まだ引かれていません",
                modifier = Modifier.padding(16.dp).testTag("simple_current_number"),
                color = if (currentNumber != null) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = if (currentNumber != null) 56.sp else 16.sp,
                fontWeight = FontWeight.ExtraBold
            )
        }

        // The "simple_" prefix gives tags such as "simple_draw_button", distinct from the game
        // tab's.
        DrawControls(
            tagPrefix = "simple_",
            canDraw = remainingNumbers.isNotEmpty(),
            isPlaying = isPlaying,
            drawSpeedMs = drawSpeedMs,
            onDrawNext = onDrawNext,
            onToggleAutoPlay = onToggleAutoPlay,
            onUpdateDrawSpeed = onUpdateDrawSpeed
        )

        // Numbers drawn so far, in draw order. Not lazy, so every chip is in the semantics tree.
        Text(text = "残り: ${remainingNumbers.size}", modifier = Modifier.testTag("simple_remaining_count"))
        // Wraps chips onto new lines as the row fills, spacing them 6 dp both ways.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Iterates in list order, so the first chip is the first number drawn.
            drawnNumbers.forEach { n ->
                Box(
                    modifier = Modifier.size(36.dp).clip(CircleShape).background(BingoTheme.getColorForNumber(n)),
                    contentAlignment = Alignment.Center
                ) {
                    // The tag carries the number, so a test can check one specific draw, such as
                    // "drawn_42".
                    Text(text = "$n", modifier = Modifier.testTag("drawn_$n"), color = Color.White, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}

/**
 * Draw by hand, auto play and its speed, shared by the game and draw tabs; tagPrefix keeps their
 * test tags apart.
 */
@Composable
internal fun DrawControls(
    tagPrefix: String,
    canDraw: Boolean,
    isPlaying: Boolean,
    drawSpeedMs: Long,
    onDrawNext: () -> Unit,
    onToggleAutoPlay: () -> Unit,
    onUpdateDrawSpeed: (Long) -> Unit
) {
    // Manual draw and auto play
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Disabled once canDraw is false, so a manual draw is only offered while numbers remain.
        Button(
            onClick = onDrawNext,
            modifier = Modifier.weight(1f).testTag("${tagPrefix}draw_button"),
            enabled = canDraw
        ) {
            // A null description keeps the icon out of accessibility announcements; the label beside
            // it carries the meaning.
            Icon(imageVector = Icons.Default.PlayArrow, contentDescription = null)
            // Gap between the icon and its label.
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = "番号を引く",
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        // Has no enabled flag, so auto play can be toggled even after every number is drawn.
        Button(onClick = onToggleAutoPlay, modifier = Modifier.weight(1f).testTag("${tagPrefix}auto_play_button")) {
            // The icon switches between pause and play with isPlaying, matching the label below.
            Icon(
                imageVector = if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                contentDescription = null
            )
            Spacer(modifier = Modifier.width(6.dp))
            // The label flips with isPlaying; GameScreenTest checks both texts after each toggle.
            Text(text = if (isPlaying) "自動停止" else "自動再生", fontWeight = FontWeight.Bold)
        }
    }

    // Auto play speed, in steps of 100 ms
    Text(text = "$drawSpeedMs ms", modifier = Modifier.testTag("${tagPrefix}draw_speed"))
    // 27 steps inside 200 to 3000 give 29 stops spaced (3000 - 200) / 28 = 100 ms apart: 200, 300,
    // up to 3000.
    Slider(
        value = drawSpeedMs.toFloat(),
        // Rounded, so a snapped value such as 1499.9999f still gives 1500
        onValueChange = { onUpdateDrawSpeed(it.roundToLong()) },
        modifier = Modifier.fillMaxWidth().testTag("${tagPrefix}speed_slider"),
        valueRange = 200f..3000f,
        steps = 27
    )
}
