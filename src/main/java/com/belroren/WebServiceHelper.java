/*
 * Performs one HTTP GET or POST on a shared pool of 20 worker threads and reports the body to
 * CoreLib.webServiceComplete under the caller's service id. The constructor opens the connection,
 * and headers may be added until the worker connects. invokeService hands the object to the pool,
 * which runs call, then doInBackground. The volatile status field is shared between the worker and
 * the caller's cancel and progress queries.
 */
package com.belroren;

import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.util.IOUtils;
import com.mivetix.gartcore.CoreActivity;
import com.mivetix.gartcore.CoreLib;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebServiceHelper extends AsyncTask<Void, Void, Void> implements Callable<Boolean> {
    private static ExecutorService executor = Executors.newFixedThreadPool(20);
    private HttpURLConnection conn;
    private long service;
    private String url;
    private float timeout;
    private boolean enableCaching;
    private boolean isPost;
    private String postData;
    private volatile int responseCode = 0;
    private volatile Status status = Status.NONE;
    private volatile String response = null;
    private volatile int responseLength = 0, bytesRead = 0;

    private enum Status {
        NONE, PROCESSING, SUCCESS, CANCELLED, ERROR
    }

    /**
     * A bad URL or a failed openConnection leaves conn null, so invokeService and doInBackground
     * both refuse to run.
     */
    private WebServiceHelper(long service, String url, float timeout, boolean enableCaching, boolean isPost, String postData) {
        this.service = service;
        this.url = url;
        this.timeout = timeout;
        this.enableCaching = enableCaching;
        this.isPost = isPost;
        this.postData = postData;

        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setUseCaches(enableCaching);

            // The timeout is in seconds and applies only to reads, e.g. 2.5 becomes 2500 ms; zero
            // or less keeps the connection default.
            if (timeout > 0) {
                conn.setReadTimeout((int) (timeout * 1000));
            }
        }
        catch (Exception e) {
            conn = null;
        }
    }

    public static WebServiceHelper create(long service, float timeout, boolean enableCaching, boolean isPost, String url, String postData) {
        return new WebServiceHelper(service, url, timeout, enableCaching, isPost, postData);
    }

    /**
     * Returns true once the submission is queued on the UI thread, before the pool has accepted
     * it; a second call after the worker starts returns false.
     */
    public boolean invokeService() {
        if (conn == null || status != Status.NONE) return false;
        final WebServiceHelper helper = this;

        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    executor.submit(helper);
                }
                catch (Exception e) {
                    Log.e("WebServiceHelper", "invoke", e);
                    throw e;
                }
            }
        });

        return true;
    }

    public int getHttpStatus() {
        return responseCode;
    }

    /**
     * Reports an empty result right away; because status is no longer PROCESSING, the worker skips
     * its own completion callback. A request that has already reported or been cancelled is left
     * alone.
     */
    public void cancel() {
        synchronized (this) {
            if (status != Status.NONE && status != Status.PROCESSING) return;
            status = Status.CANCELLED;
        }
        this.cancel(false);
        CoreLib.webServiceComplete(service, null, 0);
    }

    /**
     * Unlike cancel, this sends no completion callback and closes the connection.
     */
    public void cancelDelete() {
        status = Status.CANCELLED;
        this.cancel(false);
        if (conn != null) conn.disconnect();
    }

    public void disconnect() {
        if (conn != null) conn.disconnect();
    }

    /**
     * Maps status to codes 0 to 4, with ERROR as 4.
     */
    public int getProgressStatus() {
        switch (status) {
            case NONE:
                return 0;
            case PROCESSING:
                return 1;
            case SUCCESS:
                return 2;
            case CANCELLED:
                return 3;
            default:
                return 4;
        }
    }

    /**
     * Gives the fraction of the body read, e.g. 4096 of 8192 bytes returns 0.5; it returns 0 until
     * a length is known.
     */
    public float getProgressPct() {
        if (responseLength == 0)
            return 0;
        else
            return (float) bytesRead / responseLength;
    }

    /**
     * Must be called before the worker connects, since request properties cannot change after
     * that.
     */
    public void addHeader(String name, String value) {
        conn.setRequestProperty(name, value);
    }

    @Override
    public Boolean call() throws Exception {
        this.doInBackground();

        return true;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Only the first run proceeds; a cancelled or repeated task does nothing.
        synchronized (this) {
            if (conn == null || this.status != Status.NONE) return null;
            this.status = Status.PROCESSING;
        }
        // outcome of the request, applied only if not cancelled in the meantime
        Status result = Status.SUCCESS;
        InputStream is = null;
        byte body[] = null;

        try {
            if (isPost) {
                conn.setDoOutput(true);

                if (postData.length() > 0) {
                    OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                    try {
                        writer.write(postData);
                        writer.flush();
                    } finally {
                        writer.close();
                    }
                }
            }

            conn.connect();
            responseCode = conn.getResponseCode();
            responseLength = conn.getContentLength();

            // Non-2xx responses still read the error stream, so the callback receives the server's
            // error body along with an ERROR status.
            if (responseCode >= 200 && responseCode < 300) {
                is = conn.getInputStream();
            }
            else {
                result = Status.ERROR;
                is = conn.getErrorStream();
            }

            if (is != null) {
                // A length of -1 means unknown, so the whole stream is read at once and the total
                // becomes responseLength, which lets progress reach 1.
                if (responseLength < 0) {
                    body = IOUtils.toByteArray(is);
                    bytesRead = body.length;
                    responseLength = bytesRead;
                }
                else {
                    ByteArrayOutputStream o = new ByteArrayOutputStream();
                    int n;
                    byte[] d = new byte[8192];

                    // Each read is capped at the bytes still expected, e.g. a 20000-byte body
                    // reads 8192, 8192, then 3616, and the loop also ends early at end of stream.
                    while (bytesRead < responseLength
                            && (n = is.read(d, 0, Math.min(d.length, responseLength - bytesRead))) >= 0) {
                        o.write(d, 0, n);
                        bytesRead += n;
                    }

                    body = o.toByteArray();
                }
            }
        }
        catch (SocketTimeoutException to) {
            result = Status.ERROR;
            responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
        }
        catch (Exception e) {
            result = Status.ERROR;
            responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
        }
        finally {
            if (is != null) {
                try { is.close(); } catch (Exception e) { }
            }
        }

        // A cancel during the request changes status, so the result is dropped instead of reported
        // a second time. A body cut off by an error is reported as empty.
        synchronized (this) {
            if (this.status == Status.PROCESSING) {
                this.status = result;

                CoreLib.webServiceComplete(service, body, body == null ? 0 : bytesRead);
            }
        }

        return null;
    }
}
