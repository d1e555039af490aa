/*
 * Sets a label's size, turns on wrapping and packs it, then reapplies the size because pack can
 * change it.
 */
package net.dravalix.cruise.ui.widget.util

import com.badlogic.gdx.scenes.scene2d.ui.Label

fun Label.setWidthWithWrapText(width: Float) {
    this.width = width
    wrap = true
    pack()
    this.width = width
}

fun Label.setSizeWithWrapText(width: Float, height: Float) {
    setSize(width, height)
    wrap = true
    pack()
    setSize(width, height)
}
