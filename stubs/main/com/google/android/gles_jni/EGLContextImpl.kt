// Stand-in for android-all's EGLContextImpl, whose constructor makes a native-backed GLImpl.
// EGL10's static initializer makes one (EGL_NO_CONTEXT) on first use; see EGLImpl.kt.
package com.google.android.gles_jni

import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.opengles.GL

class EGLContextImpl(private val mEGLContext: Long) : EGLContext() {
    override fun getGL(): GL? = null

    override fun equals(other: Any?) = other is EGLContextImpl && other.mEGLContext == mEGLContext

    override fun hashCode() = mEGLContext.hashCode()
}
