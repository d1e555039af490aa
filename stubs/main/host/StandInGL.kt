// Stand-in for the device's renderer: java.lang.reflect.Proxy GL implementations that answer like a
// working GL (shaders compile, programs link, glGen and glCreate calls return increasing ids,
// locations are found, glGetIntegerv gives sensible limits) and draw nothing.
package host

import com.badlogic.gdx.graphics.GL20
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.nio.FloatBuffer
import java.nio.IntBuffer
import java.util.concurrent.atomic.AtomicInteger
import javax.microedition.khronos.opengles.GL10

object StandInGL {
    /** What AndroidGraphics' renderer callbacks get from GLSurfaceView's GL thread. */
    fun gl10(): GL10 = Proxy.newProxyInstance(GL10::class.java.classLoader, arrayOf(GL10::class.java), Handler()) as GL10

    /** What the game draws with (Gdx.gl / Gdx.gl20). */
    fun gl20(): GL20 = Proxy.newProxyInstance(GL20::class.java.classLoader, arrayOf(GL20::class.java), Handler()) as GL20

    private class Handler : InvocationHandler {
        private val ids = AtomicInteger(1)
        /**
         * Locations are keyed by name alone, shared by all programs and never -1, whereas GL gives
         * them per program and -1 for unknown names.
         */
        private val locations = HashMap<String, Int>()
        private var viewport = intArrayOf(0, 0, 0, 0)

        override fun invoke(proxy: Any, m: Method, args: Array<out Any?>?): Any? {
            val a = args ?: emptyArray()
            if (m.declaringClass == Any::class.java) {
                return when (m.name) {
                    "hashCode" -> System.identityHashCode(proxy)
                    "equals" -> proxy === a[0]
                    else -> "StandInGL"
                }
            }
            when (m.name) {
                "glGetString" -> return when (a[0] as Int) {
                    GL20.GL_VERSION -> "OpenGL ES 2.0 StandInGL"
                    GL20.GL_RENDERER -> "StandInGL"
                    GL20.GL_SHADING_LANGUAGE_VERSION -> "OpenGL ES GLSL ES 1.00"
                    else -> ""
                }
                "glGenTexture", "glGenBuffer", "glGenFramebuffer", "glGenRenderbuffer",
                "glCreateShader", "glCreateProgram" -> return ids.getAndIncrement()
                "glGenTextures", "glGenBuffers", "glGenFramebuffers", "glGenRenderbuffers" -> {
                    val n = a[0] as Int
                    when (val out = a[1]) {
                        is IntBuffer -> for (i in 0 until n) out.put(out.position() + i, ids.getAndIncrement())
                        is IntArray -> for (i in 0 until n) out[a[2] as Int + i] = ids.getAndIncrement()
                    }
                    return null
                }
                "glGetShaderiv", "glGetProgramiv" -> {
                    val status = a[1] as Int
                    // Compile, link and validate status always read as 1 and any other parameter
                    // as 0, whatever the shader or program holds.
                    put(a[2], if (status == GL20.GL_COMPILE_STATUS || status == GL20.GL_LINK_STATUS || status == GL20.GL_VALIDATE_STATUS) 1 else 0)
                    return null
                }
                "glGetShaderInfoLog", "glGetProgramInfoLog" -> return ""
                "glGetUniformLocation", "glGetAttribLocation" ->
                    return synchronized(locations) { locations.getOrPut(a[1] as String) { locations.size } }
                "glViewport" -> {
                    viewport = intArrayOf(a[0] as Int, a[1] as Int, a[2] as Int, a[3] as Int)
                    return null
                }
                "glGetIntegerv" -> {
                    val name = a[0] as Int
                    if (name == GL20.GL_VIEWPORT) {
                        when (val out = a[1]) {
                            is IntBuffer -> for (i in 0..3) out.put(out.position() + i, viewport[i])
                            is IntArray -> viewport.copyInto(out, a[2] as Int)
                        }
                    } else {
                        put(a[1], limit(name), if (a.size > 2) a[2] as Int else 0)
                    }
                    return null
                }
                "glGetFloatv" -> {
                    (a[1] as? FloatBuffer)?.let { it.put(it.position(), 1f) }
                    return null
                }
                "glCheckFramebufferStatus" -> return GL20.GL_FRAMEBUFFER_COMPLETE
            }
            // Any other call draws or stores nothing and returns zero, false, an empty string or
            // null.
            return when (m.returnType) {
                java.lang.Boolean.TYPE -> false
                java.lang.Integer.TYPE -> 0
                java.lang.Long.TYPE -> 0L
                java.lang.Float.TYPE -> 0f
                String::class.java -> ""
                else -> null
            }
        }

        /**
         * These limits are fixed, and any integer not listed reads as 0, whereas a device reports
         * its own values.
         */
        private fun limit(name: Int): Int = when (name) {
            GL20.GL_MAX_TEXTURE_SIZE, GL20.GL_MAX_RENDERBUFFER_SIZE -> 4096
            GL20.GL_MAX_TEXTURE_IMAGE_UNITS, GL20.GL_MAX_VERTEX_ATTRIBS, GL20.GL_MAX_VERTEX_TEXTURE_IMAGE_UNITS -> 16
            GL20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS -> 32
            GL20.GL_ACTIVE_TEXTURE -> GL20.GL_TEXTURE0
            else -> 0
        }

        private fun put(out: Any?, value: Int, offset: Int = 0) {
            when (out) {
                is IntBuffer -> out.put(out.position(), value)
                is IntArray -> out[offset] = value
            }
        }
    }
}
