/*
 * Because the constructor opens the output stream, the request is already under way once
 * construction ends. Calls must go constructor, then any addFormField and addBitmap calls, then
 * finish exactly once. finish closes the writer, so nothing can be added after it. Text goes
 * through mWriter in the given charset, while JPEG bytes go straight to mOutputStream underneath.
 * The writer is flushed before and after each raw write to keep the two streams in order.
 */
package com.soldania.cartoonpainteffect.utils;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data POST: fields and bitmaps are written as they are added, finish() sends
 * the closing boundary and reads the answer.
 */
public class MultipartUtility {
    /**
     * Multipart bodies need CRLF line ends, whatever the platform's line separator is.
     */
    private static final String LINE_FEED = "\r\n";

    private final String mBoundary;
    private final String mCharset;
    private HttpURLConnection mConnection;
    private OutputStream mOutputStream;
    private PrintWriter mWriter;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        mCharset = charset;
        // Time-based, e.g. ===1700000000000===; the text must not occur inside any part's data.
        mBoundary = "===" + System.currentTimeMillis() + "===";

        mConnection = (HttpURLConnection) new URL(requestURL).openConnection();
        mConnection.setUseCaches(false);
        // Enabling output makes HttpURLConnection send a POST.
        mConnection.setDoOutput(true);
        mConnection.setDoInput(true);
        // Headers must be set before getOutputStream below connects, because later changes throw
        // IllegalStateException.
        mConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + mBoundary);
        mOutputStream = mConnection.getOutputStream();
        // Auto-flush acts only on println, printf and format, not on append, so every method
        // flushes explicitly.
        mWriter = new PrintWriter(new OutputStreamWriter(mOutputStream, charset), true);
    }

    public void addFormField(String name, String value) {
        // Each part is the boundary line, its headers, a blank line, the value, and a CRLF.
        mWriter.append("--" + mBoundary).append(LINE_FEED);
        mWriter.append("Content-Disposition: form-data; name=\"" + name + "\"").append(LINE_FEED);
        mWriter.append(LINE_FEED);
        mWriter.append(value).append(LINE_FEED);
        mWriter.flush();
    }

    /**
     * Sends the bitmap as a JPEG file part.
     */
    public void addBitmap(String fieldName, Bitmap bitmap) throws IOException {
        mWriter.append("--" + mBoundary).append(LINE_FEED);
        mWriter.append("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fieldName + ".jpg\"").append(LINE_FEED);
        mWriter.append("Content-Type: image/jpeg").append(LINE_FEED);
        mWriter.append(LINE_FEED);
        // Flushed first so the header text reaches the stream before the raw JPEG bytes.
        mWriter.flush();

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, mOutputStream);
        mOutputStream.flush();

        // The CRLF ends the binary part before the next boundary line.
        mWriter.append(LINE_FEED);
        mWriter.flush();
    }

    /**
     * Returns the lines of the answer; throws when the server answers other than OK.
     */
    public List<String> finish() throws IOException {
        // The trailing "--" marks the last boundary of the body.
        mWriter.append("--" + mBoundary + "--").append(LINE_FEED);
        // Closing the writer also closes mOutputStream, which ends the body; getResponseCode then
        // waits for the reply.
        mWriter.close();

        int status = mConnection.getResponseCode();
        // Any status but 200 fails, other 2xx codes included, and the connection is dropped before
        // throwing.
        if (status != HttpURLConnection.HTTP_OK) {
            mConnection.disconnect();
            throw new IOException("Server returned status: " + status);
        }

        List<String> response = new ArrayList<>();
        // The reply is decoded with the same charset used for sending.
        BufferedReader reader = new BufferedReader(new InputStreamReader(mConnection.getInputStream(), mCharset));
        String line;
        // readLine strips line ends; an empty body gives an empty list.
        while ((line = reader.readLine()) != null) {
            response.add(line);
        }
        reader.close();
        mConnection.disconnect();
        return response;
    }
}
