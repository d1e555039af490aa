/*
 * Dialog answer handler that exits the application only on a negative answer; any other answer
 * does nothing.
 */
package net.dravalix.cruise.ui.screens.map

import com.badlogic.gdx.Gdx
import net.dravalix.cruise.ui.common.SimpleDialog

object ExitIfNegativeAnswer : (SimpleDialog.AnswerType) -> Unit {
    override fun invoke(answer: SimpleDialog.AnswerType) {
        if (answer == SimpleDialog.AnswerType.NEGATIVE) {
            Gdx.app.exit()
        }
    }
}
