/*
 * Factory helpers that build scene2d widgets from drawables, atlas regions, fonts and colors. Each
 * button or label helper fills a fresh style object and hands it to the widget's constructor, so
 * widgets never share one style instance.
 */
package net.dravalix.cruise.ui.widget.util

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable

import net.dravalix.cruise.resources.Font
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.ui.widget.simple.GroupWithBackground
import net.dravalix.cruise.ui.widget.simple.TableWithBackground
import net.dravalix.cruise.ui.widget.uiwidget.UiProgressBar

object WidgetUtil {

    /**
     * Only the up, down and checked drawables are set; all other image button style fields keep
     * their defaults.
     */
    fun mkImageButton(
        up: TextureRegionDrawable,
        down: TextureRegionDrawable,
        checked: TextureRegionDrawable
    ) =
        ImageButton.ImageButtonStyle().apply {
            this.up = up
            this.down = down
            this.checked = checked
        }.let { ImageButton(it) }

    /**
     * The font defaults to the project's main title font, looked up through get() each time the
     * default is used.
     */
    fun mkTextButton(
        upImage: TextureRegionDrawable,
        downImage: TextureRegionDrawable,
        checkedImage: TextureRegionDrawable,
        text: String,
        font: BitmapFont = Font.MAIN_FONT_M_PLUS_BLACK_TITLE.get(),
        upFontColor: Color = Color.WHITE,
        downFontColor: Color = Color.LIGHT_GRAY,
        checkedFontColor: Color = Color.WHITE
    ) =
        TextButton.TextButtonStyle().apply {
            this.up = upImage
            this.down = downImage
            this.checked = checkedImage
            // The up color becomes the style's base fontColor, which applies when the button is
            // neither pressed nor checked.
            fontColor = upFontColor
            this.downFontColor = downFontColor
            this.checkedFontColor = checkedFontColor
            this.font = font
        }.let { TextButton(text, it) }

    /**
     * The optional region, null by default, is passed to GroupWithBackground unchanged.
     */
    fun mkGroup(atlasRegion: AtlasRegion? = null) = GroupWithBackground(atlasRegion)

    fun mkTable(atlasRegion: AtlasRegion? = null) = TableWithBackground(atlasRegion)

    /**
     * The style font color is white and the requested color goes on the actor. scene2d multiplies
     * the two, so the actor color alone sets the text tint, and color actions on the label recolor
     * the text.
     */
    fun mkLabel(text: String, font: BitmapFont, fontColor: Color) = Label(text, Label.LabelStyle(font, Color.WHITE))
        .apply { color = fontColor }

    /**
     * Bundles the three background regions and the bar color into a UiProgressBarStyle for a new
     * UiProgressBar.
     */
    fun mkProgressBar(
        bgCenter: AtlasRegion,
        bgCornerLeft: AtlasRegion,
        bgCornerRight: AtlasRegion,
        barColor: Color
    ) =
        UiProgressBar(UiProgressBar.UiProgressBarStyle(bgCenter, bgCornerLeft, bgCornerRight, barColor))
}
