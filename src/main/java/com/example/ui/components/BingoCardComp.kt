/*
 * Renders a bingo card as a Material card with a coloured B-I-N-G-O header row above a square 5x5
 * grid. Each cell's look comes from three facts: whether its value is the free space (0), whether
 * it has been drawn, and whether its (row, column) appears in any winning line. All winning cells
 * share one infinite pulse transition, so they scale in step. Cell background and border colours
 * animate between states over 400 ms when the inputs change. No state is kept here, so every
 * recomposition rebuilds the grid from the parameters alone.
 */
package com.example.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.BingoTheme

// ═══════════════════════════════════════════════════════════════════
// Bingo Card Composable
// ═══════════════════════════════════════════════════════════════════

@Composable
fun BingoCardComp(
    card: List<List<Int>>, // 5x5 grid
    drawnNumbers: Set<Int>,
    winningLines: List<List<Pair<Int, Int>>>, // List of winning coordinates (row, column)
    modifier: Modifier = Modifier
) {
    // Emits nothing unless there are exactly five rows. Row lengths are not checked, so every row
    // must hold at least five entries for the indexing below; any extra columns are never shown.
    if (card.isEmpty() || card.size != 5) return

    // The letters and headerColors are matched by index in the header loop, so both lists must
    // keep five entries in the same order.
    val headers = listOf("B", "I", "N", "G", "O")
    val headerColors = listOf(
        BingoTheme.B_Color,
        BingoTheme.I_Color,
        BingoTheme.N_Color,
        BingoTheme.G_Color,
        BingoTheme.O_Color
    )

    // Merges every winning line into one set so each cell needs a single lookup, and a cell shared
    // by two lines is stored once. For example, a full row 0 plus a full column 0 gives 9
    // coordinates, not 10, because (0,0) is in both.
    val winningCoordinates = winningLines.flatten().toSet()

    // Pulse animation for winning cells
    val infiniteTransition = rememberInfiniteTransition(label = "bingo_glow")
    // One value drives every winning cell. It goes from 0.95 to 1.05 in 1200 ms and back again
    // (Reverse), so one full pulse takes 2400 ms. It is set up even when there are no winners,
    // which keeps the composable's call order the same whether or not anyone has won.
    val pulseScale by infiniteTransition.animateFloat(
        initialValue = 0.95f,
        targetValue = 1.05f,
        animationSpec = infiniteRepeatable(
            animation = tween(1200),
            repeatMode = RepeatMode.Reverse
        ),
        label = "pulse_scale"
    )

    // The border's sweep gradient starts and ends with B_Color, so there is no visible seam where
    // the sweep wraps around.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(8.dp)
            .testTag("bingo_card"),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.35f)
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
        border = BorderStroke(
            width = 3.dp,
            brush = Brush.sweepGradient(
                colors = listOf(
                    BingoTheme.B_Color,
                    BingoTheme.I_Color,
                    BingoTheme.N_Color,
                    BingoTheme.G_Color,
                    BingoTheme.O_Color,
                    BingoTheme.B_Color
                )
            )
        )
    ) {
        // Stacks the header row above the grid. The centred horizontal alignment only matters if a
        // child is narrower than the card.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // B-I-N-G-O Header letters
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Each header gets weight 1, so five headers split the width equally. aspectRatio
                // 1.2 makes each one slightly wider than it is tall.
                headers.forEachIndexed { index, header ->
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .aspectRatio(1.2f)
                            .padding(2.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(headerColors[index]),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = header,
                            color = Color.White,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                    }
                }
            }

            // 5x5 Grid cells
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.Start
            ) {
                // The grid column is square and each row has weight 1, so the five rows are equal
                // in height. The loops always run 5 by 5, whatever the card's real size.
                for (row in 0 until 5) {
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Top
                    ) {
                        for (col in 0 until 5) {
                            // The card is read as card[row][col], so the inner lists are rows.
                            // Winning coordinates must use the same (row, column) order to match
                            // cells.
                            val num = card[row][col]
                            // A value of 0 marks the free space. The next line treats it as drawn
                            // even though it never appears in drawnNumbers.
                            val isFreeSpace = num == 0
                            val isDrawn = isFreeSpace || drawnNumbers.contains(num)
                            // Pair compares by value, so a fresh Pair(row, col) matches the
                            // coordinates taken from winningLines.
                            val isWinner = winningCoordinates.contains(Pair(row, col))

                            // Dynamic coloring
                            val bgColor by animateColorAsState(
                                targetValue = when {
                                    // The checks are in priority order: winner beats drawn, and
                                    // drawn beats the plain surface.
                                    isWinner -> MaterialTheme.colorScheme.primaryContainer
                                    // The free space also takes this tint whenever it is not part
                                    // of a winning line.
                                    isDrawn -> MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.4f)
                                    else -> MaterialTheme.colorScheme.surface
                                },
                                animationSpec = tween(400),
                                label = "cell_bg"
                            )

                            // The border colour follows the same winner, drawn, default priority
                            // as the background and animates over the same 400 ms.
                            val borderColor by animateColorAsState(
                                targetValue = when {
                                    isWinner -> BingoTheme.Free_Color
                                    // For a non-winning free space, num is 0, so getColorForNumber
                                    // receives 0 here.
                                    isDrawn -> BingoTheme.getColorForNumber(num)
                                    else -> MaterialTheme.colorScheme.outlineVariant
                                },
                                animationSpec = tween(400),
                                label = "cell_outline"
                            )

                            // Scale is applied before clip, background and border, so the whole
                            // cell, border included, pulses together. The test tag encodes
                            // position; for example, the top-right cell is "cell_0_4".
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .aspectRatio(1f)
                                    .padding(3.dp)
                                    .scale(if (isWinner) pulseScale else 1f)
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(bgColor)
                                    .border(
                                        width = if (isWinner) 3.dp else 1.dp,
                                        color = borderColor,
                                        shape = RoundedCornerShape(12.dp)
                                    )
                                    .testTag("cell_${row}_$col"),
                                contentAlignment = Alignment.Center
                            ) {
                                // The free space shows a star and a label instead of a number, and
                                // it gets no inner ring.
                                if (isFreeSpace) {
                                    Column(
                                        verticalArrangement = Arrangement.Center,
                                        horizontalAlignment = Alignment.CenterHorizontally
                                    ) {
                                        // The icon's content description is the only text a screen
                                        // reader gets for the star.
                                        Icon(
                                            imageVector = Icons.Default.Star,
                                            contentDescription = "FREE",
                                            modifier = Modifier.size(18.dp),
                                            tint = BingoTheme.Free_Color
                                        )
                                        Text(
                                            text = "FREE",
                                            color = BingoTheme.Free_Color,
                                            fontSize = 9.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                    }
                                } else {
                                    // Drawn numbers use the colour paired with secondaryContainer,
                                    // to match the drawn background. Undrawn numbers use
                                    // onSurface.
                                    Text(
                                        text = num.toString(),
                                        color = if (isDrawn) MaterialTheme.colorScheme.onSecondaryContainer else MaterialTheme.colorScheme.onSurface,
                                        fontSize = 18.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                    
                                    // Inner ring marker on drawn numbers
                                    if (isDrawn) {
                                        // Box draws its children in order, so this ring is painted
                                        // over the number. Its fill is only 25% opaque, so the
                                        // number still shows through. It covers 75% of the cell
                                        // and is centred by the parent's alignment.
                                        Box(
                                            modifier = Modifier
                                                .fillMaxSize(0.75f)
                                                .clip(CircleShape)
                                                .background(
                                                    BingoTheme.getColorForNumber(num).copy(alpha = 0.25f)
                                                )
                                                .border(
                                                    BorderStroke(2.dp, BingoTheme.getColorForNumber(num).copy(alpha = 0.8f)),
                                                    CircleShape
                                                )
                                        )
                                    }
                                }

                                // Highlight line overlay on winning cells
                                if (isWinner) {
                                    // This is the last child, so it draws above everything else in
                                    // the cell. It adds a 2 dp gradient outline inside the same 12
                                    // dp rounded shape as the 3 dp winner border.
                                    Box(
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .border(
                                                width = 2.dp,
                                                brush = Brush.linearGradient(
                                                    colors = listOf(Color.Yellow, BingoTheme.Free_Color)
                                                ),
                                                shape = RoundedCornerShape(12.dp)
                                            )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
