/*
 * Result of comparing two selected tiles, returned by Matcher.checkMatch.
 */
package net.dravalix.cruise.ui.screens.game.logic.gameplay

enum class MatchResult {
    MATCHED,
    NOT_MATCHED
}
