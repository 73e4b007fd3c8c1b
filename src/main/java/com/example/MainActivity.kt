/*
 * Sets up the app's only activity and its whole tabbed UI. It opens the Bingo database, wraps its
 * DAO in a repository and gets a BingoViewModel from a factory built with that repository. Inside
 * Compose it collects the view model's state flows and holds a tab index that a four-item bottom
 * bar changes. The selected index picks one screen to render. State flows one way: the view
 * model's flows go down to the screens as plain values, and the screens send user actions back
 * only through lambdas that call view model methods.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.lifecycle.ViewModelProvider
import com.example.data.BingoDatabase
import com.example.data.BingoRepository
import com.example.ui.BingoViewModel
import com.example.ui.screens.BoardScreen
import com.example.ui.screens.GameScreen
import com.example.ui.screens.SimpleDrawScreen
import com.example.ui.screens.StatsScreen
import com.example.ui.theme.MyApplicationTheme

/**
 * All screens share the one view model created here, so game state does not depend on which tab is
 * visible.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge lets content draw behind the system bars, which is why the content Box
        // below adds status bar and bottom insets itself.
        enableEdgeToEdge()

        // Initialise Database & Repository
        val database = BingoDatabase.getDatabase(applicationContext)
        // The repository gets only the DAO, so the view model reaches the database through the
        // repository rather than through the database object directly.
        val repository = BingoRepository(database.bingoGameDao())

        // Initialise ViewModel via the factory
        val appViewModel = ViewModelProvider(
            this,
            BingoViewModel.provideFactory(repository)
        )[BingoViewModel::class.java]

        // Everything below recomposes when any collected flow or the tab index changes.
        setContent {
            MyApplicationTheme {
                // Collect state from ViewModel as composable states
                val currentNumber by appViewModel.currentNumber.collectAsState()
                // Each collectAsState subscribes to one view model flow and exposes its latest
                // value. The screens only ever receive these snapshots and cannot change them.
                val drawnNumbers by appViewModel.drawnNumbers.collectAsState()
                val remainingNumbers by appViewModel.remainingNumbers.collectAsState()
                val userCard by appViewModel.userCard.collectAsState()
                val winningLines by appViewModel.winningLines.collectAsState()
                val drawsToBingo by appViewModel.drawsToBingo.collectAsState()
                val isPlaying by appViewModel.isPlaying.collectAsState()
                val drawSpeedMs by appViewModel.drawSpeedMs.collectAsState()
                // History is collected here even while the history tab is hidden. StatsScreen
                // therefore gets the current list as soon as tab 3 is selected.
                val gameHistory by appViewModel.gameHistory.collectAsState()

                // Tab controller index state
                var selectedTabIndex by remember { mutableStateOf(0) }

                // Only bottomBar is supplied. The body receives innerPadding, and only its bottom
                // part is used so screens stay above the navigation bar.
                Scaffold(
                    modifier = Modifier
                        .fillMaxSize()
                        .testTag("app_scaffold"),
                    bottomBar = {
                        // Material 3 bottom navigation bar
                        NavigationBar(modifier = Modifier.testTag("bottom_nav_bar")) {
                            // Each item is selected when selectedTabIndex equals its own index,
                            // and clicking it writes that index. Because remember keeps the index
                            // only across recompositions, a recreated activity starts again on tab
                            // 0. The test tags give UI tests a stable handle on the scaffold, bar
                            // and items.
                            NavigationBarItem(
                                selected = selectedTabIndex == 0,
                                onClick = { selectedTabIndex = 0 },
                                icon = {
                                    Icon(Icons.Filled.Home, contentDescription = "Game")
                                },
                                label = { Text("Din Spillet") },
                                modifier = Modifier.testTag("nav_game_tab")
                            )
                            NavigationBarItem(
                                selected = selectedTabIndex == 1,
                                onClick = { selectedTabIndex = 1 },
                                icon = {
                                    Icon(Icons.Filled.Star, contentDescription = "Simple Draw")
                                },
                                label = { Text("Trekning") },
                                modifier = Modifier.testTag("nav_simple_tab")
                            )
                            NavigationBarItem(
                                selected = selectedTabIndex == 2,
                                onClick = { selectedTabIndex = 2 },
                                icon = {
                                    Icon(Icons.Filled.Apps, contentDescription = "Board")
                                },
                                label = { Text("Brett") },
                                modifier = Modifier.testTag("nav_board_tab")
                            )
                            NavigationBarItem(
                                selected = selectedTabIndex == 3,
                                onClick = { selectedTabIndex = 3 },
                                icon = {
                                    Icon(Icons.AutoMirrored.Filled.List, contentDescription = "History")
                                },
                                label = { Text("Historikk") },
                                modifier = Modifier.testTag("nav_stats_tab")
                            )
                        }
                    }
                ) { innerPadding ->
                    // Render screen based on Tab selection
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(bottom = innerPadding.calculateBottomPadding())
                            .statusBarsPadding(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Only the four nav items set the index, to 0 through 3. This when has no
                        // else branch, so any other value would render an empty Box.
                        when (selectedTabIndex) {
                            0 -> {
                                // GameScreen gets the full state, including the user card, winning
                                // lines and draws to bingo. Its callbacks map one to one onto view
                                // model methods, so changes to those method signatures must be
                                // made here.
                                GameScreen(
                                    currentNumber = currentNumber,
                                    drawnNumbers = drawnNumbers,
                                    remainingNumbers = remainingNumbers,
                                    userCard = userCard,
                                    winningLines = winningLines,
                                    drawsToBingo = drawsToBingo,
                                    isPlaying = isPlaying,
                                    drawSpeedMs = drawSpeedMs,
                                    onDrawNext = { appViewModel.drawNextNumber() },
                                    onToggleAutoPlay = { appViewModel.toggleAutoPlay() },
                                    onUpdateDrawSpeed = { appViewModel.updateDrawSpeed(it) },
                                    onResetGame = { appViewModel.startNewSession() }
                                )
                            }
                            // This screen gets the same draw state and the same draw, autoplay,
                            // speed and reset callbacks as tab 0, minus the card data. A draw or a
                            // new session started on either tab therefore shows on the other.
                            1 -> {
                                SimpleDrawScreen(
                                    currentNumber = currentNumber,
                                    drawnNumbers = drawnNumbers,
                                    remainingNumbers = remainingNumbers,
                                    isPlaying = isPlaying,
                                    drawSpeedMs = drawSpeedMs,
                                    onDrawNext = { appViewModel.drawNextNumber() },
                                    onToggleAutoPlay = { appViewModel.toggleAutoPlay() },
                                    onUpdateDrawSpeed = { appViewModel.updateDrawSpeed(it) },
                                    onResetGame = { appViewModel.startNewSession() }
                                )
                            }
                            // The board only reads the drawn numbers and gets no callbacks, so it
                            // cannot change game state.
                            2 -> {
                                BoardScreen(
                                    drawnNumbers = drawnNumbers
                                )
                            }
                            // Deleting one record passes the lambda's argument straight to
                            // deleteHistoryRecord. Clearing the history calls clearAllHistory, and
                            // neither callback touches the current draw session.
                            3 -> {
                                StatsScreen(
                                    history = gameHistory,
                                    onDeleteRecord = { appViewModel.deleteHistoryRecord(it) },
                                    onClearHistory = { appViewModel.clearAllHistory() }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
