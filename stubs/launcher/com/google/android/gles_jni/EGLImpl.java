// Stand-in for Android's native EGL binding, which android-all links to a native library that the JVM host lacks.
// Displays, configs (8/8/8 colour, 16 depth), contexts and surfaces are plain objects; every call succeeds.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Unlike the native binding, each create or get call hands back the same shared display, config,
 * context or surface, whatever the arguments. eglQueryContext and eglQuerySurface leave the value
 * array unwritten, and eglQueryString gives an empty string. eglChooseConfig and eglGetConfigs
 * ignore the requested attributes, fill only the first slot and always report a count of 1.
 */
public class EGLImpl implements EGL10 {
    private static final EGLDisplay DISPLAY = new EGLDisplay() { };
    private static final EGLConfig CONFIG = new EGLConfig() { };
    private static final EGLContextImpl CONTEXT = new EGLContextImpl(1);
    private static final EGLSurface SURFACE = new EGLSurface() { };

    @Override public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count) {
        if (configs != null && size > 0) configs[0] = CONFIG;
        if (count != null) count[0] = 1;
        return true;
    }
    @Override public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) { return true; }
    @Override public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) { return CONTEXT; }
    @Override public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) { return SURFACE; }
    @Override public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attribs) { return SURFACE; }
    @Override public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) { return SURFACE; }
    @Override public boolean eglDestroyContext(EGLDisplay display, EGLContext context) { return true; }
    @Override public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { return true; }
    @Override public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        switch (attribute) {
            case EGL_RED_SIZE: case EGL_GREEN_SIZE: case EGL_BLUE_SIZE: value[0] = 8; break;
            case EGL_DEPTH_SIZE: value[0] = 16; break;
            default: value[0] = 0;
        }
        return true;
    }
    @Override public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
        return eglChooseConfig(display, null, configs, size, count);
    }
    @Override public EGLContext eglGetCurrentContext() { return CONTEXT; }
    @Override public EGLDisplay eglGetCurrentDisplay() { return DISPLAY; }
    @Override public EGLSurface eglGetCurrentSurface(int readdraw) { return SURFACE; }
    @Override public EGLDisplay eglGetDisplay(Object nativeDisplay) { return DISPLAY; }
    @Override public int eglGetError() { return EGL_SUCCESS; }
    @Override public boolean eglInitialize(EGLDisplay display, int[] version) {
        if (version != null) { version[0] = 1; version[1] = 4; }
        return true;
    }
    @Override public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) { return true; }
    @Override public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) { return true; }
    @Override public String eglQueryString(EGLDisplay display, int name) { return ""; }
    @Override public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) { return true; }
    @Override public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) { return true; }
    @Override public boolean eglTerminate(EGLDisplay display) { return true; }
    @Override public boolean eglReleaseThread() { return true; }
    @Override public boolean eglWaitGL() { return true; }
    @Override public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}
