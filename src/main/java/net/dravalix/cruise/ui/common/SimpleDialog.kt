/*
 * Builds a modal scene2d dialog from a Builder. The constructor lays out a full-size backdrop, a
 * board panel with header and footer around a wrapped message (and an optional link stacked
 * beneath it), and up to two buttons placed below the panel. show attaches the dialog to a stage
 * and fades the backdrop in. A button click records its AnswerType in answer, calls dismiss, which
 * removes the dialog and reports that answer to the dismiss listener, and only then runs the
 * button's own callback. All text and layout come from the builder once, in init; listeners are
 * read from it at click time.
 */
package net.dravalix.cruise.ui.common

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

import net.dravalix.cruise.resources.Cl
import net.dravalix.cruise.resources.Font
import net.dravalix.cruise.resources.GameSound
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.resources.util.play
import net.dravalix.cruise.ui.util.centerOrigin
import net.dravalix.cruise.ui.util.posToCenterHorizontal
import net.dravalix.cruise.ui.util.posToCenterOf
import net.dravalix.cruise.ui.util.sizeByWidth
import net.dravalix.cruise.ui.widget.simple.GroupWithBackground
import net.dravalix.cruise.ui.widget.util.WidgetUtil
import net.dravalix.cruise.ui.widget.util.setWidthWithWrapText
import net.dravalix.cruise.util.graphics.asTextureRegionDrawable

class SimpleDialog private constructor(val builder: Builder) : GroupWithBackground() {
  private val bg: Image
  /**
   * Starts as NEGATIVE, so a dismiss triggered by outside code before any button click reports
   * NEGATIVE.
   */
  var answer = AnswerType.NEGATIVE

  init {
    // With touch enabled and the dialog sized to the whole screen, touches anywhere in its bounds
    // hit the dialog rather than actors behind it.
    touchable = Touchable.enabled
    setSize(builder.scrWidth, builder.scrHeight)
    centerOrigin()

    bg = Image(get(Img.PAUSE_BG).apply {
      texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)
    }).apply {
      setSize(builder.scrWidth, builder.scrHeight)
      // The backdrop starts fully transparent; show fades it in over 0.25 seconds.
      addAction(Actions.alpha(0f))
    }

    val msg =
        WidgetUtil.mkLabel(builder.message ?: "", get(Font.MAIN_FONT_OPEN_SANS_DIALOG_TEXT),
            get(Cl.WOOD_TEXT_DARK)).apply { setWidthWithWrapText(builder.scrWidth * 0.9f) }

    val link = if (builder.linkButton != null) {
      WidgetUtil.mkLabel(builder.linkButton ?: "", get(Font.MAIN_FONT_OPEN_SANS_DIALOG_TEXT),
          Color.BLUE).apply { setWidthWithWrapText(builder.scrWidth * 0.9f) }
    } else {
      null
    }

    val header = Image(get(Img.SHOP_BOARD_HEADER)).apply { sizeByWidth(builder.scrWidth, get(Img.SHOP_BOARD_HEADER)) }
    val footer = Image(get(Img.SHOP_BOARD_FOOTER)).apply { sizeByWidth(builder.scrWidth, get(Img.SHOP_BOARD_FOOTER)) }
    val panel = WidgetUtil.mkGroup(get(Img.SHOP_BOARD_BG).apply {
      texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)
    }).apply {
      // Panel height is message, header, footer, link (0 if absent) plus 5% of screen height as
      // padding; with the default scrHeight of 250 that padding is 12.5.
      setSize(
          builder.scrWidth,
          msg.height + header.height + footer.height +
              builder.scrHeight * 0.05f +
              (link?.height ?: 0f)
      )
      centerOrigin()
      posToCenterOf(this@SimpleDialog)

      // Header is pinned to the panel's top edge; the footer keeps y 0, so it sits on the bottom
      // edge.
      header.y = height - header.height
    }
    val content = WidgetUtil.mkGroup().apply {
      // Content fills the strip between header and footer and has the panel's width, so centering
      // children against the panel also centers them in it.
      setSize(panel.width, panel.height - header.height - footer.height)
      posToCenterOf(panel)
      if (link == null) {
        msg.posToCenterOf(this)
        addActor(msg)
      } else {
        // Message and link are stacked and centered vertically as one block
        msg.posToCenterHorizontal(panel)
        val linkSpacing = this.height * 0.05f
        // Example: content height 100, msg 30, link 20, spacing 5 gives a block of 55; msg.y = 50
        // + 27.5 - 30 = 47.5 and link.y = 47.5 - 20 - 5 = 22.5, so the block spans 22.5 to 77.5
        // around the middle 50.
        msg.y = this.height / 2f +
            (msg.height + link.height + linkSpacing) / 2f -
            msg.height

        link.posToCenterHorizontal(panel)
        link.y = msg.y - link.height - linkSpacing
        addActor(msg)
        addActor(link)
      }
    }
    panel.addActor(header)
    panel.addActor(footer)
    panel.addActor(content)

    addActor(bg)
    addActor(panel)


    // The builder gives the positive button the text "OK" by default, so a dialog shows one button
    // unless a negative button is also set.
    val moreThanOneButton = builder.positiveButton != null && builder.negativeButton != null

    val btnWidth = builder.scrWidth * 0.275f

    val posBtn = if (builder.positiveButton != null) {
      WidgetUtil.mkTextButton(
          asTextureRegionDrawable(get(Img.BTN_B_SHOP)),
          asTextureRegionDrawable(get(Img.BTN_B_SHOP_PRESSED)),
          asTextureRegionDrawable(get(Img.BTN_B_SHOP)),
          builder.positiveButton!!,
          get(Font.MAIN_FONT_M_PLUS_BLACK_MEDIUM),
          Color.WHITE,
          Color.RED,
          Color.WHITE
      ).apply { sizeByWidth(btnWidth, get(Img.BTN_A_SHOP_PRESSED)) }
    } else {
      null
    }

    val negBtn = if (builder.negativeButton != null) {
      WidgetUtil.mkTextButton(
          asTextureRegionDrawable(get(Img.BTN_A_SHOP)),
          asTextureRegionDrawable(get(Img.BTN_A_SHOP_PRESSED)),
          asTextureRegionDrawable(get(Img.BTN_A_SHOP)),
          builder.negativeButton!!,
          get(Font.MAIN_FONT_M_PLUS_BLACK_MEDIUM),
          Color.WHITE,
          Color.BLUE,
          Color.WHITE
      ).apply { sizeByWidth(btnWidth, get(Img.BTN_B_SHOP_PRESSED)) }
    } else {
      null
    }

    // Buttons sit below the panel by 1.75 of a button height, taken from the positive button when
    // present; panel.y 100 and height 20 give y 65.
    val buttonsPosY = panel.y - ((posBtn ?: negBtn)?.height ?: 0f) * 1.75f
    if (moreThanOneButton) {
      negBtn?.apply {
        // Example with scrWidth 100: btnWidth is 27.5, so negative spans 19.75 to 47.25 and
        // positive 52.75 to 80.25, a gap of 0.2 * btnWidth centered on 50.
        x = builder.scrWidth / 2f - 1.1f * btnWidth
        y = buttonsPosY
      }
      posBtn?.apply {
        x = builder.scrWidth / 2f + 0.1f * btnWidth
        y = buttonsPosY
      }
    } else {
      posBtn?.apply {
        posToCenterHorizontal(this@SimpleDialog)
        y = buttonsPosY
      }
      negBtn?.apply {
        posToCenterHorizontal(this@SimpleDialog)
        y = buttonsPosY
      }
    }

    posBtn?.addListener(object : ClickListener() {
      override fun clicked(event: InputEvent?, x: Float, y: Float) {
        GameSound.CLICK_SOUND.play()
        // answer is set before dismiss so the dismiss listener receives it, and the dialog is
        // already removed when the button callback runs.
        answer = AnswerType.POSITIVE
        dismiss()
        builder.positiveButtonClickListener?.invoke()
      }
    })

    negBtn?.addListener(object : ClickListener() {
      override fun clicked(event: InputEvent?, x: Float, y: Float) {
        GameSound.CLICK_SOUND.play()
        answer = AnswerType.NEGATIVE
        dismiss()
        builder.negativeButtonClickListener?.invoke()
      }
    })

    link?.addListener(object : ClickListener() {
      override fun clicked(event: InputEvent?, x: Float, y: Float) {
        // A link click neither plays the click sound nor dismisses the dialog.
        builder.linkButtonClickListener?.invoke()
      }
    })

    posBtn?.apply {
      this@SimpleDialog.addActor(this)
    }

    negBtn?.apply {
      this@SimpleDialog.addActor(this)
    }
  }

  /**
   * Centers the dialog on the stage, adds it, and moves it above actors already present so it
   * draws and takes input on top.
   */
  fun show(stage: Stage) {
    posToCenterOf(stage)
    stage.addActor(this)
    toFront()
    bg.addAction(Actions.fadeIn(0.25f))
  }

  fun dismiss() {
    remove()
    builder.dismissListener?.invoke(answer)
  }

  /**
   * Holds the dialog's texts, listeners and screen size; each setter returns the builder for
   * chaining, and sizes default to 100 by 250.
   */
  class Builder {
    internal var linkButton: String? = null
    internal var positiveButton: String? = "OK"
    internal var negativeButton: String? = null
    internal var message: String? = null
    internal var scrWidth = 100f
    internal var scrHeight = 250f
    internal var dismissListener: ((AnswerType) -> Unit)? = null
    internal var positiveButtonClickListener: (() -> Unit)? = null
    internal var negativeButtonClickListener: (() -> Unit)? = null
    internal var linkButtonClickListener: (() -> Unit)? = null

    fun setScreenSize(scrWidth: Float, scrHeight: Float) = apply {
      this.scrWidth = scrWidth
      this.scrHeight = scrHeight
    }

    fun setMessage(msg: String) = apply {
      message = msg
    }

    fun setPositiveButton(text: String, listener: (() -> Unit)? = null) = apply {
      positiveButton = text
      positiveButtonClickListener = listener
    }

    fun setNegativeButton(text: String, listener: (() -> Unit)? = null) = apply {
      negativeButton = text
      negativeButtonClickListener = listener
    }

    fun setLinkButton(text: String, listener: (() -> Unit)? = null) = apply {
      linkButton = text
      linkButtonClickListener = listener
    }

    fun setDismissListener(listener: (AnswerType) -> Unit) = apply {
      dismissListener = listener
    }

    /**
     * Layout is computed at once from the builder's current values, so text or size changes after
     * create have no effect on this dialog.
     */
    fun create(): SimpleDialog {
      return SimpleDialog(this)
    }
  }


  enum class AnswerType {
    POSITIVE,
    NEGATIVE
  }
}
