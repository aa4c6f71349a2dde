/*
 * Sends text fields and files to a URL as one multipart/form-data POST and reports the outcome to
 * a Handler. uploadAsync runs postMultipart on an IO pool thread. postMultipart returns "Error"
 * for any I/O failure and otherwise "OK" followed by the response body. On success the uploaded
 * local file is deleted and message 291 carries its name; on failure an empty 292 is sent.
 */
package coverage;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanvenex.video.util.CommonUtils;
import com.lanvenex.video.util.IOUtils;
import com.lanvenex.video.util.ThreadPoolUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public class MultipartUploader {
    /**
     * Messages are delivered on the handler's own thread, not on the pool thread.
     */
    public Handler handler;

    public MultipartUploader(Handler handler){
        this.handler = handler;
    }

    public void uploadAsync(final String urlString, final Map<String, String> params, final Map<String, File> files){
        ThreadPoolUtils.execIo(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = postMultipart(urlString, params, files);
                    // The File is looked up by the "fileName" field, so it is found only when the
                    // files map is keyed by that same name, as CoverageManager's uploadFile does.
                    File f = files.get(params.get("fileName"));
                    Message message = new Message();
                    // Any result other than exactly "Error" counts as success; a successful
                    // response is prefixed with "OK", so even an empty body passes.
                    if (!TextUtils.equals(result, "Error")){
                        String fileName = params.get("fileName");
                        String projectInfo = params.get("projectInfo");
                        String buildInfo = params.get("buildInfo");
                        String apiName = params.get("apiName");
                        String deviceInfo = params.get("deviceInfo");
                        if (f != null){
                            message.obj = f.getName();
                            // The local file is removed only after a successful post; a failed one
                            // leaves it for a later attempt.
                            f.delete();
                        }
                        message.what = 291;
                        handler.sendMessage(message);
                    }else {
                        handler.sendEmptyMessage(292);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The map named files holds the text form fields and textMap holds the File parts, keyed by
     * upload file name.
     */
    public String postMultipart(String url, Map<String, String> files, Map<String, File> textMap) {
        // A random UUID as boundary is unlikely to occur inside the file bytes.
        String boundary = UUID.randomUUID().toString();
        StringBuilder result = new StringBuilder();
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        FileInputStream fins = null;
        DataOutputStream out = null;
        HttpURLConnection conn = null;
        try {
            URL urlObj = new URL(url);
            conn = CommonUtils.getCommonHttpsConn(urlObj);
            // Only the read timeout is set here; 5000 ms without response data raises an
            // IOException and yields "Error".
            conn.setReadTimeout(5000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            // 构建表单字段数据
            StringBuilder textContent = new StringBuilder();
            // Each field becomes its own part: boundary line, disposition header, blank line,
            // value, CRLF.
            for (Map.Entry<String, String> entry : files.entrySet()) {
                textContent.append("--").append(boundary).append("\r\n");
                textContent.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
                textContent.append("\r\n");
                textContent.append(entry.getValue()).append("\r\n");
            }

            out = new DataOutputStream(conn.getOutputStream());
            out.write(textContent.toString().getBytes());
            if (textMap != null) {
                for (Map.Entry<String, File> entry : textMap.entrySet()) {
                    StringBuilder fileHeader = new StringBuilder("");
                    fileHeader.append("--").append(boundary).append("\r\n");
                    // Every file goes under the same form name "fileContent"; the map key becomes
                    // its filename.
                    fileHeader.append("Content-Disposition: form-data; name=\"" + "fileContent" + "\"; filename=\"")
                            .append(entry.getKey()).append("\"\r\n");
                    fileHeader.append("Content-Type: application/octet-stream; charset=").append("UTF-8").append("\r\n");
                    fileHeader.append("\r\n");
                    out.write(fileHeader.toString().getBytes());
                    File inputFile = entry.getValue();
                    fins = new FileInputStream(inputFile);
                    // Reads how many bytes the stream reports available; an empty file reports
                    // zero.
                    int len = fins.available();//返回下一次对此输入流调用的方法可以不受阻塞的原因读取的字节数。
                    // The buffer is clamped to 1..8192 bytes, e.g. 20000 available gives 8192 and
                    // an empty file gives 1; the loop below copies the whole file whatever the
                    // size.
                    byte[] byteArray = new byte[Math.max(1, Math.min(len, 8192))];
                    int bytes = 0;

                    while ((bytes = fins.read(byteArray)) != -1) {
                        out.write(byteArray, 0, bytes);
                    }
                    IOUtils.closeStream(fins);
                    // CRLF closes the file part before the next boundary.
                    out.write("\r\n".getBytes());
                }
            }
            //end
            byte[] end_data = ("--" + boundary + "--\r\n").getBytes();
            out.write(end_data);
            out.flush();
            is = conn.getInputStream();
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            result.append("OK");
            String line =null;
            while ((line = br.readLine()) != null){
                // Response lines are joined after the "OK" prefix with no separator.
                result.append(line);
            }
            out.close();
            return result.toString();
        } catch (IOException e) {
            return "Error";
        } finally {
            // Streams and the connection are released on both paths; the file stream may already
            // have been closed inside the loop.
            IOUtils.closeStream(is);
            IOUtils.closeStream(fins);
            IOUtils.closeStream(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

}
