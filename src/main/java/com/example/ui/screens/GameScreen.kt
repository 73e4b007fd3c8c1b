/*
 * Builds the player's tab: a badge with the current number and its column letter, draw and
 * remaining counts, the card, a BINGO banner once drawsToBingo is set, the shared draw controls
 * and a reset button. All state arrives as parameters and every action leaves through a callback,
 * so the screen keeps nothing of its own beyond scroll position. bingoLetter maps a number to its
 * column letter for the badge here and the large circle in SimpleDrawScreen, and gives an empty
 * string outside 1 to 75.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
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
import com.example.ui.components.BingoCardComp
import com.example.ui.theme.BingoTheme

// ═══════════════════════════════════════════════════════════════════
// Game Screen: the player's card plus draw controls
// ═══════════════════════════════════════════════════════════════════

/** Column letter of a number: B (1-15), I (16-30), N (31-45), G (46-60), O (61-75). */
internal fun bingoLetter(num: Int): String = when (num) {
    in 1..15 -> "B"
    in 16..30 -> "I"
    in 31..45 -> "N"
    in 46..60 -> "G"
    in 61..75 -> "O"
    else -> ""
}

/**
 * Stateless: the caller owns the draw state and decides what each callback does; isPlaying and
 * drawSpeedMs only feed the shared controls.
 */
@Composable
fun GameScreen(
    currentNumber: Int?,
    drawnNumbers: List<Int>,
    remainingNumbers: List<Int>,
    userCard: List<List<Int>>,
    winningLines: List<List<Pair<Int, Int>>>,
    drawsToBingo: Int?,
    isPlaying: Boolean,
    drawSpeedMs: Long,
    onDrawNext: () -> Unit,
    onToggleAutoPlay: () -> Unit,
    onUpdateDrawSpeed: (Long) -> Unit,
    onResetGame: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Scrolls because the card, banner and controls together can exceed the screen height.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(12.dp)
            .testTag("game_screen"),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Current number and draw counters
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // Null means nothing has been drawn since the start or the last reset.
            if (currentNumber != null) {
                // The badge takes the number's column colour, so 42 gives the N colour.
                Box(
                    modifier = Modifier.size(72.dp).clip(CircleShape).background(BingoTheme.getColorForNumber(currentNumber)),
                    contentAlignment = Alignment.Center
                ) {
                    // For 42 the text reads "N-42"; GameScreenTest compares this node against the
                    // number it drew.
                    Text(
                        text = "${bingoLetter(currentNumber)}-$currentNumber",
                        modifier = Modifier.testTag("current_number"),
                        color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold
                    )
                }
            } else {
                // Uses the same tag as the badge text, so tests find one node whether a number has
                // been drawn or not.
                Text(text = "まだ引かれていません", modifier = Modifier.testTag("current_number"))
            }
            // The weighted spacer pushes the counters to the right edge.
            Spacer(modifier = Modifier.weight(1f))
            Column(horizontalAlignment = Alignment.End) {
                // Both counts come from list sizes, so after 5 draws from 75 numbers they read 5
                // and 70.
                Text(text = "引いた数: ${drawnNumbers.size}", modifier = Modifier.testTag("drawn_count"))
                Text(text = "残り: ${remainingNumbers.size}", modifier = Modifier.testTag("remaining_count"))
            }
        }

        // The set is rebuilt on every recomposition rather than remembered as in BoardScreen.
        BingoCardComp(card = userCard, drawnNumbers = drawnNumbers.toSet(), winningLines = winningLines)

        // Stays from the draw that completed the first line until the next reset
        if (drawsToBingo != null) {
            // Uses Free_Color, the same colour the theme gives the FREE centre and winning cells.
            Card(
                modifier = Modifier.fillMaxWidth().testTag("bingo_banner"),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = BingoTheme.Free_Color)
            ) {
                // With drawsToBingo 23 the count 23 appears in the text; the value stays fixed
                // while later draws go on.
                Text(
                    text = "BINGO! ${drawsToBingo}回目で達成",
                    modifier = Modifier.padding(12.dp),
                    color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold
                )
            }
        }

        // An empty prefix gives the tags "draw_button", "auto_play_button" and "speed_slider";
        // canDraw turns false once no numbers remain.
        DrawControls(
            tagPrefix = "",
            canDraw = remainingNumbers.isNotEmpty(),
            isPlaying = isPlaying,
            drawSpeedMs = drawSpeedMs,
            onDrawNext = onDrawNext,
            onToggleAutoPlay = onToggleAutoPlay,
            onUpdateDrawSpeed = onUpdateDrawSpeed
        )

        // The reset itself happens in onResetGame; GameScreenTest expects the counts back at 0 and
        // 75 and a different card afterwards.
        OutlinedButton(onClick = onResetGame, modifier = Modifier.testTag("reset_button")) {
            Icon(
                imageVector = Icons.Default.Refresh,
                contentDescription = "Restart session",
                modifier = Modifier.size(16.dp),
            )
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = "新しいビンゴカードで再開",
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
