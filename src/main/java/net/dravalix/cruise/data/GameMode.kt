/*
 * Two modes a GameLevel can be played in, set per level.
 */
package net.dravalix.cruise.data

enum class GameMode {
    DISCOVERY, MEMORY
}
