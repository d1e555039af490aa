/*
 * Runs an eight-page onboarding sequence drawn over a blurred backdrop. Construction adds the
 * backdrop, a full-screen page container and a hidden Next button to the stage, then shows page
 * one. Each page builder returns a fresh full-screen group, which setContent swaps into the
 * container, and most builders start a timer that fades in and enables the button. A click fades
 * the button out and disables it, then builds the next page, so it cannot be pressed again until
 * that page's timer fires. A click on the eighth page disposes the screen and then runs the
 * completion callback. Callers use with, optionally setOnCompleteAction, then start.
 */
package net.dravalix.cruise.ui.screens.tutorial

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import net.dravalix.cruise.GdxGameCore
import net.dravalix.cruise.data.GameLevel
import net.dravalix.cruise.data.GameMode
import net.dravalix.cruise.data.GameStage
import net.dravalix.cruise.resources.Font
import net.dravalix.cruise.resources.GameSound
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.Txt
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.resources.util.play
import net.dravalix.cruise.ui.common.CommonBoostBar
import net.dravalix.cruise.ui.screens.BaseUiScreen
import net.dravalix.cruise.ui.screens.game.logic.CellMatrix
import net.dravalix.cruise.ui.screens.game.logic.TileSetRules
import net.dravalix.cruise.ui.screens.levels.actors.LevelTile
import net.dravalix.cruise.ui.util.centerOrigin
import net.dravalix.cruise.ui.util.posToCenterHorizontal
import net.dravalix.cruise.ui.util.posToCenterOf
import net.dravalix.cruise.ui.util.sizeByHeight
import net.dravalix.cruise.ui.util.squareSize
import net.dravalix.cruise.ui.widget.simple.GroupWithBackground
import net.dravalix.cruise.ui.widget.util.setWidthWithWrapText
import net.dravalix.cruise.ui.widget.util.WidgetUtil
import net.dravalix.cruise.util.graphics.asTextureRegionDrawable

/**
 * The constructor is private, so instances come only from the companion's with.
 */
class OnboardingTutorial private constructor(gdxGameCore: GdxGameCore) : BaseUiScreen(gdxGameCore) {

    /**
     * Runs once, after dispose, when the user clicks past the last page; null means nothing is
     * called.
     */
    private var onCompleteAction: (() -> Unit)? = null

    init {
        //Blurred backdrop
        WidgetUtil.mkGroup(get(Img.LINER_BG_BLUR)).also {
            // The backdrop is a square whose side is the screen height, centred on the stage, so
            // on wide screens it may not reach the sides.
            it.squareSize(scrHeight)
            it.posToCenterOf(stage)
        }.also(stage::addActor)
    }

    /**
     * Added to the stage after the backdrop, so pages draw above it; it keeps at most one page at
     * a time via setContent.
     */
    private val container = WidgetUtil.mkGroup().apply {
        setSize(scrWidth, scrHeight)
    }.also {
        // Scene2d draws actors in the order they were added, so the button added after this
        // container stays on top of every page.
        stage.addActor(it)
    }
    /**
     * Height is a fixed fraction of screen height, with the width taken from the image by
     * sizeByHeight; on a 1080-pixel-high screen the height is about 82 pixels.
     */
    private val nextButton = WidgetUtil.mkTextButton(
        get(Img.WIDE_DARK_BTN).asTextureRegionDrawable(),
        get(Img.WIDE_DARK_BTN_PRESSED).asTextureRegionDrawable(),
        get(Img.WIDE_DARK_BTN).asTextureRegionDrawable(),
        get(Txt.ONBOARDING_NEXT),
        get(Font.MAIN_FONT_RUBIK_TITLE_NORMAL)
    )
        .also {
            it.sizeByHeight(scrHeight * 0.07604167f, get(Img.WIDE_DARK_BTN))
            it.posToCenterHorizontal(stage)
            // The bottom edge sits three quarters of a button height above the screen bottom.
            it.y = it.height * 0.75f
        }
        .apply {
            // Starts invisible and untouchable; only activateButton makes it usable, so the first
            // page's timer decides when it first appears.
            addAction(Actions.alpha(0f))
            touchable = Touchable.disabled
            addListener(
                object : ClickListener() {
                    override fun clicked(event: InputEvent?, x: Float, y: Float) {
                        play(GameSound.CLICK_SOUND)
                        fwd()
                    }
                }
            )
        }.also(stage::addActor)

    /**
     * This init must stay below container and nextButton, because property initialisers and init
     * blocks run in textual order and firstScr uses container. cntPage is assigned 1 after this
     * block runs, so the first page counts as page 1.
     */
    init {
        setContent(firstScr())
    }

    private var cntPage: Int = 1
    private val maxPage: Int = 8

    /**
     * Advances one page: with cntPage 3, newPage is 4 and fourthScr is shown. On page 8, newPage
     * is 9, which exceeds maxPage, so the screen is disposed instead.
     */
    private fun fwd() {
        // Hiding and disabling the button first means a second click cannot skip a page before the
        // new page's timer re-enables it.
        with(nextButton) {
            addAction(Actions.fadeOut(0.2f))
            touchable = Touchable.disabled
        }
        val newPage = cntPage.inc()
        if (newPage <= maxPage) {
            when (newPage) {
                1 -> setContent(firstScr())
                2 -> setContent(secondScr())
                3 -> setContent(thirdScr())
                4 -> setContent(fourthScr())
                5 -> setContent(fifthScr())
                6 -> setContent(sixthScr())
                7 -> setContent(seventhScr())
                8 -> setContent(eighthScr())
                else -> {
                }
            }
            // The counter is updated only after the new page is built, so it always names the page
            // on screen.
            cntPage = newPage
        } else {
            // The callback runs after dispose, so it must not rely on this screen still being
            // usable.
            dispose()
            onCompleteAction?.invoke()
        }
    }

    /**
     * Clearing first removes the previous page, so pages never stack inside the container.
     */
    private fun setContent(content: GroupWithBackground) {
        container.clearChildren()
        container.addActor(content)
    }

    /**
     * Fade-in and touchability change together, so the button is never clickable while hidden. It
     * is internal, so code outside this class in the same module can call it.
     */
    internal fun activateButton() {
        with(nextButton) {
            addAction(Actions.fadeIn(0.5f))
            touchable = Touchable.enabled
        }
    }

    private fun firstScr(): GroupWithBackground {

        val bg = WidgetUtil.mkGroup(get(Img.PAUSE_BG).also {
            // Nearest filtering samples single texels with no blending when the full-screen
            // background is stretched.
            it.texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)
        }).also { it.setSize(scrWidth, scrHeight) }

        //Label
        WidgetUtil.mkLabel(
            text = get(Txt.ONBOARDING_A),
            font = get(Font.MAIN_FONT_M_PLUS_REGULAR_MEDIUM).also {
                // Enables BitmapFont colour markup so tags inside the text are read as colours
                // rather than printed.
                it.data.markupEnabled = true
            },
            fontColor = Color.WHITE
        ).apply {
            setWidthWithWrapText(scrWidth * 0.8f)
            posToCenterHorizontal(bg)
            // Puts the label's top edge a fifth of the screen height below the top: with scrHeight
            // 1000 and label height 100, y is 700 and the top is at 800.
            y = scrHeight - height - scrHeight * 0.2f
        }.also(bg::addActor)

        //Outfit B
        Image(get(Img.MAIN_CHAR_OUTFIT_B)).apply {
            sizeByHeight(scrHeight, get(Img.MAIN_CHAR_OUTFIT_B))
            // The figure is as tall as the screen and its right edge sits 0.15 of its width in
            // from the right edge. The negative y hides 46% of its height below the bottom of the
            // screen.
            x = scrWidth - width * 1.15f
            y = -(height * 0.46f)
        }.also(bg::addActor)

        quickTimer(1f) { activateButton() }.start()

        return bg
    }

    private fun secondScr(): GroupWithBackground {
        val bg = WidgetUtil.mkGroup(get(Img.PAUSE_BG).also {
            it.texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)
        }).also { it.setSize(scrWidth, scrHeight) }

        // Unlike the other pages, no activateButton timer is started here; the tutorial itself is
        // passed to SecondScrContent along with the background.
        SecondScrContent(this, bg).invoke()
            .also { it.posToCenterOf(bg) }.also(bg::addActor)

        return bg
    }

    private fun thirdScr(): GroupWithBackground {

        val bg = WidgetUtil.mkGroup(get(Img.PAUSE_BG).also {
            it.texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)
        }).also { it.setSize(scrWidth, scrHeight) }

        //Label, children[0]
        WidgetUtil.mkLabel(
            text = get(Txt.ONBOARDING_B),
            font = get(Font.MAIN_FONT_M_PLUS_REGULAR_MEDIUM),
            fontColor = Color.WHITE
        ).apply {
            setWidthWithWrapText(scrWidth * 0.8f)
            posToCenterHorizontal(bg)
            // The label's top sits half a label height below the top of the page.
            y = bg.height - height * 1.5f
        }.also(bg::addActor)

        //Two levels
        val diceHeight = scrHeight * 0.1f
        // Sample level data used only to draw the tile: marked available and completed, with 2
        // stars.
        val lvl1 = GameLevel(
            gameStage = GameStage.NAPLES, number = 1, dialogOnStart = null, matrix = CellMatrix.matrix_h_10_v_1,
            tileSetRules = TileSetRules.Builder.new(DiscoveryTile), gameMode = GameMode.DISCOVERY
        ).apply {
            available = true
            stars = 2
            completed = true
        }.let { LevelTile(it, diceHeight) }.apply {
            x = scrWidth / 2f - diceHeight * 1.1f
            // Both tiles share the label's y minus 1.5 tile heights, which depends on the label
            // being children[0].
            y = bg.children[0].y - diceHeight * 1.5f
        }
        val lvl2 = GameLevel(
            gameStage = GameStage.NAPLES, number = 2, dialogOnStart = null, matrix = CellMatrix.matrix_h_10_v_1,
            tileSetRules = TileSetRules.Builder.new(MemoryTile), gameMode = GameMode.MEMORY
        ).apply {
            available = true
            stars = 2
            completed = true
        }.let { LevelTile(it, diceHeight) }.apply {
            // With tile height d = 100 and the screen centre at 500, lvl1 starts at x 390 and lvl2
            // at x 510.
            x = scrWidth / 2f + diceHeight * 0.1f
            y = bg.children[0].y - diceHeight * 1.5f
        }

        //children[1] + children[2] tiles
        bg.addActor(lvl1)
        // The later index-based lookups depend on this add order; inserting or reordering actors
        // would point lines and labels at the wrong children.
        bg.addActor(lvl2)

        /* Pointer lines under the tiles
        * children[3] + children[4] lines
        * children[5] + children[6] TXTs
        * */
        val lineBarWidth = scrWidth * 0.005f

        WidgetUtil.mkGroup(get(Img.WHITE).also {
            it.texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)
        }).also { group ->
            group.setSize(lineBarWidth, scrHeight * 0.2f)
            // Each line starts half a tile height right of its tile's left edge and hangs below
            // the tile with a gap of a tenth of the tile height.
            group.x = lvl1.x + diceHeight * 0.5f
            group.y = lvl1.y - group.height - diceHeight * 0.1f
            bg.addActor(group)
        }
        WidgetUtil.mkGroup(get(Img.WHITE).also {
            it.texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)
        }).also { group ->
            group.setSize(lineBarWidth, scrHeight * 0.1f)
            group.x = lvl2.x + diceHeight * 0.5f
            group.y = lvl2.y - group.height - diceHeight * 0.1f
            bg.addActor(group)
        }

        WidgetUtil.mkLabel(
            text = get(Txt.ONBOARDING_C), font = get(Font.MAIN_FONT_M_PLUS_REGULAR_MEDIUM),
            fontColor = Color.WHITE
        ).apply {

            // Centres the label on the first line's x and puts it 1.5 label heights below the
            // line's bottom.
            x = bg.children[3].x - width / 2f
            y = bg.children[3].y - height * 1.5f
        }.also(bg::addActor)
        WidgetUtil.mkLabel(
            text = get(Txt.ONBOARDING_D), font = get(Font.MAIN_FONT_M_PLUS_REGULAR_MEDIUM),
            fontColor = Color.WHITE
        ).apply {
            // Same placement as the previous label, but under the second, shorter line.
            x = bg.children[4].x - width / 2f
            y = bg.children[4].y - height * 1.5f
        }.also(bg::addActor)

        // Waits 1.5 seconds before the Next button appears, as on most later pages.
        quickTimer(1.5f) { activateButton() }.start()

        return bg
    }

    private fun fourthScr(): GroupWithBackground {
        val bg = WidgetUtil.mkGroup(get(Img.PAUSE_BG).also {
            it.texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)
        }).also { it.setSize(scrWidth, scrHeight) }

        //Label
        WidgetUtil.mkLabel(
            text = get(Txt.ONBOARDING_E),
            font = get(Font.MAIN_FONT_M_PLUS_REGULAR_MEDIUM),
            fontColor = Color.WHITE
        ).apply {
            setWidthWithWrapText(scrWidth * 0.8f)
            posToCenterHorizontal(bg)
            y = bg.height - height * 1.5f
        }.also(bg::addActor)

        quickTimer(1.5f) { activateButton() }.start()

        return bg
    }

    private fun fifthScr(): GroupWithBackground {
        val bg = WidgetUtil.mkGroup(get(Img.PAUSE_BG).also {
            it.texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)
        }).also { it.setSize(scrWidth, scrHeight) }

        /* Pointer lines to the counters
        * children[0] bar
        * children[1] + children[2] lines
        * children[3] + children[4] TXTs
        * */
        generateBar(true).apply {
            // The bar keeps x = 0, which the line offsets below rely on, since they are computed
            // from zero rather than from the bar's x.
            y = scrHeight - height
        }.also(bg::addActor)

        // These fractions match those in generateBar, so offset plus half of timerOffset is the
        // centre x of each counter group; changing one place without the other misaligns the
        // lines.
        val timerOffset = bg.children[0].width * 0.43483785f
        val errorsOffset = bg.children[0].width * 0.037837837f
        val jewelOffset = bg.children[0].width * 0.51891893f
        val lineBarWidth = scrWidth * 0.005f

        WidgetUtil.mkGroup(get(Img.WHITE).also {
            it.texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)
        }).also { group ->
            group.setSize(lineBarWidth, scrHeight * 0.1f)
            // Points at the jewels counter; it is the shorter line, at a tenth of the screen
            // height.
            group.x = jewelOffset + timerOffset / 2f
            group.y =
                bg.children[0].y + bg.children[0].height * 0.1f - group.height
            bg.addActor(group)
        }
        WidgetUtil.mkGroup(get(Img.WHITE).also {
            it.texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)
        }).also { group ->
            group.setSize(lineBarWidth, scrHeight * 0.3f)
            // Points at the timer counter, three times as long as the jewel line, so the label
            // beneath it clears the first label.
            group.x = errorsOffset + timerOffset / 2f
            group.y =
                bg.children[0].y + bg.children[0].height * 0.1f - group.height
            bg.addActor(group)
        }

        //Label
        WidgetUtil.mkLabel(
            text = get(Txt.ONBOARDING_F),
            font = get(Font.MAIN_FONT_M_PLUS_REGULAR_MEDIUM),
            fontColor = Color.WHITE
        ).apply {
            // Uses 80% of the space right of the timer line and starts a tenth of the screen width
            // past it, just under the jewel line's end.
            setWidthWithWrapText((scrWidth - bg.children[2].right) * 0.8f)
            x = bg.children[2].right + scrWidth * 0.1f
            y = bg.children[1].y - height - scrHeight * 0.005f
        }.also(bg::addActor)

        WidgetUtil.mkLabel(
            text = get(Txt.ONBOARDING_G),
            font = get(Font.MAIN_FONT_M_PLUS_REGULAR_MEDIUM).also {
                it.data.markupEnabled = true
            },
            fontColor = Color.WHITE
        ).apply {
            setWidthWithWrapText(scrWidth * 0.8f)
            posToCenterHorizontal(bg)
            // Sits under the longer timer line with a gap of half a percent of the screen height.
            y = bg.children[2].y - height - scrHeight * 0.005f
        }.also(bg::addActor)

        quickTimer(1.5f) { activateButton() }.start()

        return bg
    }

    private fun sixthScr(): GroupWithBackground {
        val bg = WidgetUtil.mkGroup(get(Img.PAUSE_BG).also {
            it.texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)
        }).also { it.setSize(scrWidth, scrHeight) }

        //Label
        WidgetUtil.mkLabel(
            text = get(Txt.ONBOARDING_H),
            font = get(Font.MAIN_FONT_M_PLUS_REGULAR_MEDIUM),
            fontColor = Color.WHITE
        ).apply {
            setWidthWithWrapText(scrWidth * 0.8f)
            posToCenterHorizontal(bg)
            y = bg.height - height * 1.5f
        }.also(bg::addActor)

        quickTimer(1.5f) { activateButton() }.start()

        return bg
    }

    private fun seventhScr(): GroupWithBackground {

        val bg = WidgetUtil.mkGroup(get(Img.PAUSE_BG).also {
            it.texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)
        }).also { it.setSize(scrWidth, scrHeight) }

        //Bar
        generateBar(false).apply {
            // As on the fifth page, the bar stays at x = 0, and children[0] is this bar.
            y = scrHeight - height
        }.also(bg::addActor)

        val timerOffset = bg.children[0].width * 0.43483785f
        val errorsOffset = bg.children[0].width * 0.037837837f
        val lineBarWidth = scrWidth * 0.005f

        //Line and label
        WidgetUtil.mkGroup(get(Img.WHITE).also {
            it.texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)
        }).also { group ->
            group.setSize(lineBarWidth, scrHeight * 0.1f)
            // With isDiscoveryMode false, the bar shows the errors counter in the left slot, and
            // this single line points at its centre.
            group.x = errorsOffset + timerOffset / 2f
            group.y =
                bg.children[0].y + bg.children[0].height * 0.1f - group.height
            bg.addActor(group)
            WidgetUtil.mkLabel(
                text = get(Txt.ONBOARDING_I),
                font = get(Font.MAIN_FONT_M_PLUS_REGULAR_MEDIUM).also {
                    it.data.markupEnabled = true
                },
                fontColor = Color.WHITE
            ).apply {
                setWidthWithWrapText(scrWidth * 0.8f)
                posToCenterHorizontal(bg)
                // The label is added inside the line's block so it can be placed directly under
                // the line's bottom edge.
                y = group.y - height - scrHeight * 0.005f
            }.also(bg::addActor)
        }
        quickTimer(1.5f) { activateButton() }.start()

        return bg
    }

    private fun eighthScr(): GroupWithBackground {

        val bg = WidgetUtil.mkGroup(get(Img.PAUSE_BG).also {
            it.texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)
        }).also { it.setSize(scrWidth, scrHeight) }

        val bar = CommonBoostBar(
            maxWidth = scrWidth * 0.95f,
            maxHeight = scrHeight * 0.2f
        ).apply {
            posToCenterHorizontal(bg)
            // Leaves a gap one bar height tall between the bar and the top of the screen.
            y = scrHeight - height * 2
            applyInventoryParams(BoostBarParams)
            atlasRegion = null
        }
        bg.addActor(bar)

        //Label
        WidgetUtil.mkLabel(
            text = get(Txt.ONBOARDING_J),
            font = get(Font.MAIN_FONT_M_PLUS_REGULAR_MEDIUM),
            fontColor = Color.WHITE
        ).apply {
            setWidthWithWrapText(scrWidth * 0.8f)
            posToCenterHorizontal(bg)
            // The label's top sits half a label height below the bar.
            y = bar.y - height * 1.5f
        }.also(bg::addActor)

        //Outfit B
        Image(get(Img.MAIN_CHAR_OUTFIT_B)).apply {
            sizeByHeight(scrHeight, get(Img.MAIN_CHAR_OUTFIT_B))
            x = scrWidth - width * 1.15f
            y = -(height * 0.46f)
        }.also(bg::addActor)

        quickTimer(1.5f) { activateButton() }.start()

        return bg
    }

    /**
     * Builds the top counter bar with two counters: the left shows a timer when isDiscoveryMode is
     * true and an errors count otherwise, and the right shows jewels. All positions are fractions
     * of the bar's size, so it scales with screen height.
     */
    private fun generateBar(isDiscoveryMode: Boolean): Actor {
        val bar = WidgetUtil.mkGroup(get(Img.GS_COUNTER_BAR)).also {
            it.sizeByHeight(scrHeight * 0.10104167f, get(Img.GS_COUNTER_BAR))
        }

        val timerOffset = bar.width * 0.43483785f
        val timerHeight = bar.height * 0.78057593f
        val errorsOffset = bar.width * 0.037837837f
        val jewelsOffset = bar.width * 0.51891893f
        val boxY = bar.height * 0.13612565f

        // With a bar 100 high: timerHeight is 78.06, counterHeight 66.35, the square icon 29.86
        // and its gap from the counter top 4.48.
        val counterHeight = timerHeight * 0.85f
        val groupHeight = counterHeight * 0.45f
        val groupOffset = groupHeight * 0.15f

        //Timer or errors counter
        WidgetUtil.mkGroup().also { group ->
            group.setSize(timerOffset, timerHeight)
            group.x = errorsOffset
            // Each counter slot is timerOffset wide and timerHeight high, raised boxY above the
            // bar's bottom; the counter background is centred inside it.
            group.y = boxY
        }.also { group ->
            WidgetUtil.mkGroup(get(Img.COUNTER_BG)).also { counter ->
                counter.sizeByHeight(counterHeight, get(Img.COUNTER_BG))
                counter.posToCenterOf(group)
            }.also { counter ->
                Image(get(if (isDiscoveryMode) Img.TIMER_ICON else Img.ERRORS_ICON)).also { icon ->
                    icon.setSize(groupHeight, groupHeight)
                    icon.posToCenterHorizontal(counter)
                    // Places the icon at the top of the counter background, one icon offset below
                    // its top edge.
                    icon.y = counter.height - groupHeight - groupOffset
                }.also(counter::addActor)
                WidgetUtil.mkLabel(
                    if (isDiscoveryMode) "01:15" else "3",
                    get(Font.NORMAL_COUNTER_RUBIK_TEXT),
                    Color.WHITE
                ).also { label ->
                    label.width = counter.width
                    label.setAlignment(Align.center)
                    label.centerOrigin()
                    label.posToCenterHorizontal(counter)
                    label.y = counter.height * 0.075f
                }.also(counter::addActor)
            }.also(group::addActor)
        }.also(bar::addActor)

        //Jewels counter
        WidgetUtil.mkGroup().also { group ->
            group.setSize(timerOffset, timerHeight)
            // The right slot uses the same width and height as the left, moved to the jewels
            // offset.
            group.x = jewelsOffset
            group.y = boxY
            group.centerOrigin()
        }.also { group ->
            WidgetUtil.mkGroup(get(Img.COUNTER_BG)).also { counter ->
                counter.sizeByHeight(counterHeight, get(Img.COUNTER_BG))
                counter.posToCenterOf(group)
            }.also { counter ->
                Image(get(Img.JEWEL_ICON)).also { icon ->
                    icon.setSize(groupHeight, groupHeight)
                    icon.posToCenterHorizontal(counter)
                    icon.y = counter.height - groupHeight - groupOffset
                }.also(counter::addActor)
                // The jewels counter always shows "0" here.
                WidgetUtil.mkLabel(
                    "0", get(Font.NORMAL_COUNTER_RUBIK_TEXT),
                    Color.WHITE
                ).also { label ->
                    label.width = counter.width
                    label.setAlignment(Align.center)
                    label.centerOrigin()
                    label.posToCenterHorizontal(counter)
                    label.y = counter.height * 0.075f
                }.also(counter::addActor)
            }.also(group::addActor)
        }.also(bar::addActor)

        return bar
    }

    companion object {

        /**
         * The only way to create the tutorial; the returned screen is not yet shown.
         */
        fun with(gdxGameCore: GdxGameCore) = OnboardingTutorial(gdxGameCore)

        /**
         * Returns the same instance so calls can be chained; passing null or no argument clears
         * the callback.
         */
        fun OnboardingTutorial.setOnCompleteAction(onCompleteAction: (() -> Unit)? = null) =
            apply { this.onCompleteAction = onCompleteAction }

        fun OnboardingTutorial.start() {
            // Makes this tutorial the game core's active screen.
            gameCore.setScreen(this)
        }
    }

}
