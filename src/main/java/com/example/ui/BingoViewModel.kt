/*
 * Runs a 75-ball bingo session: it builds a 5x5 card with a free center, draws numbers by hand or
 * on a timer, finds completed lines, and saves progress to the repository after each draw. All
 * state reaches the UI through read-only StateFlows backed by private MutableStateFlows.
 * drawNextNumber advances the game: it moves one number from remaining to drawn, calls
 * recalculateBingo, then launches saveOrUpdateGameRecord. Saves run one at a time under saveMutex,
 * so the id from the first insert is reused by later saves. startNewSession resets every flow and
 * clears that id under the same mutex.
 */
package com.example.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.BingoGame
import com.example.data.BingoRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class BingoViewModel(private val repository: BingoRepository) : ViewModel() {

    // Session Flows
    val gameHistory: StateFlow<List<BingoGame>> = repository.allGames.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        emptyList()
    )

    /**
     * Numbers in draw order; the last element is the same value as currentNumber.
     */
    private val _drawnNumbers = MutableStateFlow<List<Int>>(emptyList())
    val drawnNumbers: StateFlow<List<Int>> = _drawnNumbers.asStateFlow()

    /**
     * Starts as 1..75; drawNextNumber keeps drawn and remaining disjoint, and together they always
     * cover 1..75.
     */
    private val _remainingNumbers = MutableStateFlow<List<Int>>((1..75).toList())
    val remainingNumbers: StateFlow<List<Int>> = _remainingNumbers.asStateFlow()

    /**
     * Null before the first draw of a session and again after startNewSession.
     */
    private val _currentNumber = MutableStateFlow<Int?>(null)
    val currentNumber: StateFlow<Int?> = _currentNumber.asStateFlow()

    private val _userCard = MutableStateFlow<List<List<Int>>>(emptyList())
    val userCard: StateFlow<List<List<Int>>> = _userCard.asStateFlow()

    // Auto Play State
    private val _isPlaying = MutableStateFlow(false)
    val isPlaying: StateFlow<Boolean> = _isPlaying.asStateFlow()

    /**
     * Read at each loop pass in startAutoDraw, so a new value applies from the next delay on.
     */
    private val _drawSpeedMs = MutableStateFlow(1000L) // Default drawing speed 1s
    val drawSpeedMs: StateFlow<Long> = _drawSpeedMs.asStateFlow()

    // Bingo state logging and detection
    private val _drawsToBingo = MutableStateFlow<Int?>(null)
    val drawsToBingo: StateFlow<Int?> = _drawsToBingo.asStateFlow()

    /**
     * Each entry is one completed line, given as its five (row, column) cells.
     */
    private val _winningLines = MutableStateFlow<List<List<Pair<Int, Int>>>>(emptyList())
    val winningLines: StateFlow<List<List<Pair<Int, Int>>>> = _winningLines.asStateFlow()

    private var autoDrawJob: Job? = null
    /**
     * Null until the first save of the session returns an id; read and written only inside
     * saveMutex.
     */
    private var currentGameId: Long? = null
    /**
     * 0 means no number has been drawn yet this session; the first draw sets it.
     */
    private var startedAtTimestamp: Long = 0L
    private val saveMutex = Mutex()

    init {
        startNewSession()
    }

    fun startNewSession() {
        stopAutoDraw()
        _userCard.value = generateBingoCard()
        _drawnNumbers.value = emptyList()
        _remainingNumbers.value = (1..75).toList()
        _currentNumber.value = null
        _drawsToBingo.value = null
        _winningLines.value = emptyList()
        // Queued behind the saves already running, so the old game's id cannot come back after this.
        viewModelScope.launch { saveMutex.withLock { currentGameId = null } }
        startedAtTimestamp = 0L
    }

    fun drawNextNumber() {
        val remaining = _remainingNumbers.value
        // With all 75 drawn, a further call stops auto-play and changes nothing else.
        if (remaining.isEmpty()) {
            stopAutoDraw()
            return
        }

        if (startedAtTimestamp == 0L) {
            startedAtTimestamp = System.currentTimeMillis()
        }

        // Values in remaining are unique, so the filter below removes exactly this one number.
        val nextNum = remaining.random()
        val currentDrawn = _drawnNumbers.value + nextNum
        val currentRemaining = remaining.filter { it != nextNum }

        // Drawn must be updated before recalculateBingo, which reads its size to record
        // drawsToBingo.
        _drawnNumbers.value = currentDrawn
        _remainingNumbers.value = currentRemaining
        _currentNumber.value = nextNum

        // Check bingo
        recalculateBingo(currentDrawn.toSet())

        // Auto save/update DB progress
        viewModelScope.launch {
            // Gets this draw's list as a snapshot; the card, bingo count and completion flag are
            // read by the save itself.
            saveOrUpdateGameRecord(currentDrawn)
        }
    }

    fun toggleAutoPlay() {
        if (_isPlaying.value) {
            stopAutoDraw()
        } else {
            startAutoDraw()
        }
    }

    fun updateDrawSpeed(speedMs: Long) {
        _drawSpeedMs.value = speedMs
        if (_isPlaying.value) {
            stopAutoDraw()
            // Restarting cancels a delay already in progress under the old speed, so the new speed
            // takes effect at once.
            startAutoDraw() // re-start Auto draw with the new delay
        }
    }

    private fun startAutoDraw() {
        _isPlaying.value = true
        autoDrawJob = viewModelScope.launch {
            while (_isPlaying.value && _remainingNumbers.value.isNotEmpty()) {
                // The delay comes before the draw, so the first automatic draw happens one
                // interval after play starts.
                delay(_drawSpeedMs.value)
                drawNextNumber()
                // Stop Auto play automatically if Bingo is achieved
                if (_winningLines.value.isNotEmpty() && _drawsToBingo.value != null && _drawsToBingo.value == _drawnNumbers.value.size) {
                    _isPlaying.value = false
                    break
                }
            }
            // Auto finish if we draw all 75 numbers
            if (_remainingNumbers.value.isEmpty()) {
                _isPlaying.value = false
            }
        }
    }

    private fun stopAutoDraw() {
        _isPlaying.value = false
        // Cancelling ends the loop even while it is suspended in delay.
        autoDrawJob?.cancel()
        autoDrawJob = null
    }

    private fun recalculateBingo(drawnSet: Set<Int>) {
        val card = _userCard.value
        // Empty only before a card is assigned; with no card there are no lines to check.
        if (card.isEmpty()) return

        val lines = checkBingoLines(card, drawnSet)
        // Replaced on every draw with all lines complete now, so the list can only grow within a
        // session.
        _winningLines.value = lines

        // If we achieved bingo for the first time in this game, record number of draws
        if (lines.isNotEmpty() && _drawsToBingo.value == null) {
            _drawsToBingo.value = _drawnNumbers.value.size
        }
    }

    private suspend fun saveOrUpdateGameRecord(drawnList: List<Int>) {
        // These values are read before the lock is taken, so they show the state when this save
        // runs, not when it gets the lock.
        val startedAt = startedAtTimestamp
        val drawnStr = drawnList.joinToString(",")
        val cardStr = serializeCard(_userCard.value)
        val numsDrawn = drawnList.size
        // 0 stands for "no bingo yet" in the stored record.
        val bingoAt = _drawsToBingo.value ?: 0
        // A game counts as completed once any line wins or every number has been drawn.
        val completed = _remainingNumbers.value.isEmpty() || _winningLines.value.isNotEmpty()

        // The first save passes id 0. The returned id is kept so later draws in this session reuse
        // it; saves run one at a time, so a draw waits for that id instead of passing 0 again.
        saveMutex.withLock {
            val gameRecordId = currentGameId
            val game = BingoGame(
                id = gameRecordId ?: 0,
                startedAt = startedAt,
                endedAt = System.currentTimeMillis(),
                drawnNumbersString = drawnStr,
                totalDraws = numsDrawn,
                drawsToBingo = bingoAt,
                boardNumbersString = cardStr,
                isCompleted = completed
            )

            // The first save passes id 0 and every later save passes the stored id; only the first
            // stores the id returned here.
            val insertedId = repository.insertGame(game)
            if (gameRecordId == null) {
                currentGameId = insertedId
            }
        }
    }

    /**
     * Fire-and-forget; the result reaches the UI only through the gameHistory flow.
     */
    fun deleteHistoryRecord(id: Long) {
        viewModelScope.launch {
            repository.deleteGame(id)
        }
    }

    fun clearAllHistory() {
        viewModelScope.launch {
            repository.deleteAllGames()
        }
    }

    // --- Bingo Card Logic ---

    private fun generateBingoCard(): List<List<Int>> {
        // Columns: B (1-15), I (16-30), N (31-45), G (46-60), O (61-75)
        val bCol = (1..15).shuffled().take(5)
        val iCol = (16..30).shuffled().take(5)
        // Only four N values are needed because the N column's center cell is the free space.
        val nCol = (31..45).shuffled().take(4).toMutableList()
        val gCol = (46..60).shuffled().take(5)
        val oCol = (61..75).shuffled().take(5)

        val card = mutableListOf<List<Int>>()
        for (row in 0 until 5) {
            val r = mutableListOf<Int>()
            r.add(bCol[row])
            r.add(iCol[row])
            if (row == 2) {
                // 0 marks the free space; it lies outside 1..75, so it is never drawn, and isMatch
                // counts it as matched.
                r.add(0) // FREE Space in Center
            } else {
                // Skips the free row, so rows 0,1,3,4 take N values 0,1,2,3.
                val nIdx = if (row > 2) row - 1 else row
                r.add(nCol[nIdx])
            }
            r.add(gCol[row])
            r.add(oCol[row])
            card.add(r)
        }
        return card
    }

    /**
     * Checks 12 lines: 5 rows, 5 columns and 2 diagonals. Each line stops at its first unmatched
     * cell, and a line that fails is discarded.
     */
    private fun checkBingoLines(card: List<List<Int>>, drawnSet: Set<Int>): List<List<Pair<Int, Int>>> {
        val winningLines = mutableListOf<List<Pair<Int, Int>>>()

        fun isMatch(num: Int): Boolean {
            if (num == 0) return true // FREE space is winning
            return drawnSet.contains(num)
        }

        // Horizontal lines
        for (r in 0 until 5) {
            var rowMatch = true
            val line = mutableListOf<Pair<Int, Int>>()
            for (c in 0 until 5) {
                val num = card[r][c]
                if (isMatch(num)) {
                    line.add(Pair(r, c))
                } else {
                    rowMatch = false
                    break
                }
            }
            if (rowMatch) winningLines.add(line)
        }

        // Vertical lines
        for (c in 0 until 5) {
            var colMatch = true
            val line = mutableListOf<Pair<Int, Int>>()
            for (r in 0 until 5) {
                val num = card[r][c]
                if (isMatch(num)) {
                    line.add(Pair(r, c))
                } else {
                    colMatch = false
                    break
                }
            }
            if (colMatch) winningLines.add(line)
        }

        // Diagonal left-top to bottom-right (0,0) to (4,4)
        var diag1Match = true
        val diag1 = mutableListOf<Pair<Int, Int>>()
        for (i in 0 until 5) {
            val num = card[i][i]
            if (isMatch(num)) {
                diag1.add(Pair(i, i))
            } else {
                diag1Match = false
                break
            }
        }
        if (diag1Match) winningLines.add(diag1)

        // Diagonal right-top to bottom-left (0,4) to (4,0)
        var diag2Match = true
        val diag2 = mutableListOf<Pair<Int, Int>>()
        for (i in 0 until 5) {
            // Anti-diagonal cells: i=0 gives (0,4), i=2 the free center (2,2), i=4 gives (4,0).
            val num = card[i][4 - i]
            if (isMatch(num)) {
                diag2.add(Pair(i, 4 - i))
            } else {
                diag2Match = false
                break
            }
        }
        if (diag2Match) winningLines.add(diag2)

        return winningLines
    }

    private fun serializeCard(card: List<List<Int>>): String {
        // Row-major, so a full card gives 25 comma-separated values with the free space 0 at
        // position 12.
        return card.flatten().joinToString(",")
    }

    override fun onCleared() {
        // Sets isPlaying to false so any remaining collector sees auto-play as stopped.
        _isPlaying.value = false
        autoDrawJob?.cancel()
        super.onCleared()
    }

    companion object {
        /**
         * Builds BingoViewModel with the given repository; a request for any other class throws
         * IllegalArgumentException.
         */
        fun provideFactory(repository: BingoRepository): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    if (modelClass.isAssignableFrom(BingoViewModel::class.java)) {
                        return BingoViewModel(repository) as T
                    }
                    throw IllegalArgumentException("Unknown ViewModel class")
                }
            }
        }
    }
}
