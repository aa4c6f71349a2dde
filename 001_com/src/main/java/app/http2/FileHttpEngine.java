/*
 * Downloads one HTTP response body at a time through an HttpSessionPool. It streams the body into
 * memory buffers or, after setOutputFilePath, appends it to a file, and reports progress,
 * per-segment timing and state changes to a FileHttpListener. startRequest queues the task,
 * optionally resuming from a byte offset; the pool then calls onError, or onResponse, which hands
 * the entity to readResponseStream. The read loop and the report helpers share the state, flags
 * and outputStream fields, so setOutputFilePath must run before startRequest to get file output.
 * release sets state to -1, which ends a running read loop at its next pass.
 */
package app.http2;

import http.HttpCallback;
import http.HttpRequestTask;
import http.HttpSessionPool;

import android.content.Context;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qmethod.pandoraex.monitor.RuntimeMonitor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import jq.ColorParser;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import util.common.ReflectUtils2;

public class FileHttpEngine implements HttpCallback
{
	private FileHttpListener listener = null;
	private HttpSessionPool taskRunner = null;
	private FileOutputStream outputStream = null;
	private String outputPath = null;
	private Context context = null;
	
	// 0: 已发起请求, 1: 已暂停, 2: 读取异常, 3: 已完成, -1: 未开始/已释放
	private int state = -1;
	
	/**
	 * Segment size in bytes: 1024 * 320 = 327680, so with the 20480-byte read buffer a segment is
	 * reported after 16 full reads.
	 */
	private static int flushThreshold = 1024 * 320;
	// 0x10: 输出到文件, 1: 输出到内存
	private int flags = 0;
	/**
	 * Running sum of the declared content length of every response that reaches onResponse,
	 * counted before the canceled check; an unknown length adds -1.
	 */
	int totalBytes = 0;
	
	/**
	 * Starts in memory mode (flags 1) and in the unstarted state -1.
	 */
	public FileHttpEngine(FileHttpListener l, Context context)
	{
		listener = l;
		taskRunner = new HttpSessionPool(context, 1);
		flags = 1;
		this.context = context;
		state = -1;
		totalBytes = 0;
	}
	
	/**
	 * Time source for every timestamp and interval passed to the listener.
	 */
	public static long currentTimeSync()
	{
		return RenbeLixManager.getInstance().getCurrentTimeSync();
	}
	
	/* 对生成的目录进行赋权
	 */
	private void chmodParentDirs(String filePath){
		// Runs chmod 775 on each path component below the storage directory, cumulatively, waiting
		// for each process to end. For storage dir /s and file /s/a/b.bin it changes /s/a, then
		// /s/a/b.bin. Paths outside that directory are left alone, and any failure is only
		// printed.
		try{
			 String dirPath = ColorParser.getStorageDir(context).getAbsolutePath() + File.separator;
			 if( !filePath.startsWith(dirPath) )return;
			 filePath = filePath.substring(dirPath.length());
			 String[] folderNames = filePath.split(File.separator);
			 Runtime runtime =Runtime.getRuntime();
			 if(folderNames != null && folderNames.length > 0){
				 String childPath;
				 for(int i =0; i < folderNames.length; i++){
					 childPath = dirPath+folderNames[i];
					 Process process = RuntimeMonitor.exec(runtime, " chmod 775 " + childPath);
					 process.waitFor();
					 process.destroy();
					 dirPath =childPath + File.separator;
				 }
			 }
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/*
	 * 通知数据更新
	 */
	private void readResponseStream(int method, HttpRequestTask task, HttpEntity entity, InputStream is, ByteArrayOutputStream os, 
			byte[] buf, int totalLength, int cur, int record, int n, long readStartTime)
	{ 
		// Reads the entity in pieces the size of buf, writing each piece to the file or the memory
		// buffer as flags select. cur counts all bytes read in this call, and record counts bytes
		// since the last reported segment. For method 1 the loop also throttles progress, honors
		// cancel and pause, and reports a segment each time record reaches flushThreshold.
		long readCostTime = 0;
		boolean failed = false;
		try {
			is = entity.getContent();
			os = new ByteArrayOutputStream();
			// Start of the first segment's timing window; each later report helper returns the
			// next window start.
			readCostTime = reportStart(method, task, readStartTime);
			long progressStartTime = 0;
			while (true) {
				// With an unknown length, totalLength is -1 and the read continues until the end
				// of the stream. A state below 0 means release() was called and
				// also stops the read.
				if ((totalLength >= 0 && cur >= totalLength) || state < 0) {
					reportSize(method, task, totalLength, cur);
					break;
				}
				// End of stream also ends a read whose length is unknown.
				if ((n = is.read(buf)) == -1) {
					
					reportSize(method, task, totalLength, cur);
					break;
				}

				task.received = true;
				cur += n;
				record += n;
				if ((flags & 0x10) > 0)
					outputStream.write(buf, 0, n);
				if ((flags & 1) > 0)
					os.write(buf, 0, n);

				// Other methods still get the bytes written, but no progress, cancel handling or
				// segment reports.
				if (method != 1) {
					continue;
				}
				progressStartTime =  reportProgress(task, totalLength, cur, progressStartTime);
				
				// A canceled and paused task reports what it has read so far as a segment and
				// moves to state 1 before stopping; a cancel without pause stops without that
				// segment.
				if (task.canceled) {
					if (task.paused) {
						readCostTime = reportSegment(task, os, record, readCostTime);

						if ((flags & 1) > 0) {
							os.close();
							os = new ByteArrayOutputStream();
						}
						record = 0;
					}
					reportSize(method, task, totalLength, cur);
					break;
				}
				
				// Example: after 16 reads of 20480 bytes, record is 327680, so the segment is
				// reported, the file is flushed, the memory buffer is replaced with an empty one
				// and record is reset.
				if (record >= flushThreshold)
				{
					readCostTime = reportChunk(task, os, record, readCostTime);
					if ((flags & 0x10) > 0)
						outputStream.flush();
					if ((flags & 1) > 0) {
						os.close();
						os = new ByteArrayOutputStream();
					}
					record = 0;
				}
			}
		} catch (Exception e) {
			// A read or write failure reports state 2 and, for method 1, a final onFinished with
			// status 0; failed keeps reportFinished from also reporting success.
			e.printStackTrace();
			TVCommonLog.e("FileHttpEngine", "Exception " + e.toString());
			readCostTime = reportPause(method, task, record, readCostTime);
			failed = true;
		} finally {
			// Runs on success and on failure, before reportFinished. reportFinished can still read
			// the closed ByteArrayOutputStream, because closing one has no effect.
			closeStreams(task, is, os);
		}
		if (method == 1) {
			reportFinished(task, os, record, readCostTime, failed);
		}
		
	}
	
	/**
	 * Progress is sent at most once per second of currentTimeSync time. The window starts at 0, so
	 * the first piece is always reported: with the clock at 5000, the test 5000 - 0 > 1000 passes
	 * and the window moves to 5000.
	 */
	private long reportProgress(HttpRequestTask task, int totalLength, int cur, long progressStartTime){
		if (listener != null
				&& (currentTimeSync() - progressStartTime > 1000)) {
			listener.onProgress(task.url, totalLength, cur);
			progressStartTime = currentTimeSync();
		}
		return progressStartTime;
	}
	
	/**
	 * Reports the segment from readCostTime to now, then its duration through onCost, then the
	 * buffered bytes, or null in file mode, and returns the new window start. Without a listener
	 * the window start comes back unchanged.
	 */
	private long reportChunk(HttpRequestTask task,ByteArrayOutputStream os, int record, long readCostTime){
		if (listener != null) {
			long tmp_time = currentTimeSync();
			listener.onSegment(task.url, record, readCostTime,
					tmp_time);
			listener.onCost(task.url, (tmp_time - readCostTime));

			readCostTime = currentTimeSync();

			if ((flags & 1) > 0)
				listener.onReadBytes(task.url, os.toByteArray());
			else
				listener.onReadBytes(task.url, null);
		}
		
		return readCostTime;
	}

	/**
	 * Failure path; it sets state 2 only when a listener is present. For method 1 it reports any
	 * unreported bytes as a last segment, then sends onFinished with a null buffer, status 0 and
	 * an empty message.
	 */
	private long reportPause(int method,HttpRequestTask task, int record, long readCostTime) {
		if (listener != null) {
			listener.onStateChanged(task.url, 2);
			state = 2;
		}

		if (method == 1) {
			if (listener != null) {
				long tmp_time = currentTimeSync();
				if (record > 0)
					listener.onSegment(task.url, record, readCostTime,
							tmp_time);
				listener.onCost(task.url, (tmp_time - readCostTime));

				readCostTime = currentTimeSync();
				listener.onFinished(task.url, null, 0, "");
			}
		}
		return readCostTime;
	}
	
	/*
	 * 只在GET 时进行这个动作
	 */
	private long reportStart(int method,HttpRequestTask task, long readCostTime){
		// Returns the current time as the first window start and sends it to onWaitStart; in every
		// other case the passed value comes back unchanged.
		if (method == 1) {
			if (listener != null) {
				readCostTime = currentTimeSync();
				listener.onWaitStart(task.url, readCostTime);
			}
		}
		return readCostTime;
	}
	
	/**
	 * Pause counterpart of reportChunk: besides the segment and its cost, it moves to state 1 and
	 * sends the bytes in memory mode, or null in file mode.
	 */
	private long reportSegment(HttpRequestTask task, ByteArrayOutputStream os, int record, long readCostTime) {
		if (listener != null) {
			long tmp_time = currentTimeSync();
			listener.onSegment(task.url, record, readCostTime, tmp_time);
			listener.onCost(task.url, (tmp_time - readCostTime));
			readCostTime = currentTimeSync();
			listener.onStateChanged(task.url, 1);
			state = 1;
			
			if ((flags & 1) > 0) 
				listener.onReadBytes(task.url, os.toByteArray());
			else if ((flags & 0x10) > 0) 
				listener.onReadBytes(task.url, null);
		}
		return readCostTime;
	}
	
	/**
	 * Final progress report with the byte count actually read, sent only for method 1.
	 */
	private void reportSize(int method, HttpRequestTask task, int totalLength, int cur) {
		if (method == 1
				&& listener != null) {
			listener.onProgress(task.url, totalLength, cur);
		}
	}
	
	/**
	 * The input stream is closed only when the task was not canceled; the memory buffer is closed
	 * in every case, and close errors are only printed.
	 */
	private void closeStreams(HttpRequestTask task, InputStream is, ByteArrayOutputStream os) {
		try {
			if (is != null && !task.canceled)
				is.close();
			if (os != null)
				os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * A cancel without pause reports onStarted; a cancel with pause reports nothing more, since
	 * the pause path already did. On success it sends the first-byte time, the last window's cost
	 * and segment (record may be 0), the bytes or null in file mode, closes the file and moves to
	 * state 3. A failed read reports nothing here.
	 */
	private void reportFinished(HttpRequestTask task, ByteArrayOutputStream os, int record, long readCostTime, boolean failed) {
		if (task.canceled) {
			if (!task.paused) {
				if (listener != null) {
					listener.onStarted(task.url);
				}
			}
		} else if (!failed) {
			if (listener != null) {
				long tmp_time = currentTimeSync();
				listener.onFirstByte(task.url, tmp_time);
				listener.onCost(task.url, tmp_time
						- readCostTime);

				listener.onSegment(task.url, record, readCostTime,
						tmp_time);

				try {
					if ((flags & 0x10) > 0) {
						listener.onWriteBytes(task.url, null);
						outputStream.close();

					} else if (os != null) {
						listener.onWriteBytes(task.url, os.toByteArray());
					}
					if (os != null)
						os.close();
				} catch (IOException e) {
				}

				listener.onStateChanged(task.url, 3);
				state = 3;
			}
		}
	}
	
	/**
	 * Reads the whole response inside this callback. getContentLength returns -1 for an unknown
	 * length, which the read loop treats as read-to-end. A task already canceled is skipped after
	 * its length is counted.
	 */
	@Override
	public void onResponse(int method, HashMap<String,Integer> template,
			HttpResponse httpResponse, HttpRequestTask task)
	{
		int n = 0;
		InputStream is = null;
		ByteArrayOutputStream os = null;
		byte[] buf = new byte[20480];
		HttpEntity entity = httpResponse.getEntity();
		int totalLength = (int) entity.getContentLength();
		int cur = 0;
		
		totalBytes += totalLength;
		if(task.canceled){
			/*
			 * 此任务已经取消
			 */
			return;
		}
		int record = 0;
		
		long readCostTime = 0;
		
		readResponseStream(method, task, entity, is, os, buf, totalLength, cur, record, n, readCostTime);
	}
	
	/**
	 * Only method 1 errors reach the listener, as onFinished with the error code and reason; state
	 * is left as it is.
	 */
	@Override
	public void onError(int method, HashMap<String,Integer> template, int errCode, String reason, HttpRequestTask task)
	{
		if(method == 1)
		{
			if(listener != null)
				listener.onFinished(task.url, null, errCode, reason);
		}
	}
	
	/**
	 * Stops the pool and drops the listener; a read loop still running sees state -1 and stops.
	 * startRequest needs the pool, so the engine is not reused after this call.
	 */
	public void release()
	{
		if(taskRunner != null){
			taskRunner.release();
			taskRunner = null;
		}
		state = -1;
		listener = null;
	}
	
	/**
	 * A null path keeps memory mode. Any other path switches to file mode and opens the file for
	 * appending, so without overwrite the new bytes follow the existing content, which fits a
	 * Range resume from startRequest. Parent directories get chmod only when the file is newly
	 * created. Failures are logged, and outputStream stays unset if the file cannot be opened.
	 */
	public void setOutputFilePath(String path, boolean overwrite)
	{
		
		outputPath = path;
		if(outputPath == null) return;
		
		flags = 0x10;
		
		File file = new File(outputPath);
		try{
			if (overwrite) {
				if (file.exists()) {
					file.delete();
				}
			}
			if (!file.exists()) {
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				file.createNewFile();
				chmodParentDirs(path);
			}
		}catch(Exception e){
			TVCommonLog.e("FileHttpEngine", "setOutputFilePath.create or delete exception=" + e.getMessage());
		}
		ReflectUtils2.setFilePermissions(path, 0775);
		
		try{
			outputStream = new FileOutputStream(file, true);
		}catch(FileNotFoundException e){
			TVCommonLog.e("FileHttpEngine", "setOutputFilePath.new file outputstream exception=" + e.getMessage());
		}
	}
	
	/**
	 * A positive startPosition asks for the rest of the resource and records the offset on the
	 * task; for example, 1000 gives the header bytes=1000-. A value of 0 or less requests from the
	 * start. The method sets state 0 and returns the pool's task id.
	 */
	public int startRequest(String url, int startPosition)
	{
		HttpRequestTask task = new HttpRequestTask(url, false, 1, null, this);
		task.setRequestMode(2);
		if(startPosition > 0)
		{
			task.addHeader("Range", "bytes="+startPosition+"-");
			task.setStartOffset(startPosition);
		}
		
		taskRunner.addTask(task);
		state = 0;
		return task.getTaskId();
	}
}
