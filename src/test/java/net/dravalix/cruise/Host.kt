package net.dravalix.cruise

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import com.badlogic.gdx.backends.android.AndroidPreferences
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import host.GLThreadStandIn
import net.dravalix.cruise.db.GameDataBase
import net.dravalix.cruise.persistence.DataBaseHelper
import net.dravalix.cruise.persistence.DataRepository
import net.dravalix.cruise.persistence.PreferencesHelper
import net.dravalix.cruise.persistence.Data64
import net.dravalix.cruise.persistence.model.GameProgress
import com.badlogic.gdx.utils.Json
import kotlinx.coroutines.runBlocking
import net.dravalix.cruise.resources.ResourcesManager
import net.dravalix.cruise.data.GameStage
import net.dravalix.cruise.data.Levels
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.Txt
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.ui.screens.BaseUiScreen
import net.dravalix.cruise.ui.screens.levels.LevelsScreen
import net.dravalix.cruise.ui.screens.map.MapScreen
import net.dravalix.cruise.ui.screens.storydiaog.StoryDialogScreen
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer

/** Starts the game as its users do: AndroidLauncher created by the host, frames from the GL thread's stand-in. */
class Host private constructor(val activity: AndroidLauncher) {
    val gl = GLThreadStandIn(activity)
    val core get() = GdxGameCore.core

    val screen get() = core.screen
    val stage get() = (core.screen as BaseUiScreen).stage

    /** The screens shown so far, in order. */
    val screens = mutableListOf<String>()

    fun runUntil(what: String, seconds: Float = 30f, condition: () -> Boolean) =
        assertTrue("timed out waiting for $what", gl.runUntil(seconds) {
            val name = core.screen?.javaClass?.simpleName
            if (name != null && name != screens.lastOrNull()) screens += name.also { println("SCREEN: $it") }
            condition()
        })

    inline fun <reified T> runUntilScreen(seconds: Float = 30f) = runUntil(T::class.java.simpleName, seconds) { screen is T }

    /** Every scene2d stage the current screen holds (some screens draw on more than one). */
    val stages: List<Stage> get() = stagesOf(screen)

    /** Every scene2d stage a screen holds. */
    fun stagesOf(screen: Any): List<Stage> = generateSequence<Class<*>>(screen.javaClass) { it.superclass }
        .flatMap { it.declaredFields.asSequence() }
        .filter { Stage::class.java.isAssignableFrom(it.type) }
        .mapNotNull { it.isAccessible = true; it.get(screen) as Stage? }
        .distinct().toList()

    fun actors(): List<Actor> = stages.flatMap { stage ->
        generateSequence(listOf<Actor>(stage.root)) { level ->
            level.flatMap { (it as? Group)?.children?.toList() ?: emptyList() }.ifEmpty { null }
        }.flatten()
    }

    /** The button that shows this image. */
    fun button(img: Img): Button? = find { (it.style.up as? TextureRegionDrawable)?.region === img.get() }

    inline fun <reified T : Actor> find(crossinline where: (T) -> Boolean = { true }): T? =
        actors().filterIsInstance<T>().firstOrNull { where(it) }

    /** The button or label that shows this text. */
    fun text(text: String): Actor? = actors().firstOrNull {
        (it as? TextButton)?.text?.toString() == text || (it as? Label)?.text?.toString() == text
    }

    /** A finger's taps at the middle of the actor, as the screen shows it, then two frames. */
    fun tap(actor: Actor, times: Int = 1) =
        tapAt(actor.localToStageCoordinates(Vector2(actor.width / 2, actor.height / 2)), actor.stage, times)

    /** A finger's taps at a place of the stage, whatever shows there now, all before the next two frames. */
    fun tapAt(place: Vector2, on: Stage = stage, times: Int = 1) {
        val at = on.stageToScreenCoordinates(place.cpy())
        val time = SystemClock.uptimeMillis()
        repeat(times) {
            gl.graphics.view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at.x, at.y, 0))
            gl.graphics.view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at.x, at.y, 0))
        }
        gl.frame()
        gl.frame()
    }

    /** The device's Back key, then a frame. */
    fun back() {
        gl.graphics.view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        gl.graphics.view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        gl.frame()
        gl.frame()
    }

    /** From the start to the map, as a player gets there: the intro skipped, the privacy policy accepted. */
    fun toMap(): Host {
        runUntil("the map or the intro") { screen is MapScreen || screen is StoryDialogScreen }
        text(Txt.GENERAL_SKIP.get())?.let { tap(it) }
        runUntilScreen<MapScreen>()
        text(Txt.PP_DIALOG_ACCEPT.get())?.let { tap(it) }
        return this
    }

    /** From the map to a stage's levels screen, with the onboarding already seen. */
    fun toLevels(stage: GameStage = GameStage.NAPLES): Host {
        DataRepository.firstTutorialCompletionFlag = true
        repeat(stage.ordinal) { tap(button(Img.BTN_NEXT_STAGE)!!); gl.run(0.5f) }
        tap(button(Img.BTN_PLAY)!!)
        runUntilScreen<LevelsScreen>()
        return this
    }

    companion object {
        /** The game's progress as the Room database holds it now. */
        fun saved(): GameProgress? = runBlocking {
            GameDataBase.getDb(RuntimeEnvironment.getApplication()).mainGameDataDao().getRecord()
        }?.let { Json().fromJson(GameProgress::class.java, Data64.decode(it.data)) }

        /**
         * A new process: the statics of the last one are gone, the app's files and preferences stay. With newProcess
         * false, the activity is created again in the same process, with the statics as they are.
         */
        fun launch(debuggable: Boolean = false, newProcess: Boolean = true): Host {
            if (newProcess) newProcess()
            val info = RuntimeEnvironment.getApplication().applicationInfo
            info.flags = if (debuggable) info.flags or ApplicationInfo.FLAG_DEBUGGABLE else info.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv()
            return Host(Robolectric.buildActivity(AndroidLauncher::class.java).setup().get())
        }

        private fun newProcess() {
            val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
            @Suppress("DEPRECATION")
            if (!unsafe.shouldBeInitialized(Levels::class.java)) Levels.list.forEach { it.completed = false; it.stars = 0; it.available = false }
            GameDataBase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.run {
                (get(null) as GameDataBase?)?.close()
                set(null, null)
            }
            DataBaseHelper::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
            val helper = PreferencesHelper::class.java.getDeclaredField("instance\$delegate").apply { isAccessible = true }.get(null) as Lazy<*>
            if (helper.isInitialized()) listOf("_userPreferences" to "USER_PREFS_NAME", "_adPreferences" to "AD_PREFS_NAME").forEach { (field, name) ->
                val file = PreferencesHelper::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as String
                PreferencesHelper::class.java.getDeclaredField(field).apply { isAccessible = true }
                    .set(helper.value, AndroidPreferences(RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE)))
            }
            DataRepository::class.java.getDeclaredField("cachedGameProgress").apply { isAccessible = true }.set(DataRepository, null)
            ResourcesManager::class.java.getDeclaredField("rm").apply { isAccessible = true }.set(null, null)
            ResourcesManager::class.java.declaredClasses.forEach { module ->
                module.declaredFields.find { it.name == "bundle" }?.apply { isAccessible = true }?.set(null, null)
            }
            // Music: the host's MediaPlayer plays only sources it is told about; a looping track that ends doubles its messages.
            ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3_600_000, 0) }
        }
    }
}
