// Stand-in for the device's EGL (android-all's native-backed com.google.android.gles_jni.EGLImpl).
// Robolectric never loads javax.* in its sandbox, so javax.microedition.khronos.egl.EGLContext comes
// from android-all un-instrumented and its static initializer makes an EGLImpl, whose own static
// initializer calls a native method. This class comes first on the class path and answers like a
// device with one GLES2-capable config: all that libGDX's AndroidGraphics asks of it.
package com.google.android.gles_jni

import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.egl.EGLSurface

class EGLImpl : EGL10 {
    /**
     * attribList is ignored and exactly one config is reported, unlike a device's EGL, which
     * filters configs by the attributes asked for.
     */
    override fun eglChooseConfig(display: EGLDisplay?, attribList: IntArray?, configs: Array<EGLConfig?>?, configSize: Int, numConfig: IntArray): Boolean {
        if (configs != null && configSize > 0) configs[0] = CONFIG
        numConfig[0] = 1
        return true
    }
    override fun eglCopyBuffers(display: EGLDisplay?, surface: EGLSurface?, nativePixmap: Any?) = true
    /**
     * Returns EGL_NO_CONTEXT, which a device's EGL gives only on failure; the same holds for every
     * surface made here.
     */
    override fun eglCreateContext(display: EGLDisplay?, config: EGLConfig?, shareContext: EGLContext?, attribList: IntArray?): EGLContext = EGL10.EGL_NO_CONTEXT
    override fun eglCreatePbufferSurface(display: EGLDisplay?, config: EGLConfig?, attribList: IntArray?): EGLSurface = EGL10.EGL_NO_SURFACE
    override fun eglCreatePixmapSurface(display: EGLDisplay?, config: EGLConfig?, nativePixmap: Any?, attribList: IntArray?): EGLSurface = EGL10.EGL_NO_SURFACE
    override fun eglCreateWindowSurface(display: EGLDisplay?, config: EGLConfig?, nativeWindow: Any?, attribList: IntArray?): EGLSurface = EGL10.EGL_NO_SURFACE
    override fun eglDestroyContext(display: EGLDisplay?, context: EGLContext?) = true
    override fun eglDestroySurface(display: EGLDisplay?, surface: EGLSurface?) = true
    override fun eglGetConfigAttrib(display: EGLDisplay?, config: EGLConfig?, attribute: Int, value: IntArray): Boolean {
        // Every config reads as 8-bit RGBA with a 16-bit depth buffer, and any other attribute
        // reads as 0.
        value[0] = when (attribute) {
            EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE, EGL10.EGL_ALPHA_SIZE -> 8
            EGL10.EGL_DEPTH_SIZE -> 16
            else -> 0
        }
        return true
    }
    override fun eglGetConfigs(display: EGLDisplay?, configs: Array<EGLConfig?>?, configSize: Int, numConfig: IntArray) =
        eglChooseConfig(display, null, configs, configSize, numConfig)
    override fun eglGetCurrentContext(): EGLContext = EGL10.EGL_NO_CONTEXT
    override fun eglGetCurrentDisplay(): EGLDisplay = DISPLAY
    override fun eglGetCurrentSurface(readdraw: Int): EGLSurface = EGL10.EGL_NO_SURFACE
    override fun eglGetDisplay(displayId: Any?): EGLDisplay = DISPLAY
    override fun eglGetError() = EGL10.EGL_SUCCESS
    override fun eglInitialize(display: EGLDisplay?, majorMinor: IntArray?): Boolean {
        if (majorMinor != null && majorMinor.size >= 2) { majorMinor[0] = 1; majorMinor[1] = 4 }
        return true
    }
    override fun eglMakeCurrent(display: EGLDisplay?, draw: EGLSurface?, read: EGLSurface?, context: EGLContext?) = true
    override fun eglQueryContext(display: EGLDisplay?, context: EGLContext?, attribute: Int, value: IntArray?) = true
    override fun eglQueryString(display: EGLDisplay?, name: Int) = ""
    override fun eglQuerySurface(display: EGLDisplay?, surface: EGLSurface?, attribute: Int, value: IntArray?) = true
    override fun eglReleaseThread() = true
    override fun eglSwapBuffers(display: EGLDisplay?, surface: EGLSurface?) = true
    override fun eglTerminate(display: EGLDisplay?) = true
    override fun eglWaitGL() = true
    override fun eglWaitNative(engine: Int, bindTarget: Any?) = true

    private companion object {
        val DISPLAY: EGLDisplay = EGLDisplayImpl(1)
        val CONFIG = object : EGLConfig() {}
    }
}
