/*
 * Scales one side from the other by the pixel aspect ratio: width 50 on a 100x200 image gives
 * 50*(200/100)=100.
 */
package net.dravalix.cruise.ui.util

fun Float.getHeightByWidth(pixWidth: Float, pixHeight: Float) = this * (pixHeight / pixWidth)

fun Float.getWidthByHeight(pixWidth: Float, pixHeight: Float) = this / (pixHeight / pixWidth)

fun Float.zoomed(zoomMultiplier: Float) = this * zoomMultiplier
