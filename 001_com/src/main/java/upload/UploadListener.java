package upload;

/**
 * Callback for file upload progress. onUploadStart runs before onUploadEnd for the same upload.
 */
public interface UploadListener {
	/**
	 * upload start event
	 * @param type upload file type
	 */
	public void onUploadStart(int type);
	
	/**
	 * upload end event
	 * @param serialNo upload serial no
	 * @param errorCode if upload success, the errorCode is 0, else the errorCode is others.
	 * @param totalBytes all file size
	 * @param sentBytes sent file size
	 * @param isSlice whether it is a slice upload
	 * @param info get file info.
	 */
	public void onUploadEnd(int errorCode, int serialNo, long totalBytes, long sentBytes, boolean isSlice, String info);
	
}
