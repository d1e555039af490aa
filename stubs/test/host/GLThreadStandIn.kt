// Stand-in for Android's GL thread: under the host no surface is ever made, so this plays the
// thread's part for an AndroidApplication's libGDX view: surface created and changed (the game's
// create() and resize()), then frames. Each frame is 1/60 s of game time, and the main looper
// (the UI thread) runs for as long between frames.
package host

import com.badlogic.gdx.backends.android.AndroidApplication
import com.badlogic.gdx.backends.android.AndroidGraphics
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

class GLThreadStandIn(application: AndroidApplication, width: Int = 720, height: Int = 1280) {
    val graphics = application.graphics as AndroidGraphics
    private val gl10 = StandInGL.gl10()
    private val lastFrameTime = AndroidGraphics::class.java.getDeclaredField("lastFrameTime").apply { isAccessible = true }

    init {
        // Before onSurfaceCreated: setupGL() keeps a GL20 it is given, else it makes a native one.
        graphics.setGL20(StandInGL.gl20())
        graphics.onSurfaceCreated(gl10, null)
        graphics.onSurfaceChanged(gl10, width, height)
    }

    fun frame() {
        ShadowLooper.idleMainLooper(FRAME_NANOS, TimeUnit.NANOSECONDS)
        lastFrameTime.setLong(graphics, System.nanoTime() - FRAME_NANOS)
        graphics.onDrawFrame(gl10)
    }

    /** Frames for the given seconds of game time. */
    fun run(seconds: Float) = repeat((seconds * 60).toInt()) { frame() }

    /** Frames until the condition holds, for at most the given seconds of game time. */
    fun runUntil(seconds: Float = 30f, condition: () -> Boolean): Boolean {
        repeat((seconds * 60).toInt()) {
            if (condition()) return true
            frame()
            Thread.sleep(1) // the database answers from its own threads
        }
        return condition()
    }

    private companion object {
        const val FRAME_NANOS = 16_666_667L
    }
}
