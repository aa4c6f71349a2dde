/*
 * Wraps an Int code as an inline rotation tag and projects a coordinate onto one axis for that
 * rotation. Only the four companion values can be created, because the constructor is private.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.ktx

@JvmInline
value class Orientation private constructor(private val value: Int) {
    companion object {
        val Normal = Orientation(1)
        val Rotated90 = Orientation(2)
        val Rotated180 = Orientation(3)
        val Rotated270 = Orientation(4)
    }

    /**
     * Keeps x only for Normal and Rotated180, where it is negated: 5f gives 5f, -5f, or 0f under
     * either quarter turn.
     */
    fun projectX(x: Float): Float {
        return when (this) {
            Rotated90 -> 0.0f
            Rotated180 -> -x
            Rotated270 -> 0.0f
            else -> x
        }
    }

    /**
     * Mirror of projectX. y survives only for quarter turns and is negated for Rotated270, so 5f
     * gives 5f or -5f. Normal and Rotated180 give 0f.
     */
    fun projectY(y: Float): Float {
        return when (this) {
            Normal -> 0.0f
            Rotated90 -> y
            Rotated180 -> 0.0f
            Rotated270 -> -y
            else -> 0.0f
        }
    }
}
