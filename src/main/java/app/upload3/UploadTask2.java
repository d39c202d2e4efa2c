/*
 * Sends one multipart/form-data POST in the background: text fields first, then files, then the
 * closing boundary, and keeps the server's reply as text. The body length is computed up front and
 * declared as a fixed streaming length, so computeContentLength and the two part writers must
 * produce matching byte counts. Progress, completion, error and cancel events go out through one
 * UploadCallbackBroadcaster. A cancelled3 flag raised by onCancelled is polled so that an upload
 * can stop between steps or between file chunks.
 */
package app.upload3;

import app.asynctask.AsyncTask2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class UploadTask2 extends AsyncTask2<Void, Long, Long> {

    public final String urlString;
    public final Map<String, String> formFields;
    public final Map<String, File> fileFields;
    public final Map<String, String> headers;
    public HttpURLConnection connection = null;
    public URL url = null;
    public String taskId;
    public String response;
    public long progress;
    public long total;

    /**
     * Polled before connecting, before opening the output stream and before each file chunk; once
     * set, notifyResult reports a cancel instead of success or error.
     */
    public boolean cancelled3 = false;
    /**
     * Derived from taskId in the constructor; its length feeds computeContentLength, so the id
     * fixes both the part delimiter and the declared size.
     */
    public String boundary;
    /**
     * Created in the constructor and never replaced; setListener hands listeners to its
     * addListener instead.
     */
    public UploadCallbackBroadcaster listener;
    public Throwable error = null;

    public UploadTask2(String taskId, String url, Map<String, String> formFields, Map<String, File> fileFields, Map<String, String> headers) {

        this(taskId, url, formFields, fileFields, headers, null);
    }


    public UploadTask2(String taskId, String url, Map<String, String> formFields, Map<String, File> fileFields, Map<String, String> headers, TransferListener callback) {
        this.taskId = taskId;
        // Example: taskId "x" gives boundary "--------x", nine characters, which is what
        // computeContentLength counts for each delimiter.
        boundary = "--------" + this.taskId;
        urlString = url;
        this.formFields = formFields;
        this.fileFields = fileFields;
        this.headers = headers;
        listener = new UploadCallbackBroadcaster();
        listener.addListener(callback);
    }

    @Override
    public void notifyPreExecute() {
        listener.onStart(taskId, 1);
    }


    //计算contentLength：
    //writeFieldPart的长度：bound+2+2+38+name+1+4+value+2
    //writeFilePart的长度：bound+2+2+38+name+13+filename+1+4[content-type:application/octet-stream]+2+38+fileSize+2
    public final int computeContentLength() {
        // This must equal the exact byte count performUpload writes, because fixed-length
        // streaming mode makes the connection fail when the written count differs from the
        // declared one.
        int contentLength = 0;
        int boundLength = boundary.length();
        if (formFields != null) {
            for (Map.Entry<String, String> field : formFields.entrySet()) {
                // 38 is the length of the Content-Disposition prefix up to and including name=", 1
                // is the closing quote, 4 the blank-line CRLFs and 2 the trailing CRLF. Example
                // with a 9-character boundary, name "a" and value "b": 9+2+2+38+1+1+4+1+2 = 60.
                contentLength += boundLength + 2 + 2 + 38 + field.getKey().getBytes(StandardCharsets.UTF_8).length + 1 + 4 + field.getValue().getBytes(StandardCharsets.UTF_8).length + 2;
            }
        }

        if (fileFields != null && !fileFields.isEmpty()) {
            for (Map.Entry<String, File> file : fileFields.entrySet()) {
                // 13 covers the quote, semicolon, space, filename= and opening quote between name
                // and filename. The second 38 is the "Content-Type: application/octet-stream"
                // line. The remaining 1, 4, 2 and 2 are the closing quote, the CRLFs around that
                // line, and the CRLF after the file bytes.
                contentLength += boundLength + 2 + 2 + 38 + file.getKey().getBytes(StandardCharsets.UTF_8).length + 13 + file.getValue().getName().getBytes(StandardCharsets.UTF_8).length + 1 + 4 + 2 + 38 + file.getValue().length() + 2;
            }
        }
        //"--"+bound+"--"+"\r\n"
        contentLength += boundLength + 2 + 4;
        // The sum is an int, so the whole body must stay under 2^31 bytes.
        return contentLength;
    }

    public String getTaskId() {
        return taskId;
    }

    public TransferListener getListener() {
        return listener;
    }

    public void setListener(TransferListener listener) {
        this.listener.addListener(listener);
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        // This only sets the flag; the running upload notices it at its next check, so a chunk
        // already being written finishes first.
        cancelled3 = true;
    }


    @Override
    public void notifyProgress(Long... values) {
        // Two values are performUpload's setup call (0, total): it records the total without an
        // onProgress event, and a total of -1 is reported as an error. One value is the count of
        // file bytes sent so far. Example: files of 100 and 50 bytes give (0, 150), then
        // onProgress(taskId, 100, 150) and onProgress(taskId, 150, 150).
        progress = values[0];
        if (values.length > 1) {
            total = values[1];
            if (total == -1) {
                listener.onError(taskId, error, -1);
            }
        } else {
            listener.onProgress(taskId, progress, total);
        }

    }

    @Override
    public void notifyResult(Long result) {
        // A cancel takes precedence: a cancelled task reports -2 even if the upload ended in an
        // error or a result.
        if (cancelled3) {
            listener.onCancel(taskId, -2);
        } else {
            // Success needs both a result other than -1 and no captured error.
            if (result != -1 && error == null) {
                listener.onCompleted(taskId, 5, response);
            } else {
                listener.onError(taskId, error, -1);
            }
        }
    }

    @Override
    public Long doInBackground(Void... params) {
        try {
            // Every exception, including the IOException that getInputStream throws for an HTTP
            // error status, is stored in error and turned into -1, so failures reach listeners
            // only through notifyResult.
            return performUpload(null, null);
        } catch (ProtocolException e) {
            error = e;
            return -1L;
        } catch (MalformedURLException e) {
            error = e;
            return -1L;
        } catch (IOException e) {
            error = e;
            return -1L;
        } catch (Exception e) {
            error = e;
            return -1L;
        } finally {
            // Runs on success, failure and cancel alike, releasing the connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }


    /**
     * 执行上传操作
     */
    public final long performUpload(BufferedOutputStream bufferedWriter, BufferedReader bufferedReader) throws IOException {
        // First cancel check: a task cancelled before it starts never opens a connection and
        // returns -1.
        if (cancelled3) return -1L;
        url = new URL(urlString);
        connection = (HttpURLConnection) url.openConnection();
        // Connecting waits up to 10 seconds and each read up to 20 seconds; a timeout throws and
        // ends as an error.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setInstanceFollowRedirects(true);
        // headers
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        // Set after the caller's headers, so any Content-Type among them is replaced by this
        // multipart one.
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // This must precede getOutputStream; the declared length then binds every byte written
        // below.
        connection.setFixedLengthStreamingMode(computeContentLength());
        if(cancelled3) return -1L;
        // The stream parameters are overwritten here; doInBackground passes null for both.
        bufferedWriter = new BufferedOutputStream(connection.getOutputStream());

        // form data
        if (formFields != null) {
            for (Map.Entry<String, String> entry : formFields.entrySet()) {
                writeFieldPart(bufferedWriter, entry.getKey(), entry.getValue());
            }
        }
        // Starts at 0, so the total sent is the sum of file sizes.
        long totalLength = 0L;
        if (fileFields != null && !fileFields.isEmpty()) {
            for (Map.Entry<String, File> entry : fileFields.entrySet()) {
                totalLength += entry.getValue().length();
            }
            // Two-value form: tells notifyProgress the total without raising a progress event.
            publishProgress(0L, (totalLength));
        }
        // files
        if (fileFields != null && !fileFields.isEmpty()) {
            // Reset so that the sum becomes a running count of file bytes sent, which is also the
            // return value.
            totalLength = 0;
            for (Map.Entry<String, File> entry : fileFields.entrySet()) {
                totalLength = writeFilePart(bufferedWriter, entry.getKey(), entry.getValue(), totalLength);
            }
        }

        // write end boundary
        bufferedWriter.write(("--" + boundary + "--" + "\r\n").getBytes());
        bufferedWriter.flush();
        // read response
        bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        StringBuilder responseStr = new StringBuilder();
        String line = bufferedReader.readLine();
        while (line != null) {
            responseStr.append(line);
            line = bufferedReader.readLine();
            if (line != null) {
                responseStr.append("\n");
            }
        }
        // Lines are joined with "\n" and trimmed, so the reply's line endings and outer whitespace
        // are not kept.
        response = responseStr.toString().trim();
        // Returns the number of file bytes sent, or 0 when there are no files; only -1 counts as
        // failure.
        return totalLength;
    }

    public final long writeFilePart(BufferedOutputStream bufferedWriter, String name, File file, long totalLength) throws IOException {
        // This layout must match the file term of computeContentLength byte for byte.
        bufferedWriter.write(("--" + boundary + "\r\n").getBytes());
        bufferedWriter.write(("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"").getBytes(StandardCharsets.UTF_8));
        bufferedWriter.write(("\r\n".getBytes()));
        bufferedWriter.write(("Content-Type: " + "application/octet-stream").getBytes());
        bufferedWriter.write("\r\n\r\n".getBytes());
        // This stream is closed when the part has been written.
        try (BufferedInputStream stream = new BufferedInputStream(new FileInputStream(file))) {
            byte[] buffer = new byte[8192];
            int readLen = stream.read(buffer);

            // Stops at end of file or on cancel; a cancelled part still gets its closing CRLF.
            while (readLen > -1 && !cancelled3) {
                bufferedWriter.write(buffer, 0, readLen);
                totalLength += readLen;
                // One progress event per chunk of up to 8192 bytes, carrying the running total
                // across all files.
                publishProgress(totalLength);
                readLen = stream.read(buffer);
            }
        }
        bufferedWriter.write("\r\n".getBytes());
        return totalLength;
    }

    public final void writeFieldPart(BufferedOutputStream bufferedWriter, String name, String value) throws IOException {
        // Layout: delimiter, disposition line, blank line, UTF-8 value, CRLF, which is the
        // form-field term of computeContentLength.
        bufferedWriter.write(("--" + boundary + "\r\n").getBytes());
        bufferedWriter.write(("Content-Disposition: form-data; name=\"" + name + "\"").getBytes(StandardCharsets.UTF_8));
        bufferedWriter.write("\r\n\r\n".getBytes());
        bufferedWriter.write(value.getBytes(StandardCharsets.UTF_8));
        bufferedWriter.write("\r\n".getBytes());
    }
}
