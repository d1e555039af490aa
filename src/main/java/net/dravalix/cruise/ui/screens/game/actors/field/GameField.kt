/*
 * GameField lays out a grid of square cells from a matrix, places shuffled tiles into them, and
 * runs the field-wide effects: swapping two tiles, closing or opening a random pair, shaking, star
 * fireworks and end-of-level detection. It is built through the companion's new, which runs the
 * params block and then initUi, so matrix and size must be set inside that block. After that,
 * applyTiles fills the cells and applyGameFieldProcessor wires the processor's callbacks.
 * applyBoostManager links boost availability to the boost manager's emitter. The effects
 * coordinate through shared state: per-tile blocked flags and tags, boostChangesBlocked,
 * bonusChainInProgress and a single postponed bonus action.
 */
package net.dravalix.cruise.ui.screens.game.actors.field

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import kotlin.jvm.internal.Ref
import kotlin.math.min
import kotlin.random.Random
import net.dravalix.cruise.analytics.Reporter
import net.dravalix.cruise.resources.Font
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.ui.screens.game.actors.effects.StarActor
import net.dravalix.cruise.ui.screens.game.actors.tile.TileActor
import net.dravalix.cruise.ui.screens.game.data.Boost
import net.dravalix.cruise.ui.screens.game.data.tile.TileType
import net.dravalix.cruise.ui.screens.game.logic.CellMatrix
import net.dravalix.cruise.ui.screens.game.logic.boost.BoostManager
import net.dravalix.cruise.ui.screens.game.logic.exception.GameLogicException
import net.dravalix.cruise.ui.screens.game.logic.reward.RewardManager
import net.dravalix.cruise.ui.util.centerOrigin
import net.dravalix.cruise.ui.util.posToCenterOf
import net.dravalix.cruise.ui.util.squareSize
import net.dravalix.cruise.ui.widget.simple.GroupWithBackground
import net.dravalix.cruise.ui.widget.util.WidgetUtil
import net.dravalix.cruise.util.general.TimerProvider
import net.dravalix.cruise.util.log.logDebug
import net.dravalix.cruise.util.log.logTag

class GameField private constructor() : GroupWithBackground() {

    /**
     * Indexed as matrix[x][y]; each nonzero entry becomes one cell. initUi reads matrix[0], so it
     * needs at least one column.
     */
    lateinit var matrix: Array<IntArray>
    lateinit var timerProvider: TimerProvider
    lateinit var gameCallback: GameCallback
    internal lateinit var rewardManager: RewardManager
    /**
     * Created in initUi with the field's size and added on top in checkGameEnd when one pair is
     * left; being touchable, touches inside its bounds hit it rather than the tiles beneath.
     */
    internal var shield: Actor? = null

    internal val logTag = logTag(this)

    /**
     * One cell per nonzero matrix entry, in x-then-y order, so an index here is not a matrix
     * position. After applyTiles each cell holds one TileActor, and most lookups cast its first
     * TileActor child without a null check.
     */
    private var cells: MutableList<GroupWithBackground> = mutableListOf()
    private var yCells = 1
    private var xCells = 1
    private var cellSize = 0f
    private var innerGroupWidth = 0f
    private var innerGroupHeight = 0f
    private lateinit var innerGroup: GroupWithBackground

    private var miniGameLaunchedValue = false

    /**
     * Setting it to false runs checkGameEnd, so finishing a mini game can end the level;
     * setLastMatchedPairType writes the backing field and skips that check.
     */
    var miniGameLaunched: Boolean
        get() = miniGameLaunchedValue
        set(value) {
            miniGameLaunchedValue = value
            if (!value) checkGameEnd()
        }

    /**
     * Set by postponeBonusMatchAction; checkPostponedMatchAction clears the action but not this
     * flag.
     */
    internal var hasPostponedAction = false
    private var postponedBonusMatchAction: (() -> Unit)? = null

    /**
     * While true, unblockClosedTiles returns at once, so the tiles blocked by openRandomPair stay
     * blocked until the chain ends.
     */
    internal var bonusChainInProgress = false

    private val processorTilesCallback = GameFieldProcessorTilesCallback(this)
    private val processorGameResultCallback = GameFieldProcessorGameResultCallback(this)
    private var processor: GameFieldProcessor? = null
    private var boostEmitter: ((Map<Boost, Boolean>) -> Unit)? = null
    /**
     * Guards levelCompletedUI so repeated checkGameEnd calls during the delay report completion at
     * most once.
     */
    private var gameEndCallbackInvoked = false

    /**
     * When true, selection changes emit nothing, and timeMachineActive and correctorActive both
     * read false.
     */
    private var boostChangesBlocked = false

    // The first tile of the selection, as the selection callback last reported it.
    private var selectedTile: TileActor? = null

    /**
     * Each write re-emits TIME_MACHINE availability, because timeMachineActive depends on the
     * elapsed seconds.
     */
    var bGameSeconds: Int = 0
        set(value) {
            field = value
            boostEmitter?.invoke(mapOf(
                Boost.TIME_MACHINE to timeMachineActive
            ))
        }

    /**
     * Each write re-emits CORRECTOR availability, which needs at least one error.
     */
    var bGameErrors: Int = 0
        set(value) {
            field = value
            boostEmitter?.invoke(mapOf(
                Boost.CORRECTOR to correctorActive
            ))
        }

    /**
     * Both mode boosts need more than 2000 ms since this time; if it was set 1500 ms ago, neither
     * is active.
     */
    var bLastModeRelatedBoostUsageTime: Long = System.currentTimeMillis()

    /**
     * For example, a cell of 100 gives a tile size of 95, leaving a small margin inside each cell.
     */
    val preferredTileSize: Float
        get() = cellSize * 0.95f

    internal fun setLastMatchedPairType(value: TileType?) {
        lastMatchedPairType = value
        // Only a CRAZY match marks a mini game as running; any other type, or null, clears it.
        miniGameLaunchedValue = value == TileType.CRAZY
    }

    private var lastMatchedPairType: TileType? = null

    /**
     * Needs matrix, width and height already set, which is why new calls it after the params
     * block.
     */
    private fun initUi() {
        Reporter.appAction("initUi", logTag)

        xCells = matrix.size
        yCells = matrix[0].size
        // Taking the smaller ratio makes the grid fit both ways: a 600×800 field with a 4×5 matrix
        // gives min(150, 160) = 150, so the inner group is 600×750 and is centred.
        cellSize = defineCellSize()

        innerGroupWidth = defineInnerGroupWidth()
        innerGroupHeight = defineInnerGroupHeight()

        innerGroup = WidgetUtil.mkGroup().apply {
            setWidth(innerGroupWidth)
            setHeight(innerGroupHeight)
            posToCenterOf(this, this@GameField)
            debug = this@GameField.debug
        }
        addActor(innerGroup)

        matrix.forEachIndexed { i, ints ->
            ints.forEachIndexed { j, value ->
                if (value != 0) {
                    val tile = WidgetUtil.mkGroup(
                        if (debug) {
                            // The debug backgrounds form a checkerboard by the parity of i and j:
                            // (0,0) gets A, (0,1) gets B and (1,0) gets B.
                            if (i % 2 == 0 || i == 0) {
                                if (j % 2 == 0 || j == 0) {
                                    get(Img.GS_FIELD_BG_A)
                                } else {
                                    get(Img.GS_FIELD_BG_B)
                                }
                            } else {
                                if (j % 2 == 0 || j == 0) {
                                    get(Img.GS_FIELD_BG_B)
                                } else {
                                    get(Img.GS_FIELD_BG_A)
                                }
                            }
                        } else null
                    ).apply {
                        squareSize(cellSize)
                        x = i * cellSize
                        // scene2d's y grows upward, so j = 0 sits at the top: with an inner height
                        // of 750 and cells of 150, j = 0 lands at y = 600.
                        y = innerGroupHeight - ((j + 1) * cellSize)
                        debug = this@GameField.debug
                        if (debug) {
                            addActor(
                                WidgetUtil.mkLabel(
                                    "$i,$j",
                                    get(Font.MAIN_FONT_OPEN_SANS_DIALOG_TEXT),
                                    Color.WHITE
                                )
                            )
                        }
                    }
                    cells.add(tile)
                    innerGroup.addActor(tile)
                }
            }
        }

        centerOrigin(this)

        // The shield is sized to the field as it is now and is kept off the stage until
        // checkGameEnd adds it.
        shield = WidgetUtil.mkGroup().apply {
            setSize(this@GameField.width, this@GameField.height)
            centerOrigin(this)
            touchable = Touchable.enabled
        }
    }

    /**
     * The one-pair check runs before the all-matched check. Both paths block boost changes, switch
     * every boost off, and act only after MATCHED_DELAY.
     */
    internal fun checkGameEnd() {
        Reporter.appAction("checkGameEnd", logTag)
        when {
            // During a mini game a single remaining pair does not trigger the end sequence.
            onePairLeft() && !miniGameLaunched -> {
                Reporter.appAction("checkGameEnd -> onePairLeft", logTag)
                boostChangesBlocked = true
                boostEmitter?.invoke(
                    mapOf(
                        Boost.PAIR_FINDER to false,
                        Boost.DISCOVERER to false,
                        Boost.CORRECTOR to false,
                        Boost.TIME_MACHINE to false
                    )
                )
                addActor(shield!!)
                shield!!.toFront()

                // The last pair's type is read now, before the timer runs, and handed to the
                // callback.
                val soloPairType = lastPairType()
                timerProvider.requestTimer(MATCHED_DELAY, GameEndCheckCallback(this, soloPairType))
            }
            didAllTilesOpen() -> {
                Reporter.appAction("checkGameEnd -> allTilesMatched", logTag)
                boostChangesBlocked = true
                boostEmitter?.invoke(
                    mapOf(
                        Boost.PAIR_FINDER to false,
                        Boost.DISCOVERER to false,
                        Boost.CORRECTOR to false,
                        Boost.TIME_MACHINE to false
                    )
                )
                timerProvider.requestTimer(MATCHED_DELAY) {
                    if (!gameEndCallbackInvoked) {
                        gameEndCallbackInvoked = true
                        gameCallback.levelCompletedUI()
                    }
                }
            }
        }
    }

    /**
     * Counts cells whose tile is unmatched; every cell must hold a TileActor, or the cast throws.
     */
    private fun onePairLeft(): Boolean =
        cells.filterNot { cell -> (cell.children.firstOrNull { it is TileActor } as TileActor).matched }.size == 2

    private fun lastPairType(): TileType {
        val unmatched = cells.filterNot { cell -> (cell.children.firstOrNull { it is TileActor } as TileActor).matched }
        // Returns DEFAULT unless exactly two tiles are unmatched; otherwise it returns the type of
        // the first one in cell order.
        if (unmatched.size != 2) return TileType.DEFAULT

        return (unmatched.firstOrNull()?.children?.firstOrNull { it is TileActor } as? TileActor)?.type
            ?: TileType.DEFAULT
    }

    private fun didAllTilesOpen(): Boolean =
        cells.filterNot { cell -> (cell.children.firstOrNull { it is TileActor } as TileActor).matched }.isEmpty()

    /**
     * True as soon as one tile is blocked for a reason other than the exact "syncLock" tag.
     */
    internal fun hasBlockedTilesByNonSyncReason(): Boolean =
        cells.filter { cell ->
            (cell.children.firstOrNull { it is TileActor } as TileActor)
                .let {
                    // Tiles blocked with tag "syncLock", tiles in weak state, and an open unmatched
                    // tile (one held open, which ignores taps; a pause can let its opening end
                    // before this check) are not counted.
                    !it.weakState && it.blocked && it.tag != "syncLock" &&
                        !(it.state == TileActor.State.OPENED && !it.matched)
                }
        }.isNotEmpty()

    private fun shuffleTiles(tiles: List<TileActor>): List<TileActor> {
        Reporter.appAction("shuffleTiles", logTag)

        // The seed is (count + 1) times a value from 1 to 360, so for a given count there are at
        // most 360 orders; 16 tiles give seeds 17, 34, up to 6120.
        val seed = (tiles.size + 1L) * MathUtils.random(1L, 360L)
        return tiles.shuffled(Random(seed))
    }

    /**
     * Unblocks and clears the tag only on unmatched tiles; matched tiles keep their blocked flag
     * and tag. Cells without a tile are passed over.
     */
    internal fun unblockClosedTiles() {
        if (bonusChainInProgress) {
            Reporter.appAction("unblockClosedTiles -> return; bonus chain in progress", logTag)
            return
        }

        Reporter.appAction("unblockClosedTiles (started)", logTag)
        cells.forEach { cell ->
            cell.children.filterIsInstance(TileActor::class.java).firstOrNull()?.let {
                if (!it.matched) {
                    it.blocked = false
                    it.tag = null
                    Reporter.appAction("unblockClosedTiles -> ${it.value}", logTag)
                }
            }
        }
    }

    /**
     * Blocks every tile, matched ones too, under one tag; every cell must hold a TileActor.
     */
    internal fun blockTiles(tag: String) {
        Reporter.appAction("blockTiles($tag)", logTag)

        cells.forEach { cell ->
            (cell.children.firstOrNull { it is TileActor } as TileActor).run {
                blocked = true
                this.tag = tag
            }
        }
    }

    internal fun blockTile(tile: TileActor, tag: String? = null) {
        Reporter.appAction("blockTile(${tile.value}, $tag)", logTag)

        tile.run {
            blocked = true
            // The stored tag wraps the argument, so a tile blocked here never carries the bare
            // "syncLock" tag that hasBlockedTilesByNonSyncReason excludes.
            this.tag = "blockTile(tag=$tag)"
        }
    }

    private fun shakeTile(tile: TileActor, duration: Float) {
        // The sequence has ten steps of a tenth each: a delay, four right-left pairs and a return.
        // With 0.75 s that is 0.075 s per step, 0.75 s in total, swinging ±2.5% of the width (±2.5
        // for a width of 100).
        val singleDuration = duration * 0.1f
        val rightX = tile.x + tile.width * 0.025f
        val leftX = tile.x - tile.width * 0.025f
        // The return target is captured now, so the tile ends at this position even if it is moved
        // during the shake.
        val origX = tile.x
        val origY = tile.y
        tile.addAction(
            Actions.sequence(
                Actions.delay(singleDuration),
                Actions.repeat(
                    4,
                    Actions.sequence(
                        Actions.moveTo(rightX, origY, singleDuration),
                        Actions.moveTo(leftX, origY, singleDuration)
                    )
                ),
                Actions.moveTo(origX, origY, singleDuration)
            )
        )
    }

    private fun fireworksForTile(tile: TileActor) {
        val starSizeMin = tile.width * 0.1f
        val starSizeMax = tile.width * 0.5f

        // Stars go into innerGroup, the cells' parent, so a cell's x and y can be used directly. A
        // tile not currently inside a cell, such as one mid-swap, gets no fireworks.
        val parent: GroupWithBackground? = cells.firstOrNull { it.children.contains(tile) }
        if (parent != null) {
            val parentX = parent.x
            val parentY = parent.y
            val stars: MutableList<StarActor> = mutableListOf()
            repeat(STARS_COUNT) {
                val currentSizeMax = MathUtils.random(starSizeMin, starSizeMax)
                // Picks one of two star colours, 0 or 1.
                val color = MathUtils.random(0, 1)
                val currentAngle = MathUtils.random(-90f, 90f)
                val star = StarActor.create(currentSizeMax, color, currentAngle, MATCHED_ANIM_TIME)
                star.setPosition(
                    MathUtils.random(parentX, parentX + tile.width),
                    MathUtils.random(parentY, parentY + tile.height)
                )
                stars.add(star)
            }

            stars.forEach {
                this@GameField.innerGroup.addActor(it)
                it.beginAnim()

                it.addAction(
                    Actions.parallel(
                        Actions.moveTo(
                            MathUtils.random(it.x - starSizeMax, it.x + starSizeMax),
                            MathUtils.random(it.y - starSizeMax, it.y + starSizeMax),
                            MATCHED_ANIM_TIME
                        ),
                        Actions.scaleTo(1.2f, 1.2f, MATCHED_ANIM_TIME),
                        Actions.sequence(
                            Actions.delay(MathUtils.random(0.45f * MATCHED_ANIM_TIME, 0.75f * MATCHED_ANIM_TIME)),
                            Actions.fadeOut(MATCHED_ANIM_TIME * 0.25f)
                        )
                    )
                )
            }

            // The list is handed over at 1.5× the animation time, after all stars have faded.
            timerProvider.requestTimer(MATCHED_ANIM_TIME * 1.5f, ClearStarsAction(stars))
        }
    }

    fun applyTiles(tiles: List<TileActor>) {
        // The tile count must equal the matrix's nonzero entries, or a GameLogicException is
        // thrown before anything is placed.
        if (tiles.size != CellMatrix.activeCells(matrix)) {
            throw GameLogicException("Tiles size (${tiles.size}) != matrix active cells (${CellMatrix.activeCells(matrix)})")
        }

        val shuffledTiles = shuffleTiles(tiles)
        // After shuffling, cell i receives the shuffled tile i.
        cells.forEachIndexed { index, groupWithBackground ->
            val tile = shuffledTiles[index]
            posToCenterOf(tile, groupWithBackground)
            tile.debug = this.debug
            logDebug("applyTiles() -> TileActor:${tile.value}")
            groupWithBackground.addActor(tile)
        }
    }

    fun applyGameFieldProcessor(processor: GameFieldProcessor) {
        this.processor = processor
        processor.setupTilesCallback(processorTilesCallback)
        processor.setupGameResultCallback(processorGameResultCallback)
        processor.setupSelectionChangeCallback { first: TileActor?, second: TileActor? ->
            logDebug("SelectionChangeCallback -> boostEmitter (invoke)")
            // The first tile is recorded even when boost changes are blocked, so PAIR_FINDER can
            // still find it later.
            selectedTile = first
            if (boostChangesBlocked) {
                logDebug("SelectionChangeCallback -> boostChangesBlocked; return")
                return@setupSelectionChangeCallback
            }

            boostEmitter?.invoke(
                if (first != null && second == null) {
                    mapOf(
                        Boost.PAIR_FINDER to !hasTilesWithSignals(),
                        Boost.DISCOVERER to false,
                        Boost.CORRECTOR to correctorActive,
                        Boost.TIME_MACHINE to timeMachineActive
                    )
                } else if (first == null && second == null) {
                    mapOf(
                        Boost.PAIR_FINDER to false,
                        Boost.DISCOVERER to true,
                        Boost.CORRECTOR to correctorActive,
                        Boost.TIME_MACHINE to timeMachineActive
                    )
                } else {
                    mapOf(
                        Boost.PAIR_FINDER to false,
                        Boost.DISCOVERER to false,
                        Boost.CORRECTOR to false,
                        Boost.TIME_MACHINE to false
                    )
                }
            )
        }

        processor.shieldStateResolver = ShieldVisibilityHandler(this)
    }

    fun applyRewardManger(rewardManager: RewardManager) {
        this.rewardManager = rewardManager
    }

    fun applyBoostManager(boostManager: BoostManager, nonFieldBoostListener: (Boost) -> Unit) {
        boostEmitter = boostManager.activationEmitter
        boostManager.boostActionListener = { boost ->
            when (boost) {
                Boost.PAIR_FINDER -> {
                    // Looks tiles up by identity, so the tile that is used is exactly the one
                    // reported by the selection callback.
                    val tiles = cells.mapNotNull { it.children.firstOrNull { it is TileActor } as? TileActor }
                    // This needs the selection's first tile (not a missed tile still open beside
                    // it) and a closed tile with the same value; first() throws otherwise.
                    val openedTile = tiles.first { it === selectedTile }
                    val neededTile = tiles.first { it.value == openedTile.value && it.state == TileActor.State.CLOSED }
                    // Signals the matching closed tile and reports its cell's bounds in stage
                    // coordinates, not the tile's own bounds.
                    neededTile.signalize()
                    gameCallback.boostPairFinderUI(rectangleForTile(neededTile))
                }
                Boost.DISCOVERER -> {
                    // Only unmatched tiles are collected, and cells with none are skipped.
                    val closedTiles = cells.mapNotNull { it.children.firstOrNull { it is TileActor && !it.matched } as? TileActor }
                    if (closedTiles.isEmpty()) throw GameLogicException("No closed tiles to use boost!")

                    // Takes the value of the first unmatched tile in cell order and signals every
                    // unmatched tile with that value. The [1] index requires at least two such
                    // tiles.
                    val anyValue = closedTiles[0].value
                    val tilesToSignalize = closedTiles.filter { it.value == anyValue }
                    tilesToSignalize.forEach { it.signalize() }
                    val rect1 = rectangleForTile(tilesToSignalize[0])
                    val rect2 = rectangleForTile(tilesToSignalize[1])
                    gameCallback.boostDiscovererUI(rect1, rect2)
                }
                else -> {
                    logDebug("Skipping boost: this boost is not served in GameField: ${boost.name}")
                    logDebug("Passing ${boost.name} boost to game handler")
                    nonFieldBoostListener.invoke(boost)
                }
            }

        }
    }

    fun demoFlipToOpenAllTiles() {
        cells.mapNotNull { it.children.firstOrNull { it is TileActor } as? TileActor }.forEach {
            it.demoFlipToOpen()
        }
    }

    fun demoFlipToCloseAllTiles() {
        cells.mapNotNull { it.children.firstOrNull { it is TileActor } as? TileActor }.forEach {
            it.demoFlipToClose()
        }
    }

    private fun defineCellSize(): Float {
        return min(width / xCells, height / yCells)
    }

    private fun defineInnerGroupWidth(): Float {
        return cellSize * xCells
    }

    private fun defineInnerGroupHeight(): Float {
        return cellSize * yCells
    }

    internal fun TileActor.shake() {
        shakeTile(this, MATCHED_ANIM_TIME)
    }

    internal fun TileActor.fireworks() {
        fireworksForTile(this)
    }

    /**
     * Gives, in cell order, the stage position of each tile's lower-left corner with that tile's
     * size. Callers read [0] and [1], so the type must occur at least twice.
     */
    internal fun rectanglesForType(type: TileType): List<Rectangle> =
        cells.mapNotNull { it.children.find { it is TileActor && it.type == type } }
            .map {
                Vector2(0f, 0f)
                    .also { vector2 ->
                        it.localToStageCoordinates(vector2)
                    }.let { vector2 ->
                        Rectangle(vector2.x, vector2.y, it.width, it.height)
                    }
            }

    private fun rectangleForTile(tile: TileActor): Rectangle {
        // Throws if the tile sits in no cell, for example while swapTiles has moved it into
        // innerGroup.
        val cell = cells.first { it.children.contains(tile, false) }
        return Vector2(0f, 0f).apply { cell.localToStageCoordinates(this) }.let { vector ->
            Rectangle(vector.x, vector.y, cell.width, cell.height)
        }
    }

    private fun hasTilesWithSignals(): Boolean =
        cells.any {
            it.children.any { it is TileActor && it.hasSignal() }
        }

    internal fun clearSignals() {
        cells.mapNotNull { it.children.firstOrNull { it is TileActor } }
            .forEach { (it as TileActor).resetSignals() }
    }

    internal fun blockFieldRelatedBoosts() {
        Reporter.appAction("blockFieldRelatedBoosts", logTag)
        logDebug("blockFieldRelatedBoosts")
        boostChangesBlocked = true
        // The flag is set before this emission, so correctorActive and timeMachineActive already
        // read false and all four boosts go off.
        boostEmitter?.invoke(
            mapOf(
                Boost.PAIR_FINDER to false,
                Boost.DISCOVERER to false,
                Boost.CORRECTOR to correctorActive,
                Boost.TIME_MACHINE to timeMachineActive
            )
        )
    }

    internal fun swapRandomTiles() {
        Reporter.appAction("swapRandomTiles", logTag)

        // All tiles stay blocked until the unblock timer below, so no tap can land on a tile
        // mid-move.
        blockTiles("swapRandomTiles")

        val closedCells = cells
            .filter { it.children.any { child -> child is TileActor && !child.matched } }
            .toMutableList()

        var cell1: GroupWithBackground? = null
        var cell2: GroupWithBackground? = null
        // The two cells are distinct because the first is removed before the second is drawn. The
        // second random() needs at least two unmatched cells once any exist.
        if (closedCells.isNotEmpty()) {
            cell1 = closedCells.random()
            closedCells.remove(cell1)
            cell2 = closedCells.random()
        }

        if (cell1 != null && cell2 != null) {
            val firstCell = cell1
            val secondCell = cell2

            val cell1Tile = firstCell.children.first { it is TileActor } as TileActor
            val cell2Tile = secondCell.children.first { it is TileActor } as TileActor

            firstCell.removeActor(cell1Tile)
            secondCell.removeActor(cell2Tile)

            // Cells are children of innerGroup, so these coordinates keep each tile exactly where
            // it was drawn when it is reparented there to move across cells.
            cell1Tile.setPosition(
                firstCell.x + firstCell.width / 2f - cell1Tile.width / 2f,
                firstCell.y + firstCell.height / 2f - cell1Tile.height / 2f
            )
            cell2Tile.setPosition(
                secondCell.x + secondCell.width / 2f - cell2Tile.width / 2f,
                secondCell.y + secondCell.height / 2f - cell2Tile.height / 2f
            )
            this@GameField.innerGroup.addActor(cell1Tile)
            this@GameField.innerGroup.addActor(cell2Tile)

            cell1Tile.addAction(
                Actions.moveTo(
                    secondCell.x + secondCell.width / 2f - cell1Tile.width / 2f,
                    secondCell.y + secondCell.height / 2f - cell1Tile.height / 2f,
                    SWAP_ANIM_TIME
                )
            )
            cell2Tile.addAction(
                Actions.moveTo(
                    firstCell.x + firstCell.width / 2f - cell2Tile.width / 2f,
                    firstCell.y + firstCell.height / 2f - cell2Tile.height / 2f,
                    SWAP_ANIM_TIME
                )
            )

            // After the move, each tile is put into the other cell, centred, and any unfinished
            // move is cleared.
            timerProvider.requestTimer(SWAP_ANIM_TIME) {
                cell1Tile.clearActions()
                cell2Tile.clearActions()
                this@GameField.innerGroup.removeActor(cell1Tile)
                this@GameField.innerGroup.removeActor(cell2Tile)
                posToCenterOf(cell1Tile, secondCell)
                posToCenterOf(cell2Tile, firstCell)
                firstCell.addActor(cell2Tile)
                secondCell.addActor(cell1Tile)
            }

            // Unblocking waits an extra 0.15 s (0.4 s after the start), so it follows the
            // reparenting timer rather than racing it.
            timerProvider.requestTimer(SWAP_ANIM_TIME + SAFE_UNBLOCK_DELAY) {
                unblockClosedTiles()
            }
        }
    }

    internal fun closeRandomPair() {
        Reporter.appAction("closeRandomPair", logTag)

        // Tiles are blocked first; every exit below ends in unblockClosedTiles, either at once or
        // once both tiles report closing.
        blockTiles("closeRandomPair")

        val openedCells: List<Actor> = cells.mapNotNull { it.children.firstOrNull { it is TileActor && it.matched } }
        val tileValuesToClose: List<String> = openedCells.mapNotNull { (it as? TileActor)?.value }

        if (tileValuesToClose.isNotEmpty()) {
            // Each matched pair contributes its value twice, so every pair is equally likely to be
            // picked.
            val pairToClose = tileValuesToClose.random()

            logDebug("Pair to close: $pairToClose")

            val tilesToClose = cells
                .mapNotNull { it.children.firstOrNull { it is TileActor && it.value == pairToClose } as? TileActor }

            // shared with the per-tile close callbacks, which count the closed tiles
            val closedCount = Ref.IntRef()
            val tileCallback: () -> Unit = {
                if (closedCount.element == 2) {
                    unblockClosedTiles()
                }
            }
            tilesToClose.forEach {
                it.closeTile(CloseCountingListener(closedCount, tileCallback))
                it.matched = false
            }

            // The chosen pair is excluded, and every other matched tile is also closed, though
            // this method does not reset their matched flags.
            flipAll(tilesToClose)
        } else {
            unblockClosedTiles()
        }
    }

    internal fun openRandomPair(finishCallback: (() -> Unit)? = null) {
        // Set before blocking, so any unblockClosedTiles during the chain is skipped until the
        // chain ends.
        bonusChainInProgress = true

        Reporter.appAction("openRandomPair", logTag)

        blockTiles("openRandomPair")

        val closedCells = cells.mapNotNull { it.children.firstOrNull { it is TileActor && !it.matched } }
        val tileValuesToOpen: List<String> = closedCells.mapNotNull { (it as? TileActor)?.value }

        if (tileValuesToOpen.isNotEmpty()) {
            val pairValueToOpen = tileValuesToOpen.random()
            Reporter.appAction("openRandomPair -> tileValue: $pairValueToOpen", logTag)

            // first throws if a cell holds no TileActor; the type comes from the first tile in
            // cell order with the chosen value.
            val firstTileToOpen = cells.map { it.children.first { it is TileActor } }
                .first { (it as TileActor).value == pairValueToOpen }

            val pairType = (firstTileToOpen as TileActor).type

            logDebug("Pair to open: $pairValueToOpen,of type: $pairType")
            Reporter.appAction("Pair to open: $pairValueToOpen,of type: $pairType", logTag)

            val picked = cells
                .mapNotNull { it.children.firstOrNull { it is TileActor && it.value == pairValueToOpen } as? TileActor }

            // shared with the per-tile open callbacks, which count the opened tiles
            val openedCount = Ref.IntRef()
            val tileCallback = PairOpenCallback(
                this,
                openedCount,
                picked,
                tileValuesToOpen,
                finishCallback
            )
            picked.forEach {
                it.openTile(RandomPairOpenListener(it, this, openedCount, tileCallback, pairType))
                // Marked matched at once, so checks run while the open animation plays already
                // treat the pair as matched.
                it.matched = true

                // This runs for each picked tile, so the UI hook is called per tile. The postponed
                // slot keeps one action, so the result callback is stored only once.
                when (pairType) {
                    TileType.GOLDEN -> {
                        // Covers every golden tile on the field, not only the picked pair; the
                        // first two in cell order are reported.
                        rectanglesForType(TileType.GOLDEN)
                            .also {
                                gameCallback.goldenMatchUI(it[0], it[1])
                            }
                            .also {
                                postponeBonusMatchAction {
                                    processorGameResultCallback.goldenMatch()
                                }
                            }
                    }
                    TileType.SILVER -> {
                        rectanglesForType(TileType.SILVER)
                            .also {
                                gameCallback.silverMatchUI(it[0], it[1])
                            }
                            .also {
                                postponeBonusMatchAction {
                                    processorGameResultCallback.silverMatch()
                                }
                            }
                    }
                    else -> {
                    }
                }
            }
        } else {
            // Nothing is left to open, so the chain set above ends here.
            bonusChainInProgress = false
            unblockClosedTiles()
            Reporter.appAction("openRandomPair -> return; unblocking closed tiles", logTag)
        }
    }

    /**
     * One slot only: a later call replaces an action that has not yet run.
     */
    private fun postponeBonusMatchAction(action: () -> Unit) {
        postponedBonusMatchAction = action
        hasPostponedAction = true
    }

    /**
     * Runs and clears the stored action at most once; the return value tells whether there was one
     * to run.
     */
    internal fun checkPostponedMatchAction(): Boolean {
        val result = postponedBonusMatchAction != null
        postponedBonusMatchAction?.invoke()
        postponedBonusMatchAction = null
        return result
    }

    private fun flipAll(exceptionList: List<TileActor>) {
        Reporter.appAction("flipAll", logTag)

        // Closes every matched tile not in the list; each gets its own TileOpenListener.
        cells.mapNotNull { it.children.firstOrNull { it is TileActor && it.matched && !exceptionList.contains(it) } as? TileActor }
            .forEach {
                it.closeTile(TileOpenListener(it))
            }
    }

    internal fun unblockFieldRelatedBoosts() {
        Reporter.appAction("unblockFieldRelatedBoosts", logTag)
        logDebug("unblockFieldRelatedBoosts")
        // The flag is cleared before emitting, so CORRECTOR and TIME_MACHINE reflect their real
        // conditions. DISCOVERER is offered, while PAIR_FINDER waits for a selection.
        boostChangesBlocked = false
        boostEmitter?.invoke(
            mapOf(
                Boost.PAIR_FINDER to false,
                Boost.DISCOVERER to true,
                Boost.CORRECTOR to correctorActive,
                Boost.TIME_MACHINE to timeMachineActive
            )
        )
    }

    /**
     * The Rectangle arguments this field passes are in stage coordinates.
     */
    interface GameCallback {

        fun boostPairFinderUI(found: Rectangle)

        fun boostDiscovererUI(foundFist: Rectangle, foundSecond: Rectangle)

        fun goldenMatchUI(first: Rectangle, second: Rectangle)

        fun silverMatchUI(first: Rectangle, second: Rectangle)

        fun defaultMatchedUI()

        fun defaultFailedUI()

        fun dangerousFailedUI()

        fun confusingFailedUI()

        fun gamblingFailedAttemptUI(attempt: Int)

        fun gamblingFailedUI()

        fun gamblingFirstOpenUI()

        fun gamblingMatchUi()

        /**
         * Means that tiles animation has ended, field is completed
         */
        fun levelCompletedUI()

        fun crazyMatchUI()
    }

    companion object {

        /**
         * params runs before initUi, so matrix, width and height must be set inside it; with zero
         * width or height, cellSize is 0.
         */
        fun new(params: GameField.() -> Unit): GameField {
            val field = GameField()
            params.invoke(field)
            field.initUi()
            return field
        }

        /**
         * These timings feed both Actions durations, which are in seconds, and timerProvider
         * requests. SAFE_UNBLOCK_DELAY is the gap between the swap reparenting and the unblock.
         */
        internal const val SAFE_UNBLOCK_DELAY = 0.15f
        internal const val CLOSE_MISMATCH_DELAY = 1f
        private const val STARS_COUNT = 12
        private const val SWAP_ANIM_TIME = 0.250f
        internal const val SYNC_LOCK_DELAY = 0.175f

        const val MATCHED_ANIM_TIME = 0.75f
        private const val MISMATCH_ANIM_TIME = 0.75f
        private const val MATCHED_DELAY = 0.75f
    }

    /**
     * True only after more than one game second, more than 2000 ms since the last mode boost, and
     * while changes are not blocked: at 5 s with the last use 3 s ago it is true; at 1.5 s ago it
     * is false.
     */
    private val timeMachineActive get() =
        bGameSeconds > 1 && System.currentTimeMillis() - bLastModeRelatedBoostUsageTime > 2000 && !boostChangesBlocked

    /**
     * Same timing and blocking rule as timeMachineActive, but it needs at least one error instead
     * of elapsed seconds.
     */
    private val correctorActive get() =
        bGameErrors > 0 && System.currentTimeMillis() - bLastModeRelatedBoostUsageTime > 2000 && !boostChangesBlocked

}
