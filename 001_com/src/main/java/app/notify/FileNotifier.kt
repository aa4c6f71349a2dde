/*
 * Signals between processes through files in an app-private directory. A writer bumps a registered
 * file's modification time, and a FileObserver watching ATTRIB events invokes the callback stored
 * under that file name. initialize must run first, then registerListener. setLastModifiedTime
 * records the synced time so that the writing process's own observer can skip the echo of its
 * write.
 */
package app.notify

import android.app.Application
import android.os.Build
import android.os.FileObserver
import com.lanvenex.lib.renbelix.RenbeLixManager
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.attribute.FileTime
import java.util.concurrent.ConcurrentHashMap

object FileNotifier {

    private var initialized = false
    private lateinit var notifyDir: String

    private var watcher: FileWatcher? = null
    /**
     * Keyed by bare file name, because FileObserver reports paths relative to the watched
     * directory.
     */
    private val listeners = ConcurrentHashMap<String, (String) -> Unit>()

    /**
     * Names accepted by setLastModifiedTime.
     */
    private val registeredFiles = mutableSetOf<String>()

    // 存储每个文件上次 setLastModifiedTime 的时间
    private val fileLastModifiedTimes = ConcurrentHashMap<String, Long>()

    private class FileWatcher(observerPath: String, mask: Int) : FileObserver(observerPath, mask) {

        override fun onEvent(event: Int, path: String?) {
            val currentContext = NotifyContext
            if (currentContext.h().f()) {
                currentContext.i()
                    .d("NotifyObserver", "onEvent:$event, path=$path")
            }

            // Only attribute changes with a known path are handled; other events are just logged.
            if (path != null && event == FileObserver.ATTRIB) {
                if (listeners.containsKey(path)) {
                    // 获取该文件最后一次 setLastModifiedTime 的时间
                    val lastModifiedTime = fileLastModifiedTimes[path] ?: 0L
                    // 获取当前事件的时间
                    val currentTime = getSyncedTime()
                    // 计算时间差
                    val timeDiff = currentTime - lastModifiedTime
                    // 时间差不超过阈值时不进行任何操作
                    if (currentTime > lastModifiedTime && timeDiff > 70L)
                        listeners[path]?.invoke(path)
                }
            }
        }
    }

    /**
     * Stamping and comparison both use this same synced clock, so their differences are
     * consistent.
     */
    @JvmStatic
    fun getSyncedTime(): Long {
        val renbeLixManager = RenbeLixManager.getInstance()
        return renbeLixManager.currentTimeSync
    }

    @Synchronized
    fun initialize(app: Application) {
        // Repeat calls return early, so only one watcher is ever created.
        if (initialized) {
            return
        }
        val baseDir = app.filesDir.absolutePath
        notifyDir = baseDir + File.separator + "Rightly_notify"

        // 检查目录是否存在
        val dir = File(notifyDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }

        // The mask matches the ATTRIB filter in onEvent. The watcher is kept in a field because a
        // garbage-collected FileObserver stops delivering events.
        watcher = FileWatcher(notifyDir, FileObserver.ATTRIB).also {
            it.startWatching()
        }
        initialized = true
        NotifyContext.i().d("NotifyObserver", "init success")
    }

    @Synchronized
    fun registerListener(fileName: String, callback: (String) -> Unit) {
        // Throws IllegalStateException if initialize has not run.
        check(initialized) { "Please call after register" }
        // A second registration for the same name throws instead of replacing the callback.
        check(!listeners.containsKey(fileName)) { "Listener for $fileName is already registered." }

        val file = File(notifyDir, fileName)
        // The file must exist before its attributes can change and raise events.
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    throw IOException("Failed to create file for listener: $fileName")
                }
            } catch (e: IOException) {
                throw RuntimeException("Could not create file $fileName", e)
            }
        }
        listeners[fileName] = callback
        registeredFiles.add(fileName)
    }

    /**
     * 设置指定文件的最后修改时间
     * @param fileName 文件名
     * @throws IllegalArgumentException 如果文件未注册
     * @throws FileNotFoundException 如果文件不存在
     */
    @Throws(IOException::class)
    fun setLastModifiedTime(fileName: String) {
        // Unlike registerListener, this silently does nothing before initialize.
        if (!initialized) {
            return
        }

        if (fileName !in registeredFiles) {
            throw IllegalArgumentException("File $fileName is not registered.")
        }

        val file = File(notifyDir, fileName)
        val currentTime = getSyncedTime()
        // 更新 fileLastModifiedTime
        fileLastModifiedTimes[fileName] = currentTime
        if (!file.exists()) {
            throw FileNotFoundException("Cannot set last modified time. File does not exist: $fileName")
        }

        val currentContext = NotifyContext
        if (currentContext.h().f()) {
            currentContext.i()
                .d("NotifyObserver", "setLastModifiedTime:$fileName, time=$currentTime")
        }

        // java.nio.file.Files is only available from API 26 (O).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Files.setLastModifiedTime(
                    Paths.get(file.toURI()),
                    FileTime.fromMillis(currentTime)
                )
            } catch (e: IOException) {
                throw IOException("Failed to set last modified time for file: $fileName", e)
            }
        } else {
            // 兼容低版本 Android
            val modified = file.setLastModified(currentTime)
            // File.setLastModified reports failure by returning false, which is turned into an
            // IOException here.
            if (!modified) {
                throw IOException("Failed to set last modified time for file: $fileName")
            }
        }
    }
}
