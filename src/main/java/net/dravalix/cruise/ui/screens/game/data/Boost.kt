/*
 * Names four boost kinds as plain enum constants with no data or behavior attached.
 */
package net.dravalix.cruise.ui.screens.game.data

enum class Boost {
    DISCOVERER,
    PAIR_FINDER,
    TIME_MACHINE,
    CORRECTOR
}
