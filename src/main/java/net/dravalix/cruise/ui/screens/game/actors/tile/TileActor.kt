/*
 * Shows one square tile as a scene2d group that flips with a scale animation between a face-down
 * image and a face-up group, and can pulse to draw attention. Instances come only from Builder,
 * which requires an icon. The init block sizes the actor, stacks the closed image under a hidden
 * opened group (background chosen by TileType, centered icon, frame) and installs a touch
 * listener. Touch down clears any pulse and, unless the tile is blocked or locked, opens a closed
 * tile and notifies the StateChangeListener before and after. openTile and closeTile share flip,
 * which blocks taps for the flip's length and commits the new State only when it ends, so `state`
 * reports the old face during the animation.
 */
package net.dravalix.cruise.ui.screens.game.actors.tile

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.actions.Actions.delay
import com.badlogic.gdx.scenes.scene2d.actions.Actions.forever
import com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo
import com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

import net.dravalix.cruise.analytics.Reporter
import net.dravalix.cruise.exception.GameCoreException
import net.dravalix.cruise.resources.Font
import net.dravalix.cruise.resources.GameSound
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.resources.util.play
import net.dravalix.cruise.ui.screens.game.data.tile.TileType
import net.dravalix.cruise.ui.util.posToCenterOf
import net.dravalix.cruise.ui.util.sizeByHeight
import net.dravalix.cruise.ui.util.sizeByWidth
import net.dravalix.cruise.ui.widget.simple.GroupWithBackground
import net.dravalix.cruise.ui.widget.util.WidgetUtil
import net.dravalix.cruise.util.log.logTag

/**
 * Constructor values are read only during init, so changing size, icon or type later does not
 * restyle the children that were already built.
 */
class TileActor private constructor(
        var value: String,
        var size: Float,
        var icon: TextureAtlas.AtlasRegion,
        var type: TileType = TileType.DEFAULT,
        var stateChangeListener: StateChangeListener? = null
) : GroupWithBackground() {

    /**
     * Only tap-driven opens in switch call these: onStateWillBeChanged before the flip starts,
     * onStateChanged with OPENED after it ends; direct openTile or closeTile calls notify nobody.
     */
    interface StateChangeListener {
        fun onStateWillBeChanged(actor: TileActor)
        fun onStateChanged(actor: TileActor, state: State)
    }

    enum class State {
        CLOSED,
        OPENED
    }

    /**
     * Set by flip for its whole duration and checked by switch, so taps are ignored while a flip
     * runs or while outside code sets it.
     */
    var blocked = false
    var matched = false
    /**
     * True from a tap until that tap's open flip has finished.
     */
    var weakState = false
    /**
     * flip sets it to "flip"; the touch log prints it.
     */
    var tag: Any? = null
    /**
     * Set on a tap so a second tap cannot start another open; cleared by the open callback or by
     * postponeResetTempLock.
     */
    private var tempLock = false

    companion object {
        /**
         * Full flip length in seconds; each half of the animation uses half of it, 0.0875.
         */
        const val flipTime = 0.175f

        fun builder() = Builder.newInstance()
    }

    private val logTag = logTag()

    private val closedTile = Image(get(Img.GS_TILE_CLOSED))
    private lateinit var openedTile: GroupWithBackground

    /**
     * Changed only inside the completion callbacks of openTile and closeTile.
     */
    private var _state = State.CLOSED
    val state: State
        get() = _state

    /**
     * The pulse currently added by signalize, kept so it can be removed; null means no pulse.
     */
    private var _lastSignalAction: Action? = null

    /**
     * Setting the origin to the center makes the flip and pulse scales grow and shrink around the
     * middle instead of the lower-left corner.
     */
    private fun applyInitialActorParams(actor: Actor, applyPosition: Boolean = false) {
        actor.apply {
            setSize(size, size)
            setOrigin(width / 2, height / 2)
            if (applyPosition) {
                actor.posToCenterOf(this@TileActor)
            }
        }
    }

    init {
        // Must run before initInnerActors, because children are centered against this actor's
        // size.
        applyInitialActorParams(this)
        initInnerActors()
        initClickListener()
    }

    private fun initInnerActors() {
        applyInitialActorParams(closedTile, true)
        addActor(closedTile)

        // Added after closedTile, so it draws on top, but it starts hidden and is shown only by a
        // flip.
        openedTile = WidgetUtil.mkGroup().also { group ->
            applyInitialActorParams(group, true)
            val tileBg = when (type) {
                TileType.DEFAULT -> get(Img.GS_TILE_OPENED_BLUE)
                TileType.GOLDEN -> get(Img.GS_TILE_OPENED_GOLD)
                TileType.SILVER -> get(Img.GS_TILE_OPENED_SILVER)
                TileType.DANGEROUS -> get(Img.GS_TILE_OPENED_DARK_RED)
                TileType.GAMBLING -> get(Img.GS_TILE_OPENED_BLACK)
                TileType.CONFUSING -> get(Img.GS_TILE_OPENED_BLACK_RED)
                TileType.CRAZY -> get(Img.GS_TILE_OPENED_CIRCLES)
            }
            val openedTileBg = Image(tileBg).apply {
                // For size 100 the background is 97.5 square and, once centered, leaves a 1.25
                // margin on each side under the frame.
                setSize(size * 0.975f, size * 0.975f)
                posToCenterOf(group)
                setOrigin(width / 2, height / 2)
            }
            group.addActor(openedTileBg)
            // For size 100 the icon's box is 70.
            val iconSize = group.width * 0.7f
            val iconImage = Image(icon).also { img ->
                val w = icon.originalWidth
                val h = icon.originalHeight
                // Taller regions go through sizeByHeight, wider ones through sizeByWidth, and
                // square ones are set to exactly iconSize on both sides.
                when {
                    h > w -> img.sizeByHeight(iconSize, icon)
                    w > h -> img.sizeByWidth(iconSize, icon)
                    else -> img.setSize(iconSize, iconSize)
                }
                img.posToCenterOf(group)
            }
            group.addActor(iconImage)
            val tileFrame = Image(get(Img.GS_TILE_FRAME)).apply {
                applyInitialActorParams(this, true)
            }
            group.addActor(tileFrame)
            group.isVisible = false
        }
        addActor(openedTile)
    }

    private fun initClickListener() {
        addListener(object : ClickListener() {

            override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                Reporter.userAction("Tile actor $value touchedDown (matched: $matched, blocked: $blocked, tag: $tag)", logTag)
                // Any running pulse stops on every touch, even when the tile is blocked and switch
                // does nothing.
                resetSignals()
                switch()
                // Returning true claims the touch, so this listener also receives the matching
                // touchUp.
                return true
            }

            override fun touchUp(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int) {
                super.touchUp(event, x, y, pointer, button)
            }

        })
    }

    /**
     * Does nothing, and never calls the callback, when the tile is already open; otherwise the
     * callback gets OPENED after the flip ends.
     */
    fun openTile(finishCallback: ((state: State) -> Unit)? = null) {
        if (_state != State.OPENED) {
            flip {
                _state = State.OPENED
                finishCallback?.invoke(_state)
            }
        }
    }

    /**
     * Mirror of openTile: a no-op when already closed, otherwise the callback gets CLOSED after
     * the flip ends.
     */
    fun closeTile(finishCallback: ((state: State) -> Unit)? = null) {
        if (_state != State.CLOSED) {
            flip {
                _state = State.CLOSED
                finishCallback?.invoke(_state)
            }
        }
    }

    /**
     * Plays the same open animation as flip but does not block taps, change state or call back, so
     * state stays CLOSED.
     */
    fun demoFlipToOpen() {
        val flipTime = flipTime / 2
        closedTile.addAction(
                sequence(
                        Actions.run {
                            closedTile.isVisible = true
                            openedTile.isVisible = false
                        },
                        scaleTo(1f, 1f),
                        scaleTo(0f, 1.2f, flipTime),
                        Actions.run {
                            closedTile.isVisible = false
                            closedTile.addAction(scaleTo(1f, 1f))
                        }
                )
        )
        openedTile.addAction(
                sequence(
                        scaleTo(0f, 1.2f),
                        delay(flipTime),
                        Actions.run {
                            openedTile.isVisible = true
                            closedTile.isVisible = false
                        },
                        scaleTo(1f, 1f, flipTime)
                )
        )
    }

    /**
     * Close animation counterpart of demoFlipToOpen, also leaving state, blocked and listeners
     * untouched.
     */
    fun demoFlipToClose() {
        val flipTime = flipTime / 2
        openedTile.addAction(
                sequence(
                        Actions.run {
                            openedTile.isVisible = true
                            closedTile.isVisible = false
                        },
                        scaleTo(1f, 1f),
                        scaleTo(0f, 1.2f, flipTime),
                        Actions.run {
                            openedTile.isVisible = false
                            openedTile.addAction(scaleTo(1f, 1f))
                        }
                )
        )
        closedTile.addAction(
                sequence(
                        scaleTo(0f, 1.2f),
                        delay(flipTime),
                        Actions.run {
                            closedTile.isVisible = true
                            openedTile.isVisible = false
                        },
                        scaleTo(1f, 1f, flipTime)
                )
        )
    }

    /**
     * Runs on every touch down after resetSignals.
     */
    private fun switch() {
        if (blocked) return
        if (tempLock) return

        // Only a closed tile reacts; tapping an open tile has no effect here.
        if (state == State.CLOSED) {
            play(GameSound.CLICK_SOUND)
            tempLock = true
            // Queued before the listener call and the flip, so the lock is released even if the
            // open callback never runs.
            postponeResetTempLock()
            stateChangeListener?.onStateWillBeChanged(this)
            weakState = true
            openTile {
                tempLock = false
                weakState = false
                stateChangeListener?.onStateChanged(this, it)
            }
        }
    }

    /**
     * Each half lasts 0.0875 s: the visible face collapses to zero width (height 1.2) and hides,
     * while the other face waits the same time already collapsed, then shows and grows back to 1
     * by 1, so both halves end at 0.175 s.
     */
    private fun flip(finishCallback: (() -> Unit)? = null) {
        blocked = true
        tag = "flip"
        val flipTime = flipTime / 2
        // Reads the state from before the flip, since _state is changed only in the finish
        // callback.
        when (state) {
            State.CLOSED -> {
                closedTile.addAction(
                        sequence(
                                Actions.run {
                                    closedTile.isVisible = true
                                    openedTile.isVisible = false
                                },
                                scaleTo(1f, 1f),
                                scaleTo(0f, 1.2f, flipTime),
                                Actions.run {
                                    closedTile.isVisible = false
                                    // Resets the hidden image to normal scale so its next flip
                                    // starts from full width.
                                    closedTile.addAction(scaleTo(1f, 1f))
                                }
                        )
                )
                openedTile.addAction(
                        sequence(
                                scaleTo(0f, 1.2f),
                                delay(flipTime),
                                Actions.run {
                                    openedTile.isVisible = true
                                    closedTile.isVisible = false
                                },
                                scaleTo(1f, 1f, flipTime)
                        )
                )
            }
            State.OPENED -> {
                openedTile.addAction(
                        sequence(
                                Actions.run {
                                    openedTile.isVisible = true
                                    closedTile.isVisible = false
                                },
                                scaleTo(1f, 1f),
                                scaleTo(0f, 1.2f, flipTime),
                                Actions.run {
                                    openedTile.isVisible = false
                                    openedTile.addAction(scaleTo(1f, 1f))
                                }
                        )
                )
                closedTile.addAction(
                        sequence(
                                scaleTo(0f, 1.2f),
                                delay(flipTime),
                                Actions.run {
                                    closedTile.isVisible = true
                                    openedTile.isVisible = false
                                },
                                scaleTo(1f, 1f, flipTime)
                        )
                )
            }
        }
        // Uses Companion.flipTime because the local val shadows it; the full 0.175 s lines up with
        // the end of the second half before taps are unblocked and the caller is told.
        addAction(
                sequence(
                        delay(Companion.flipTime),
                        Actions.run {
                            blocked = false
                            finishCallback?.invoke()
                        }
                )
        )
    }

    // Releases the click lock shortly after a full flip in case the open callback did not
    private fun postponeResetTempLock() {
        // 0.1925 s is a little longer than the 0.175 s flip, so the normal open callback usually
        // clears the lock first.
        addAction(
                sequence(
                        delay(0.1925f),
                        Actions.run {
                            if (tempLock) {
                                tempLock = false
                            }
                        }
                )
        )
    }

    /**
     * Adds a small type-and-value tag at the top-left corner when debug is turned on.
     */
    override fun setDebug(enabled: Boolean) {
        super.setDebug(enabled)
        if (debug) {
            try {
                val ts = when (type) {
                    TileType.DEFAULT -> "DE"
                    TileType.CONFUSING -> "CO"
                    TileType.GAMBLING -> "GA"
                    TileType.SILVER -> "SI"
                    TileType.GOLDEN -> "GO"
                    TileType.CRAZY -> "CR"
                    TileType.DANGEROUS -> "DA"
                }
                // Takes three characters ending two before the last; for "1234567890" it gives
                // "567", so the label reads "DE-567". A value shorter than six characters makes
                // substring throw, and the catch leaves the tile without a label.
                val vs = value.substring(value.lastIndex - 5, value.lastIndex - 2)
                val label = WidgetUtil.mkLabel("$ts-$vs", get(Font.MAIN_FONT_OPEN_SANS_DIALOG_TEXT), Color.WHITE)
                label.run {
                    setPosition(0f, this@TileActor.height - height)
                    toFront()
                }
                addActor(label)
            } catch (ignored: Exception) {
            }
        }
    }

    override fun toString(): String {
        return "TileActor(value='$value', size=$size, icon=$icon, type=$type, stateChangeListener=$stateChangeListener, closedTile=$closedTile, openedTile=$openedTile, _state=$_state, blocked=$blocked)"
    }

    fun signalize() {
        // A pulse already running is removed first, so resetSignals always holds the only one.
        _lastSignalAction?.let { removeAction(it) }
        // signalAction records the new pulse in _lastSignalAction as it is built.
        addAction(signalAction())
    }

    /**
     * One cycle grows to 1.05 over 0.25 s, pauses 0.05 s, shrinks back over 0.25 s and pauses
     * again, 0.6 s in all, repeated until removed.
     */
    private fun signalAction(): Action = forever(
            sequence(
                    scaleTo(1.05f, 1.05f, 0.25f),
                    delay(0.05f),
                    scaleTo(1.0f, 1.0f, 0.25f),
                    delay(0.05f)
            )
    ).also { action ->
        _lastSignalAction = action
    }

    /**
     * Clears the stored pulse even if it was removed some other way.
     */
    fun resetSignals() {
        _lastSignalAction?.also { action ->
            removeAction(action)
        }
        _lastSignalAction = null
        // The pulse may have been stopped mid-scale, so the tile eases back to normal size over
        // 0.1 s.
        addAction(scaleTo(1.0f, 1.0f, 0.1f))
    }

    /**
     * Stays true from signalize until resetSignals, which a touch down also calls.
     */
    fun hasSignal() = _lastSignalAction != null

    /**
     * Only TileActor.builder() can create one.
     */
    class Builder private constructor() {
        companion object {
            internal fun newInstance() = Builder()
        }

        /**
         * Defaults to the current nanoTime as text, so tiles built without a value still get
         * differing values.
         */
        private var value = System.nanoTime().toString()
        private var size = 1.0f
        private var icon: TextureAtlas.AtlasRegion? = null
        private var type = TileType.DEFAULT
        private var listener: StateChangeListener? = null

        fun value(
                value: String
        ) = apply {
            this.value = value
        }

        fun size(
                size: Float
        ) = apply {
            this.size = size
        }

        fun type(
                type: TileType
        ) = apply {
            this.type = type
        }

        fun icon(
                icon: TextureAtlas.AtlasRegion
        ) = apply {
            this.icon = icon
        }

        /**
         * Keeps a single listener; a second call replaces the first.
         */
        fun addListener(
                listener: StateChangeListener?
        ) = apply {
            this.listener = listener
        }

        /**
         * Throws GameCoreException when no icon was set; the other fields fall back to their
         * defaults.
         */
        fun build(): TileActor {
            return TileActor(
                    value,
                    size,
                    icon ?: throw GameCoreException("Icon for ${TileActor::class.java} is not specified! Can not create tile"),
                    type,
                    listener
            )
        }
    }

}
