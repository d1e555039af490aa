/*
 * Draws a horizontal progress bar from three atlas images (a left cap, a stretched middle and a
 * right cap) plus a percentage label. updateUi rebuilds everything from the style and value, and
 * runs from init, the value setter and each size setter. Replacing uiProgressBarStyle alone
 * triggers no rebuild. Because updateUi clears all children, any actor added from outside is
 * dropped at the next rebuild.
 */
package net.dravalix.cruise.ui.widget.uiwidget

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Align

import net.dravalix.cruise.resources.Font
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.ui.util.posToCenterVertical
import net.dravalix.cruise.ui.util.sizeByHeight
import net.dravalix.cruise.ui.widget.simple.GroupWithBackground
import net.dravalix.cruise.ui.widget.util.WidgetUtil
import net.dravalix.cruise.util.graphics.asTextureRegionDrawable

class UiProgressBar(uiProgressBarStyle: UiProgressBarStyle) : GroupWithBackground() {
  var uiProgressBarStyle: UiProgressBarStyle = uiProgressBarStyle

  class UiProgressBarStyle(knobCenter: AtlasRegion? = null,
      knobLeft: AtlasRegion? = null,
      knobRight: AtlasRegion? = null,
      textColor: Color = Color.WHITE) {
    var knobCenter: AtlasRegion = knobCenter ?: get(Img.PB_CENTER)
    var knobLeft: AtlasRegion = knobLeft ?: get(Img.PB_CENTER)
    var knobRight: AtlasRegion = knobRight ?: get(Img.PB_CENTER)

    var textColor: Color = textColor
  }

  /**
   * Treated as a fraction of the width: 0.5 on a 200-wide bar asks for 100 pixels and labels 50%.
   */
  var value: Float = 0f
    set(value) {
      field = value
      updateUi()
    }

  private val imgKnobStart = Image(get(Img.PB_CENTER))
  private val imgKnob = Image(get(Img.PB_CENTER))
  private val imgKnobEnd = Image(get(Img.PB_CENTER))

  /**
   * Runs while width and height are still 0, so the caps get zero size until a size is set.
   */
  init {
    updateUi()
  }

  private fun updateUi() {
    // Filtering is set on each region's whole texture, so it also applies to any other region on
    // that atlas page.
    imgKnobStart.drawable = uiProgressBarStyle.knobLeft.apply {
      texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)
    }.asTextureRegionDrawable()

    imgKnob.drawable = uiProgressBarStyle.knobCenter.apply {
      texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)
    }.asTextureRegionDrawable()

    imgKnobEnd.drawable = uiProgressBarStyle.knobRight.apply {
      texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)
    }.asTextureRegionDrawable()

    imgKnobStart.sizeByHeight(height, uiProgressBarStyle.knobLeft)
    imgKnobEnd.sizeByHeight(height, uiProgressBarStyle.knobRight)

    val knobSize = imgKnobStart.width + imgKnobEnd.width
    val currentSize = width * value

    // The middle fills what the caps leave: caps 20 wide on a 200-wide bar at 0.5 give 100-20=80.
    // It falls back to 1 pixel when the caps alone exceed the filled length.
    imgKnob.setSize(if (knobSize < currentSize) currentSize - knobSize else 1f,
        height)

    imgKnobStart.setPosition(2f, 0f)
    // Each piece starts one pixel left of the previous piece's right edge so the joints overlap,
    // and the whole bar starts 2 pixels in.
    imgKnob.setPosition(imgKnobStart.right - 1, 0f)
    imgKnobEnd.setPosition(imgKnob.right - 1, 0f)

    with(this) {
      // Clearing first keeps repeated updates from stacking duplicate images and labels.
      clearChildren()
      addActor(imgKnobStart)
      addActor(imgKnob)
      addActor(imgKnobEnd)
    }

    // Label, centered over the filled part of the bar
    val label = WidgetUtil.mkLabel("${(value * 100).toInt()}%",
        get(Font.MAIN_FONT_M_PLUS_BLACK_TINY),
        uiProgressBarStyle.textColor)
    label.setAlignment(Align.center)
    label.posToCenterVertical(this)
    label.x = imgKnob.x + (imgKnob.width / 2 - label.width / 2)
    addActor(label)
  }

  override fun setWidth(width: Float) {
    super.setWidth(width)
    updateUi()
  }

  override fun setHeight(height: Float) {
    super.setHeight(height)
    updateUi()
  }

  override fun setSize(width: Float, height: Float) {
    super.setSize(width, height)
    updateUi()
  }
}
