/*
 * Holds the current playback values (size, rotation, position and speed) in volatile fields. Width
 * and height are written together inside a lock.d()/lock.c() pair, and each is read inside
 * lock.a()/lock.b(). Rotation, position and speed are read and written without the lock.
 */
package ad.bridge;

import com.tencent.qqlive.tvkplayer.tools.utils.TVKReadWriteLock;

public class PlaybackState {
    private volatile int height;
    private final TVKReadWriteLock lock = new TVKReadWriteLock();
    private volatile int rotation;
    private volatile long position;
    private volatile float speed;
    private volatile int width;

    public int getRotation() {
        return this.rotation;
    }

    public long getPosition() {
        return this.position;
    }

    public float getSpeed() {
        return this.speed;
    }

    public int getHeight() {
        this.lock.a();
        try {
            return this.height;
        } finally {
            this.lock.b();
        }
    }

    public int getWidth() {
        this.lock.a();
        try {
            return this.width;
        } finally {
            this.lock.b();
        }
    }

    public void reset() {
        // Zeroes size, rotation and speed, but leaves position as it was.
        setSize(0, 0);
        this.rotation = 0;
        this.speed = 0.0f;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setSize(int width, int height) {
        this.lock.d();
        try {
            this.width = width;
            this.height = height;
        } finally {
            this.lock.c();
        }
    }
}
