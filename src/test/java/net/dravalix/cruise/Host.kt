package net.dravalix.cruise

import android.content.pm.ApplicationInfo
import host.GLThreadStandIn
import net.dravalix.cruise.db.GameDataBase
import net.dravalix.cruise.persistence.DataBaseHelper
import net.dravalix.cruise.persistence.DataRepository
import net.dravalix.cruise.resources.ResourcesManager
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer

/** Starts the game as its users do: AndroidLauncher created by the host, frames from the GL thread's stand-in. */
class Host private constructor(val activity: AndroidLauncher) {
    val gl = GLThreadStandIn(activity)
    val core get() = GdxGameCore.core

    fun runUntil(what: String, seconds: Float = 30f, condition: () -> Boolean) =
        assertTrue("timed out waiting for $what", gl.runUntil(seconds, condition))

    companion object {
        /** A new process: the statics of the last one are gone, the app's files and preferences stay. */
        fun launch(debuggable: Boolean = false): Host {
            GameDataBase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.run {
                (get(null) as GameDataBase?)?.close()
                set(null, null)
            }
            DataBaseHelper::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
            DataRepository::class.java.getDeclaredField("cachedGameProgress").apply { isAccessible = true }.set(DataRepository, null)
            ResourcesManager::class.java.getDeclaredField("rm").apply { isAccessible = true }.set(null, null)
            ResourcesManager::class.java.declaredClasses.forEach { module ->
                module.declaredFields.find { it.name == "bundle" }?.apply { isAccessible = true }?.set(null, null)
            }
            // Music: the host's MediaPlayer plays only sources it is told about.
            ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
            val info = RuntimeEnvironment.getApplication().applicationInfo
            info.flags = if (debuggable) info.flags or ApplicationInfo.FLAG_DEBUGGABLE else info.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv()
            return Host(Robolectric.buildActivity(AndroidLauncher::class.java).setup().get())
        }
    }
}
