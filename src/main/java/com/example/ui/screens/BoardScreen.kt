/*
 * Draws every bingo number from 1 to 75 as a grid of five columns of fifteen, filling a cell with
 * its column colour when the number appears in drawnNumbers. A scrolling column holds a count line
 * above a row of five equal-width columns, each a coloured letter header over its fifteen cells.
 * Column k holds the numbers 15k + 1 to 15k + 15, and the drawn state of each cell is exposed as
 * selected semantics. Each cell is tagged with its number, so tests can locate and check any cell
 * directly.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.BingoTheme

// ═══════════════════════════════════
// Board Screen: all 75 numbers, drawn ones marked
// ═══════════════════════════════════

@Composable
fun BoardScreen(
    drawnNumbers: List<Int>,
    modifier: Modifier = Modifier
) {
    // Built once per list change, so each cell lookup is O(1)
    val drawnSet = remember(drawnNumbers) { drawnNumbers.toSet() }

    // headers and headerColors are read with the same colIndex, so both need five entries in B, I,
    // N, G, O order.
    val headers = listOf("B", "I", "N", "G", "O")
    val headerColors = listOf(BingoTheme.B_Color, BingoTheme.I_Color, BingoTheme.N_Color, BingoTheme.G_Color, BingoTheme.O_Color)

    // Scrolls vertically because 75 cells plus headers can be taller than the screen.
    Column(
        modifier = modifier
            .fillMaxSize()
            .testTag("board_screen")
            .verticalScroll(rememberScrollState())
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 75 is fixed to match the grid size, not taken from the list.
        Text(
            text = "引いた数: ${drawnNumbers.size} / 75",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.padding(bottom = 8.dp).testTag("board_drawn_count")
        )

        // Five columns side by side: B (1-15), I (16-30), N (31-45), G (46-60), O (61-75)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // weight(1f) gives the five columns equal widths; BoardScreenTest checks that their
            // left edges rise from B to O.
            headers.forEachIndexed { colIndex, header ->
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Column letter header
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(30.dp)
                            .padding(1.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(headerColors[colIndex]),
                        contentAlignment = Alignment.Center
                    ) {
                        // White on the column colour, the same pairing the drawn cells use.
                        Text(
                            text = header,
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                    }

                    // offset starts at 1, so each column begins one above a multiple of 15.
                    for (offset in 1..15) {
                        // colIndex 2 (N) with offset 1 gives 31, and with offset 15 gives 45.
                        val num = colIndex * 15 + offset
                        // Numbers in the list outside 1 to 75 never match a cell and are not
                        // shown.
                        val isDrawn = drawnSet.contains(num)
                        // One shape serves both the clip and the border, so the outline follows
                        // the rounded fill.
                        val cellShape = RoundedCornerShape(6.dp)
                        // getColorForNumber uses the same ranges as the header columns, so a drawn
                        // cell always matches its header.
                        val numColor = BingoTheme.getColorForNumber(num)

                        // clip comes before background so the fill is rounded; mergeDescendants
                        // makes the cell and its text one node that carries the selected flag
                        // tests read.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(28.dp)
                                .padding(1.dp)
                                .clip(cellShape)
                                .background(if (isDrawn) numColor else MaterialTheme.colorScheme.surface)
                                .border(1.dp, if (isDrawn) numColor else MaterialTheme.colorScheme.outlineVariant, cellShape)
                                .semantics(mergeDescendants = true) { selected = isDrawn }
                                .testTag("board_cell_$num"),
                            contentAlignment = Alignment.Center
                        ) {
                            // White text on a drawn fill, the theme's onSurface colour on an
                            // undrawn one.
                            Text(
                                text = num.toString(),
                                color = if (isDrawn) Color.White else MaterialTheme.colorScheme.onSurface,
                                fontSize = 13.sp,
                                fontWeight = if (isDrawn) FontWeight.Bold else FontWeight.Normal
                            )
                        }
                    }
                }
            }
        }
    }
}
