/*
 * A timed tap-counting mini game built from libGDX scene2d actors. Construction goes through the
 * companion `new`, which runs the caller's setup block, then builds the UI and an unscheduled
 * one-second `Timer`. The first click stops the looping hand-and-circle hint and starts the
 * countdown. After that, each touch while the round runs adds one to `counter` and spawns a ripple
 * and a flying "+1". When time runs out, the end animation drains `counter` into a jewel count at
 * one jewel per 100 taps and plays fireworks. It then sets `readyForExit`, so the next touch calls
 * `endMiniGame`.
 */
package net.dravalix.cruise.ui.screens.game.actors.clicker

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Timer

import net.dravalix.cruise.resources.Font
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.Txt
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.ui.screens.game.actors.addictivecircle.AddictiveCircle
import net.dravalix.cruise.ui.screens.game.actors.effects.StarActor
import net.dravalix.cruise.ui.screens.game.minigame.BaseMiniGameFrame
import net.dravalix.cruise.ui.screens.game.minigame.MiniGameResult
import net.dravalix.cruise.ui.util.centerOrigin
import net.dravalix.cruise.ui.util.posToCenterHorizontal
import net.dravalix.cruise.ui.util.sizeByHeight
import net.dravalix.cruise.ui.util.squareSize
import net.dravalix.cruise.ui.widget.simple.GroupWithBackground
import net.dravalix.cruise.ui.widget.simple.TableWithBackground
import net.dravalix.cruise.ui.widget.util.WidgetUtil
import net.dravalix.cruise.ui.widget.util.setWidthWithWrapText
import net.dravalix.cruise.util.actions.AnimatedFloatValueAction
import net.dravalix.cruise.util.general.TimerProvider
import net.dravalix.cruise.util.log.logDebug

class ClickerFrame private constructor(
	resultCallback: MiniGameResult
) : BaseMiniGameFrame(get(Img.TAP_SCREEN_BG), resultCallback) {

	/**
	 * Must be assigned before the round ends, normally in the `new` setup block.
	 * `handleCalculator` and `fireworksForActor` both schedule through it.
	 */
	lateinit var timerProvider: TimerProvider

	private lateinit var counterLabel: Label
	private lateinit var timerLabel: Label
	private lateinit var addictiveCircle: AddictiveCircle
	private lateinit var tapHint: Label

	private var timer: Timer? = null
	private var timerTask: Timer.Task? = null
	
	/**
	 * Counts down once per timer tick. The round ends on the tick that finds it already at 0, so
	 * 30 gives 31 ticks after `startTimer`.
	 */
	private var seconds = 30
	/**
	 * Taps counted during the round. It is later drained to zero by `handleCalculator`, which
	 * reads it back into the label as it drops.
	 */
	private var counter = 0
	private var gameOver = false
	private var pause = false
	private var jewelsCounter = 0
	/**
	 * Set only after the drain and fireworks have been scheduled; consumed by the next
	 * `touchDown`.
	 */
	private var readyForExit = false

	/**
	 * Stays true until the first click. While true, touches are not counted and the countdown has
	 * not started.
	 */
	private var helperOnScreen = true
	private lateinit var helperActor: GroupWithBackground
	private lateinit var hand: Image

	private lateinit var tableCurrency: TableWithBackground

	/**
	 * All positions and sizes are fractions of this frame's width and height, so those must be
	 * final before this runs.
	 */
	private fun initUI() {
		val helperBackground = WidgetUtil.mkGroup().apply {
			width = this@ClickerFrame.width
			height = this@ClickerFrame.height * 0.40520832f
			y = this@ClickerFrame.height * 0.25625f

			val circleSize = height * 0.5f

			// Starts hidden through `animateOut(0f)`, so the first step of the helper loop can
			// animate it in.
			addictiveCircle = AddictiveCircle(circleSize).also {
				it.posToCenterHorizontal(this)
				it.y = height - circleSize
			}.apply {
				animateOut(0f)
			}
			this.addActor(addictiveCircle)

			hand = Image(get(Img.HAND_POINTER)).also {
				// The hand's height reaches from the bottom of the group to the circle's vertical
				// centre.
				it.sizeByHeight(height - circleSize / 2, get(Img.HAND_POINTER))
				it.setPosition(
					width / 2 - (it.width * 0.37280703f),
					0f
				)

				// The x offset 0.37280703 of the hand width is the point placed at the group's
				// horizontal centre above. The origin is set to that point on the top edge, so the
				// scale pulses pivot there.
				it.setOrigin(
					it.width * 0.37280703f,
					it.height
				)
			}
			addActor(hand)

			helperActor = this
		}

		this.addActor(helperBackground)

		tapHint = WidgetUtil.mkLabel(
			text = get(Txt.GAME_HINT_CLICKER_TAP),
			font = get(Font.MAIN_FONT_RUBIK_TITLE_BIG),
			fontColor = Color.WHITE
		).apply {
			this.posToCenterHorizontal(this@ClickerFrame)
			this.y = this@ClickerFrame.height * 0.725f
			// Blinks forever, but stays invisible until the first click reveals it in
			// `clearAnimationsAndHideHelper`.
			this.addAction(Actions.forever(Actions.sequence(
				Actions.alpha(0f, 0.2f),
				Actions.delay(0.1f),
				Actions.alpha(1f, 0.2f),
				Actions.delay(0.1f)
			)))
			this.isVisible = false
		}.apply {
			addActor(this)
		}

		timerLabel = WidgetUtil.mkLabel(
			text = "00:00",
			font = get(Font.BIG_COUNTER_RUBIK_TEXT),
			fontColor = Color.WHITE
		).also {
			it.width = this.width
			it.setAlignment(Align.center)
			it.posToCenterHorizontal(this)
			it.y = this.height * 0.94f
		}
		// Safe here only because `timerLabel` was just assigned; with `seconds` at 30 it shows
		// 00:30.
		updateTimerCounter()
		addActor(timerLabel)

		counterLabel = WidgetUtil.mkLabel(
			text = "$counter",
			font = get(Font.HUGE_COUNTER_RUBIK_TEXT),
			fontColor = Color.WHITE
		).also {
			it.width = this.width
			it.setAlignment(Align.center)
			it.posToCenterHorizontal(this)
			// Sits directly under the timer label with a gap of 2.3% of the frame height.
			it.y = timerLabel.y - it.height - this.height * 0.023f
		}
		addActor(counterLabel)

		tableCurrency = WidgetUtil.mkTable().also {
			it.setSize(this.width, this.height * 0.03f)
			it.posToCenterHorizontal(this)
			it.y = this.height * 0.1f
			it.align(Align.center)
			// The row shows one jewel equal to 100, which matches the `counter / 100` conversion
			// at the end.
			it.add(Image(get(Img.JEWEL_ICON))).size(it.height)
			it.add(Actor()).size(this.width * 0.0125f)
			it.add(WidgetUtil.mkLabel(
				text = "=",
				font = get(Font.BIG_COUNTER_RUBIK_TEXT),
				fontColor = Color.WHITE
			))
			it.add(Actor()).size(this.width * 0.0125f)
			it.add(WidgetUtil.mkLabel(
				text = "100",
				font = get(Font.BIG_COUNTER_RUBIK_TEXT),
				fontColor = Color.WHITE
			))
		}
		addActor(tableCurrency)

		animateHelper()

		// `ClickListener` fires on release. On the very first tap, the `touchDown` below runs
		// first while `helperOnScreen` is still true, so that tap is not counted.
		addListener(object: ClickListener() {
			override fun clicked(event: InputEvent?, x: Float, y: Float) {
				super.clicked(event, x, y)
				clearAnimationsAndHideHelper()
			}
		})

		addListener(object : InputListener() {
			override fun touchDown(
				event: InputEvent?,
				x: Float,
				y: Float,
				pointer: Int,
				button: Int
			): Boolean {
				if (!helperOnScreen && !gameOver) {
					onActorTouched(x, y)
				}

				// The flag is cleared before `endMiniGame`, so a following touch cannot end the
				// game twice.
				if (readyForExit) {
					readyForExit = false
					endMiniGame()
				}
				return super.touchDown(event, x, y, pointer, button)
			}
		})
	}

	private fun initTimer() {
		timer = Timer()
		// Scheduled later by `startTimer`; `timer` is null only if `initTimer` has not run.
		timerTask = object: Timer.Task() {
			override fun run() {
				if (seconds <= 0) {
					timer?.clear()
					seconds = 0
					gameOver = true
					beginEndAnimation()
					// Computed at the moment time runs out, before the drain alters `counter`. The
					// drain starts only after a 0.4 s delay. For example, 257 taps give 2.
					jewelsResult = counter / 100
				} else {
					seconds--
				}

				updateTimerCounter()
			}
		}
	}

	private fun startTimer() {
		timerTask?.let {
			// First tick after one second, then every second.
			timer?.scheduleTask(it, 1f, 1f)
		}
		timer?.start()
	}

	override fun pause() {
		// `pause` and `resume` only stop and start the timer. Before the first click it has no
		// task, so they have no effect on the game.
		timer?.stop()
	}

	override fun resume() {
		timer?.start()
	}

	private fun updateTimerCounter() {
		// Example: 75 seconds gives minutes 1 and actualSeconds 15, shown as 01:15.
		val minutes = seconds / 60
		val actualSeconds = seconds - (minutes * 60)
		val minutesText = String.format("%02d", minutes)
		val secondsText = String.format("%02d", actualSeconds)

		timerLabel.setText("$minutesText:$secondsText")
	}

	/**
	 * `x` and `y` are in this frame's local coordinates, and the ripple and "+1" are centred on
	 * that point.
	 */
	private fun onActorTouched(x: Float, y: Float) {
		logDebug("onActorTouched[x: $x, y: $y]")
		counter++
		AddictiveCircle(this.width * 0.125f).also {
			it.animateOut(0f)
			it.setPosition(
				x - (it.width / 2),
				y - (it.height / 2)
			)
			it.centerOrigin()
			addActor(it)
			// The ripple doubles in size while animating in, then fades out and removes itself.
			it.addAction(Actions.scaleTo(2f, 2f, ANIM_TIME * 0.75f))

			it.animateIn(ANIM_TIME) {
				it.addAction(Actions.sequence(
					Actions.fadeOut(ANIM_TIME * 0.75f),
					Actions.run {
						it.clearActions()
						it.remove()
					}
				))
			}
		}

		WidgetUtil.mkLabel(
			text = "+1",
			font = get(Font.BIG_COUNTER_RUBIK_TEXT),
			fontColor = Color.WHITE
		).also {
			it.setPosition(
				x - (it.width / 2),
				y - (it.height / 2)
			)
			addActor(it)

			// The "+1" travels so that its corner lands at the horizontal centre at the counter
			// label's height, fading out before the move ends.
			it.addAction(Actions.sequence(
				Actions.parallel(
					Actions.moveTo(
						this@ClickerFrame.width / 2,
						counterLabel.y,
						ANIM_TIME * 2f
					),
					Actions.fadeOut(ANIM_TIME * 1.5f)
				),
				Actions.run {
					it.clearActions()
					it.remove()
				}
			))
		}

		updateCounterLabel()
	}

	private fun updateCounterLabel() {
		counterLabel.setText("$counter")
	}

	/**
	 * Pulses the hand down, shows the circle, pulses the hand up, hides the circle, then repeats.
	 * Each step starts the next from its completion callback, so the loop runs only as long as
	 * those pending actions are not cleared.
	 */
	private fun animateHelper() {
		animateHandIn {
			addictiveCircle.animateIn(ANIM_TIME) {
				animateHandOut {
					addictiveCircle.animateOut(ANIM_TIME) {
						animateHelper()
					}
				}
			}
		}
	}

	private fun clearAnimationsAndHideHelper() {
		// The guard makes the hide, the hint reveal and `startTimer` happen only once.
		if (helperOnScreen) {
			addictiveCircle.clearActions()
			hand.clearActions()

			with(addictiveCircle) {
				addAction(Actions.fadeOut(ANIM_TIME))
			}
			hand.addAction(Actions.fadeOut(ANIM_TIME))
			helperOnScreen = false
			tapHint.isVisible = true
			startTimer()
		}
	}

	private fun animateHandIn(callback: (()->Unit)? = null) {
		hand.addAction(Actions.sequence(
			Actions.scaleTo(0.95f, 0.95f, ANIM_TIME * 0.5f),
			Actions.run {
				callback?.invoke()
			}
		))
	}

	private fun animateHandOut(callback: (()->Unit)? = null) {
		hand.addAction(Actions.sequence(
			Actions.scaleTo(1f, 1f, ANIM_TIME * 0.5f),
			Actions.run {
				callback?.invoke()
			}
		))
	}

	/**
	 * Called from the timer task once `gameOver` is set. It fades out the timer and currency row,
	 * then moves the shrinking counter and a new jewel row into the centre. After 0.4 s it starts
	 * the drain.
	 */
	private fun beginEndAnimation() {
		tapHint.clearActions()
		tapHint.isVisible = false
		timerLabel.addAction(Actions.sequence(
			Actions.delay(ANIM_TIME),
			Actions.fadeOut(ANIM_TIME)
		))
		tableCurrency.addAction(Actions.parallel(
			Actions.moveTo(tableCurrency.x, -tableCurrency.height, ANIM_TIME),
			Actions.fadeOut(ANIM_TIME)
		))
		val jewelsLabel = WidgetUtil.mkLabel(
			text = "0",
			font = get(Font.HUGE_COUNTER_RUBIK_TEXT),
			fontColor = Color.WHITE
		)
		val calculatorLabelTable = WidgetUtil.mkTable().also {
			it.setSize(this.width, this.height * 0.07f)
			it.posToCenterHorizontal(this)
			it.y = -it.height
			it.align(Align.center)
			it.add(Image(get(Img.JEWEL_ICON))).size(it.height)
			it.add(Actor()).size(this.width * 0.0125f)

			it.add(jewelsLabel)

			addActor(it)
		}

		counterLabel.addAction(Actions.parallel(
			Actions.sequence(
				Actions.delay(ANIM_TIME),
				Actions.moveTo(
					counterLabel.x,
					this.height * 0.68177086f,
					ANIM_TIME
				)
			),
			Actions.sequence(
				Actions.delay(ANIM_TIME),
				AnimatedFloatValueAction(
					startValue = 1f,
					endValue = 0.5f,
					duration = ANIM_TIME
				) { value -> counterLabel.setFontScale(value) }
			)
		))
		calculatorLabelTable.addAction(Actions.sequence(
			Actions.delay(ANIM_TIME),
			Actions.moveTo(
				calculatorLabelTable.x,
				this.height * 0.60572916f,
				ANIM_TIME
			)
		))
		// Accumulates what has been drained from `counter`, so at the end it equals the final tap
		// count.
		var tmpCounter = 0

		// moves the tapped points into the jewels label step by step, then shows the fireworks
		fun handleCalculator() {
			// Each step reschedules itself after a near-zero delay, so the drain advances about
			// one step per scheduled callback. Above 100 it moves 10 at a time, above 50 it moves
			// 5, otherwise 1. For 257, it goes 257, 247, …, 107, 97, then 92, …, 52, 47, then down
			// by ones.
			timerProvider.requestTimer(0.001f) {
				if (counter > 0) {
					if (counter > 100) {
						counter -= 10
						tmpCounter += 10
					} else if (counter > 50) {
						counter -= 5
						tmpCounter += 5
					} else {
						counter -= 1
						tmpCounter += 1
					}

					// Truncates like the earlier `jewelsResult`. The label rises from 0 to
					// `tmpCounter / 100` while the counter falls.
					jewelsCounter = (tmpCounter / 100f).toInt()
					jewelsLabel.setText(jewelsCounter.toString())
					updateCounterLabel()
					handleCalculator()
				} else {
					Actor().also {
						// An invisible anchor a quarter of the frame wide, centred vertically on
						// the jewel row, that only defines where the stars appear.
						it.squareSize(this.width * 0.25f)
						it.posToCenterHorizontal(this)
						it.y = calculatorLabelTable.y + calculatorLabelTable.height / 2 - it.height / 2
						// Added before the fireworks, which start from its place on the stage.
						addActor(it)
						it.fireworks(
							starsCount = 10,
							duration = 1f
						) {
							WidgetUtil.mkLabel(
								text = get(Txt.GAME_HINT_CLICKER_TAP_TO_CONTINUE),
								font = get(Font.MAIN_FONT_OPEN_SANS_DIALOG_TEXT),
								fontColor = Color.WHITE
							).also {
								it.setWidthWithWrapText(this.width * 0.75f)
								it.posToCenterHorizontal(this)
								it.y = this.height * 0.1f
								it.setAlignment(Align.center)
								it.addAction(Actions.forever(Actions.sequence(
									Actions.alpha(0f, 0.2f),
									Actions.delay(0.1f),
									Actions.alpha(1f, 0.2f),
									Actions.delay(0.1f)
								)))

								addActor(it)
							}
						}
					}
					counterLabel.addAction(Actions.fadeOut(ANIM_TIME))
					readyForExit = true
				}
			}
		}

		timerProvider.requestTimer(0.4f) {
			handleCalculator()
		}
	}

	private fun fireworksForActor(
		actor: Actor,
		starsCount: Int,
		duration: Float,
		callback: (()->Unit)?
	) {
		// Star sizes are random, between 10% and 50% of the anchor's width.
		val minSize = actor.width * 0.1f
		val maxSize = actor.width * 0.5f

		val pos = Vector2()
		// Converting (0,0) gives the anchor's bottom-left corner in stage coordinates. This is why
		// the anchor must already be added to the frame.
		actor.localToStageCoordinates(pos)
		val stars = mutableListOf<StarActor>()

		repeat(starsCount) {
			StarActor.create(
				size = MathUtils.random(minSize, maxSize),
				type = MathUtils.random(0, 1),
				rotationValue = MathUtils.random(-90f, 90f),
				rotationDuration = duration
			).also { starActor ->
				starActor.setPosition(
					MathUtils.random(pos.x, pos.x + actor.width),
					MathUtils.random(pos.y, pos.y + actor.height)
				)
				stars += starActor
			}
		}

		stars.forEach {
			// Stars go on the stage rather than this frame, which is why their positions use stage
			// coordinates.
			stage.addActor(it)
			it.beginAnim()

			it.addAction(Actions.parallel(
				Actions.moveTo(
					MathUtils.random(it.x - maxSize, it.x + maxSize),
					MathUtils.random(it.y - maxSize, it.y + maxSize),
					duration
				),
				Actions.scaleTo(1.2f, 1.2f, duration),
				Actions.sequence(
					Actions.delay(MathUtils.random(duration * 0.45f, duration * 0.75f)),
					Actions.fadeOut(duration * 0.25f)
				)
			))
		}

		// Removal runs on a fixed 1.125 s delay that does not depend on `duration`. The callback
		// then shows the blinking "tap to continue" label.
		timerProvider.requestTimer(1.125f) {
			stars.forEach {
				it.remove()
			}
			stars.clear()

			callback?.invoke()
		}
	}

	private fun Actor.fireworks(starsCount: Int, duration: Float, callback: (()->Unit)? = null) {
		fireworksForActor(this, starsCount, duration, callback)
	}

	companion object {

		/**
		 * Base animation unit in seconds; most durations above are multiples of it.
		 */
		const val ANIM_TIME = 0.2f

		/**
		 * The constructor is private, so this is the only way to build the frame. `params` runs
		 * before `initUI` and `initTimer`, so fields such as `timerProvider` are set before the UI
		 * and timer exist.
		 */
		fun new(resultCallback: MiniGameResult, params: ClickerFrame.()->Unit): ClickerFrame {
			return ClickerFrame(resultCallback).also {
				params.invoke(it)
				it.initUI()
				it.initTimer()
			}
		}
	}
}
