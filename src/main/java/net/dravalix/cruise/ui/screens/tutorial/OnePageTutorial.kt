/*
 * Shows a single tutorial page for one tile kind: a blurred background, then a full-screen body
 * group holding a tile and a wrapped description, and a next button that appears later. Instances
 * come only from the companion: with() constructs the screen, forTutorial() sets the kind and
 * builds the page, setOnCompleteAction() stores a callback, and start() makes the screen current.
 * forTutorial must come before start, since the page is built from tutorial at that moment. Timers
 * stagger the page: the tile opens at half a second, and at one second the button is added, faded
 * in and made touchable.
 */
package net.dravalix.cruise.ui.screens.tutorial

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

import net.dravalix.cruise.GdxGameCore
import net.dravalix.cruise.resources.Font
import net.dravalix.cruise.resources.GameSound
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.Txt
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.resources.util.play
import net.dravalix.cruise.ui.screens.BaseUiScreen
import net.dravalix.cruise.ui.screens.game.actors.tile.TileActor
import net.dravalix.cruise.ui.screens.game.data.tile.TileType
import net.dravalix.cruise.ui.util.posToCenterHorizontal
import net.dravalix.cruise.ui.util.posToCenterOf
import net.dravalix.cruise.ui.util.sizeByHeight
import net.dravalix.cruise.ui.util.squareSize
import net.dravalix.cruise.ui.widget.util.setWidthWithWrapText
import net.dravalix.cruise.ui.widget.util.WidgetUtil
import net.dravalix.cruise.util.graphics.asTextureRegionDrawable

/**
 * The constructor is private, so the companion's with() is the only way to get an instance.
 */
class OnePageTutorial private constructor(
        gdxGameCore: GdxGameCore
) : BaseUiScreen(gdxGameCore) {

    enum class Tutorial {
        GOLDEN, SILVER, DANGEROUS, GAMBLING, CONFUSING, CRAZY
    }

    /**
     * Runs after the screen disposes itself on a next click; when null, the click only plays the
     * sound and disposes.
     */
    private var onCompleteAction: (() -> Unit)? = null
    
    /**
     * Stays GOLDEN until forTutorial sets it; buildUi reads it once, so changing it later doesn't
     * change the page already built.
     */
    private var tutorial: Tutorial = Tutorial.GOLDEN

    /**
     * Kotlin runs initializers in declaration order, so this runs before nextButton is built and
     * the background is the stage's first actor, beneath everything added later.
     */
    init {
        val background = Image(get(Img.LINER_BG_BLUR))
        squareSize(background, scrHeight)
        posToCenterOf(background, stage)
        stage.addActor(background)
    }

    /**
     * Built at construction but added to the stage only by initUi's one-second timer. Its y is
     * 0.75 of its own height, so it sits just above the bottom edge.
     */
    private val nextButton: TextButton = WidgetUtil.mkTextButton(
            upImage = get(Img.WIDE_DARK_BTN).asTextureRegionDrawable(),
            downImage = get(Img.WIDE_DARK_BTN_PRESSED).asTextureRegionDrawable(),
            checkedImage = get(Img.WIDE_DARK_BTN).asTextureRegionDrawable(),
            text = get(Txt.ONBOARDING_NEXT),
            font = get(Font.MAIN_FONT_RUBIK_TITLE_NORMAL)
    ).apply {
        sizeByHeight(this, scrHeight * 0.07604167f, get(Img.WIDE_DARK_BTN))
        posToCenterHorizontal(this, this@OnePageTutorial.stage)
        y = height * 0.75f
        addListener(object : ClickListener(){
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                GameSound.CLICK_SOUND.play()
                // The screen is disposed before onCompleteAction runs, so the callback sees this
                // screen already torn down.
                this@OnePageTutorial.dispose()
                onCompleteAction?.invoke()
            }
        })
    }


    /**
     * The button's one-second delay here matches the delay buildUi uses to fade it in and enable
     * it.
     */
    private fun initUi(){
        buildUi()
        quickTimer(period = 1f) {
            stage.addActor(nextButton)
        }.start()
    }

    private fun activateButton(){
        nextButton.addAction(Actions.fadeIn(0.5f))
        nextButton.touchable = Touchable.enabled
    }

    private fun buildUi() {
        val body = WidgetUtil.mkGroup(get(Img.PAUSE_BG).apply{
            texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)
        }).apply {
            setSize(scrWidth, scrHeight)
        }

        val tile = TileActor.builder()
                .size(scrHeight * 0.1f)
                .icon(
                        when (tutorial) {
                            Tutorial.GOLDEN -> get(Img.COMMON_ICON_B)
                            Tutorial.SILVER -> get(Img.COMMON_ICON_G)
                            Tutorial.DANGEROUS -> get(Img.COMMON_ICON_D)
                            Tutorial.GAMBLING -> get(Img.COMMON_ICON_F)
                            Tutorial.CONFUSING -> get(Img.COMMON_ICON_G)
                            Tutorial.CRAZY -> get(Img.COMMON_ICON_I)
                        }
                )
                .type(
                        when(tutorial){
                            Tutorial.GOLDEN -> TileType.GOLDEN
                            Tutorial.SILVER -> TileType.SILVER
                            Tutorial.DANGEROUS -> TileType.DANGEROUS
                            Tutorial.GAMBLING -> TileType.GAMBLING
                            Tutorial.CONFUSING -> TileType.CONFUSING
                            Tutorial.CRAZY -> TileType.CRAZY
                        }
                )
                .value(System.nanoTime().toString())
                .build()
                .apply{
                    // The tile is only for display, so touches don't reach it.
                    touchable = Touchable.disabled

                    posToCenterHorizontal(this, body)
                    // The tile's bottom edge sits at 0.8 of the screen height.
                    y = scrHeight - scrHeight * 0.2f
                }.also {
                    body.addActor(it)
                }


        val desc : Label = WidgetUtil.mkLabel(
                when (tutorial) {
                    Tutorial.GOLDEN -> get(Txt.TUTORIAL_GOLD)
                    Tutorial.SILVER -> get(Txt.TUTORIAL_SILVER)
                    Tutorial.DANGEROUS -> get(Txt.TUTORIAL_DANGEROUS)
                    Tutorial.GAMBLING -> get(Txt.TUTORIAL_GAMBLING)
                    Tutorial.CONFUSING -> get(Txt.TUTORIAL_CONFUSING)
                    Tutorial.CRAZY -> get(Txt.TUTORIAL_CRAZY)
                },
                get(Font.MAIN_FONT_M_PLUS_REGULAR_MEDIUM),
                Color.WHITE
        ).apply {
            setWidthWithWrapText(scrWidth * 0.8f)

            posToCenterHorizontal(this, body)
            // The label's top sits 0.1 screen heights below the tile's bottom: with a height of
            // 1000 and a 120-high label, the tile's y is 800 and the label's y is 800 - 120 - 100
            // = 580.
            y = tile.y - height - scrHeight * 0.1f
        }.also {
            body.addActor(it)
        }


        // The tile opens at half a second, before the button shows at one second.
        quickTimer(0.5f){
            tile.openTile()
        }.start()
        quickTimer(1f){
            activateButton()
        }.start()

        stage.addActor(body)
    }

    companion object {
        fun with(gdxGameCore: GdxGameCore) = OnePageTutorial(gdxGameCore)

        /**
         * Each call builds the page again, so calling it twice stacks a second body group on the
         * stage.
         */
        fun OnePageTutorial.forTutorial(tutorial: Tutorial) = apply {
            this.tutorial = tutorial
            initUi()
        }

        fun OnePageTutorial.setOnCompleteAction(onCompleteAction: (() -> Unit)? = null) = apply {
            this.onCompleteAction = onCompleteAction
        }

        /**
         * Handing the screen to gameCore makes it the active screen; no page exists yet unless
         * forTutorial ran first.
         */
        fun OnePageTutorial.start() {
            gameCore.screen = this
        }
    }


}
