/*
 * Lists saved BingoGame records, each as a card with its start and end time, total draws, the draw
 * that gave bingo or none, and whether the game was finished. Clearing all and deleting one record
 * both go out through callbacks, the latter with the record's id, and the new history list comes
 * back as the parameter. An empty history shows a placeholder instead of the list and disables the
 * clear-all button. One date formatter, remembered across recompositions, serves every card.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.BingoGame
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// ═══════════════════════════════════
// Stats Screen: saved game history
// ═══════════════════════════════════

@Composable
fun StatsScreen(
    history: List<BingoGame>,
    onDeleteRecord: (Long) -> Unit,
    onClearHistory: () -> Unit,
    modifier: Modifier = Modifier
) {
    // One formatter for every card
    val dateFormat = remember { SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()) }

    // Padded and tagged as a whole so tests can find the tab regardless of its contents.
    Column(modifier = modifier.fillMaxSize().padding(16.dp).testTag("stats_screen")) {
        // Title row with the clear-all button
        Row(
            modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Title on the left; SpaceBetween puts the clear-all button at the far right.
            Text(text = "ゲーム履歴", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            // Enabled only while there is something to clear.
            TextButton(onClick = onClearHistory, enabled = history.isNotEmpty(), modifier = Modifier.testTag("clear_history_button")) {
                // No description because the text beside the icon already names the action.
                Icon(Icons.Default.DeleteSweep, contentDescription = null, modifier = Modifier.padding(end = 4.dp).size(18.dp))
                Text(text = "すべて削除")
            }
        }

        // The placeholder replaces the list entirely, so "history_list" is absent when nothing is
        // saved.
        if (history.isEmpty()) {
            Text(
                text = "保存されたゲームはありません",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(top = 24.dp).testTag("history_empty")
            )
        } else {
            // The DAO already returns newest first, so the order is kept as given
            LazyColumn(
                modifier = Modifier.fillMaxSize().testTag("history_list"),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Keys by id so each card keeps its identity when another row is deleted;
                // LazyColumn throws on duplicate keys, so ids must be unique. drawsToBingo above 0
                // counts as a bingo; 0 or less shows none.
                items(history, key = { it.id }) { game ->
                    val hasBingo = game.drawsToBingo > 0
                    // Both timestamps are epoch milliseconds shown as year/month/day hour:minute
                    // in the device's default locale and time zone.
                    val period = "${dateFormat.format(Date(game.startedAt))} 〜 ${dateFormat.format(Date(game.endedAt))}"
                    // Tagged with the record id, as are the draw count and delete button, so tests
                    // address one record.
                    Card(
                        modifier = Modifier.fillMaxWidth().testTag("history_item_${game.id}"),
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 8.dp, bottom = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The weighted column takes the spare width and leaves the delete
                            // button at the right end.
                            Column(modifier = Modifier.weight(1f)) {
                                Text(text = period, style = MaterialTheme.typography.bodySmall)
                                Text(
                                    text = "引いた数: ${game.totalDraws}",
                                    fontWeight = FontWeight.Bold,
                                    modifier = Modifier.testTag("history_draws_${game.id}")
                                )
                                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                                    // With drawsToBingo 12 the label shows 12 in primary colour;
                                    // otherwise the no-bingo text uses the default colour.
                                    Text(
                                        text = if (hasBingo) "BINGO: ${game.drawsToBingo}回目" else "BINGOなし",
                                        color = if (hasBingo) MaterialTheme.colorScheme.primary else Color.Unspecified
                                    )
                                    // Shows completed or in-progress status from isCompleted.
                                    Text(text = if (game.isCompleted) "完了" else "途中")
                                }
                            }
                            // Passes this card's id, so the caller knows which record to remove.
                            IconButton(onClick = { onDeleteRecord(game.id) }, modifier = Modifier.testTag("delete_record_${game.id}")) {
                                Icon(Icons.Default.Delete, contentDescription = "Delete record")
                            }
                        }
                    }
                }
            }
        }
    }
}
