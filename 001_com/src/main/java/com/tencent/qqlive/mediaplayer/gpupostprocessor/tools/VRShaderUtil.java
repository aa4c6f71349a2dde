/*
 * Compiles GLSL ES 2.0 vertex and fragment shaders and links them into a program, returning 0 when
 * a step fails. createProgram calls loadShader for each stage, then attaches both shaders and
 * links them. checkGlError turns a pending GL error into a RuntimeException. All calls need a
 * current GL context on the calling thread.
 */
package com.tencent.qqlive.mediaplayer.gpupostprocessor.tools;

import android.opengl.GLES20;

import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

public class VRShaderUtil {

    /**
     * Returns the compiled shader handle, or 0 if compilation fails; a 0 from glCreateShader falls
     * through and is returned as 0 too.
     */
    public static int loadShader(int shaderType, String source) {
        int result = 0;
        int shader = GLES20.glCreateShader(shaderType);
        // GL_FALSE is 0, so this checks for a nonzero shader handle.
        if (shader != GLES20.GL_FALSE) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == GLES20.GL_FALSE) {
                QLogUtil.printTag("VRShareUtil.java", 0, 10, "MediaPlayerMgr", "Could not compile shader " + shaderType + ":");
                QLogUtil.printTag("VRShareUtil.java", 0, 10, "MediaPlayerMgr", "Could not compile shader " + shaderType + ":");
                GLES20.glDeleteShader(shader);
                return result;
            }
        }
        result = shader;
        return result;
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int program = 0;
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == GLES20.GL_FALSE) {
            return program;
        }

        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // If the fragment stage fails, the vertex shader already compiled is deleted, since the
        // caller gets only 0 and no handle to free.
        if (pixelShader == GLES20.GL_FALSE) {
            GLES20.glDeleteShader(vertexShader);
            return program;
        }

        program = GLES20.glCreateProgram();
        if (program == GLES20.GL_FALSE) {
            return program;
        }

        GLES20.glAttachShader(program, vertexShader);
        // checkGlError throws at the first error, so a failed attach ends createProgram with an
        // exception rather than a 0 return.
        checkGlError("glAttachShader");
        GLES20.glAttachShader(program, pixelShader);
        checkGlError("glAttachShader");
        GLES20.glLinkProgram(program);

        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);

        // On link failure the info log is written, the program is deleted, and 0 is returned like
        // the other failure paths.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            QLogUtil.printTag("VRShareUtil.java", 0, 10, "MediaPlayerMgr", "Could not link program: ");
            QLogUtil.printTag("VRShareUtil.java", 0, 10, "MediaPlayerMgr", GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        return program;
    }

    public static void checkGlError(String op) {
        int error;
        // The body throws, so only the first queued error is reported; any further errors stay
        // queued for the next glGetError call.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            QLogUtil.printTag("VRShareUtil.java", 0, 40, "MediaPlayerMgr", "ES20_ERROR", op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }
}
