/*
 * Performs GET, POST, DELETE and multipart upload requests, and every one of them opens its
 * connection through openConnection. openConnection passes the URL through resolveUrl and sets the
 * timeouts, caching and bearer header. execute and the upload method write an optional body of
 * declared length, then readReturn collects the status and whole body into an HttpReturn. Every
 * IOException, including an encoding failure in appendQuery, becomes a NetException through
 * transportFailure. Each connection is disconnected in a finally block, whether the call returns
 * or throws.
 */
package com.raldara.coretool.net;

import android.content.Context;
import android.text.TextUtils;

import com.raldara.coretool.util.LogHelper;
import com.raldara.yishuxiyi.exception.NetException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Blocking HTTPS calls on HttpURLConnection. Every HTTP status comes back in the HttpReturn; only a
 * transport failure (no connection, timeout, broken stream) throws, as a NetException whose cause
 * is the IOException.
 */
public final class NetworkHttpRequest {
    /**
     * System property that moves every request and image load to another server, for example
     * "127.0.0.1:8080". Unset or empty, URLs are used as written.
     */
    public static final String SERVER_PROPERTY = "ysxy.server";

    /**
     * resolveUrl rewrites only URLs that start with exactly one of these prefixes.
     */
    private static final String[] FIXED_HOSTS = {"https://203.0.113.1:9999", "https://203.0.113.10:9999"};
    private static final String CHARSET = "UTF-8";
    /**
     * Timeouts are in milliseconds: 15 s to connect and 30 s between reads of the answer.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    /**
     * Block size for copying both the upload file and the answer body.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * Reports upload progress: bytes of the file written so far and the file size.
     */
    public interface ProgressListener {
        void transferred(long transferedBytes, long totalSize);
    }

    private NetworkHttpRequest() {
    }

    /**
     * Replaces the scheme, host and port of either fixed server with "https://" + the value of
     * ysxy.server, e.g. "https://203.0.113.1:9999/ysxy/api/login" becomes
     * "https://127.0.0.1:8080/ysxy/api/login". Other URLs are returned unchanged.
     */
    public static String resolveUrl(String url) {
        // The property is read on every call, so setting it at run time affects the next request.
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(server)) {
            return url;
        }
        for (String host : FIXED_HOSTS) {
            // The prefix must end the URL or be followed by '/'. A URL whose port only begins with
            // the same digits, such as one continuing ':99991/x', is therefore not rewritten.
            if (url.startsWith(host) && (url.length() == host.length() || url.charAt(host.length()) == '/')) {
                // Path and query are kept, and the scheme is always https.
                return "https://" + server + url.substring(host.length());
            }
        }
        return url;
    }

    /**
     * GET with the params url-encoded in the query string; params may be null.
     */
    public static HttpReturn executeHttpGet(Context context, String url, List<NameValuePair> params, String token)
            throws NetException {
        // No body is passed, so execute opens no output stream and sends no Content-Type.
        return execute("GET", appendQuery(url, params), null, token);
    }

    /**
     * POST of a JSON text, sent with the bearer token when it is not empty.
     */
    public static HttpReturn executeHttpPost(Context context, String url, String body, String token)
            throws NetException {
        return execute("POST", url, body, token);
    }

    /**
     * POST of a JSON text without a token.
     */
    public static HttpReturn executeHttpPost(Context context, String url, String body) throws NetException {
        return execute("POST", url, body, null);
    }

    /**
     * DELETE with the params url-encoded in the query string.
     */
    public static HttpReturn executeHttpDelete(Context context, String url, List<NameValuePair> params, String token)
            throws NetException {
        return execute("DELETE", appendQuery(url, params), null, token);
    }

    /**
     * multipart/form-data POST: each param is a form field, the file goes in part "file" under its
     * own name. The listener is told after every block of the file that is written.
     */
    public static HttpReturn executeHttpPostUploadingFile(Context context, String url, List<NameValuePair> params,
            File file, ProgressListener listener, String token) throws NetException {
        Charset charset = Charset.forName(CHARSET);
        // The boundary joins wall-clock and nanosecond time in hex, which makes it unlikely to
        // appear inside a field or the file.
        String boundary = "----" + Long.toHexString(System.currentTimeMillis()) + Long.toHexString(System.nanoTime());
        StringBuilder head = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                head.append("--").append(boundary).append("\r\n");
                head.append("Content-Disposition: form-data; name=\"").append(pair.getName()).append("\"\r\n\r\n");
                // A null value is sent as an empty field, unlike appendQuery, which drops the
                // pair.
                head.append(pair.getValue() == null ? "" : pair.getValue()).append("\r\n");
            }
        }
        // The type is guessed from the file name's extension; an unknown extension falls back to
        // application/octet-stream.
        String fileType = URLConnection.guessContentTypeFromName(file.getName());
        head.append("--").append(boundary).append("\r\n");
        head.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName()).append("\"\r\n");
        head.append("Content-Type: ").append(fileType == null ? "application/octet-stream" : fileType).append("\r\n\r\n");
        // Head and tail are encoded up front so that their byte lengths are known before the
        // connection declares the total length.
        byte[] headBytes = head.toString().getBytes(charset);
        byte[] tailBytes = ("\r\n--" + boundary + "--\r\n").getBytes(charset);

        HttpURLConnection conn = null;
        InputStream fileIn = null;
        try {
            // The file is opened before connecting, so a missing file fails as a NetException
            // before any request is made.
            fileIn = new FileInputStream(file);
            long totalSize = file.length();
            conn = openConnection("POST", url, token);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Fixed-length streaming sends the body without buffering all of it in memory. The
            // declared sum must equal the bytes written, for example 200 head + 10000 file + 48
            // tail = 10248, so the file must keep its size during the upload.
            conn.setFixedLengthStreamingMode(headBytes.length + totalSize + tailBytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(headBytes);
            byte[] buffer = new byte[BUFFER_SIZE];
            long transferred = 0;
            int len;
            // Progress is reported after each block, so the last call has transferred equal to
            // totalSize when the file length held.
            while ((len = fileIn.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                transferred += len;
                if (listener != null) {
                    listener.transferred(transferred, totalSize);
                }
            }
            out.write(tailBytes);
            out.flush();
            out.close();
            // The status is read only after the whole body has been written and the stream closed.
            return readReturn(conn);
        } catch (IOException e) {
            throw transportFailure(e);
        } finally {
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Sends one request and returns its answer. A null body means no request body at all, while an
     * empty string still sends a zero-length JSON body.
     */
    private static HttpReturn execute(String method, String url, String body, String token) throws NetException {
        HttpURLConnection conn = null;
        try {
            conn = openConnection(method, url, token);
            if (body != null) {
                // The fixed length counts bytes, not characters: each Chinese character takes
                // three bytes in UTF-8.
                byte[] bodyBytes = body.getBytes(CHARSET);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=" + CHARSET);
                conn.setFixedLengthStreamingMode(bodyBytes.length);
                OutputStream out = conn.getOutputStream();
                out.write(bodyBytes);
                out.flush();
                out.close();
            }
            return readReturn(conn);
        } catch (IOException e) {
            throw transportFailure(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Builds the connection but does not connect. The connection is made on the first
     * getOutputStream or getResponseCode, and every request setting must be in place before that.
     */
    private static HttpURLConnection openConnection(String method, String url, String token) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(resolveUrl(url)).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setUseCaches(false);
        conn.setRequestProperty("Accept-Charset", CHARSET);
        // A null or empty token sends no Authorization header.
        if (!TextUtils.isEmpty(token)) {
            conn.setRequestProperty("Authorization", "Bearer " + token);
        }
        return conn;
    }

    /**
     * Reads the status and the whole body; from 400 on the body is the error stream, which may be
     * missing, giving an empty body.
     */
    private static HttpReturn readReturn(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        // getInputStream throws for error statuses, so the error stream is used from 400 on. This
        // keeps HTTP errors in the returned code instead of turning them into a NetException.
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
        }
        return new HttpReturn(code, bos.toByteArray());
    }

    /**
     * Adds "name=value" pairs, url-encoded in UTF-8, after "?" (or "&" when the url already has
     * a query). A pair whose value is null is left out.
     */
    private static String appendQuery(String url, List<NameValuePair> params) throws NetException {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // For example, url "/list?x=1" with the pair ("q", "a b") gives "/list?x=1&q=a+b".
        char separator = url.indexOf('?') >= 0 ? '&' : '?';
        try {
            for (NameValuePair pair : params) {
                if (pair.getValue() == null) {
                    continue;
                }
                sb.append(separator).append(URLEncoder.encode(pair.getName(), CHARSET))
                        .append('=').append(URLEncoder.encode(pair.getValue(), CHARSET));
                separator = '&';
            }
        } catch (IOException e) {
            throw transportFailure(e);
        }
        return sb.toString();
    }

    private static NetException transportFailure(IOException e) {
        // The IOException is logged, then kept as the cause behind a fixed user-facing message.
        LogHelper.e("NetworkHttpRequest", "request failed: " + e);
        NetException netException = new NetException("网络连接失败,请检查网络");
        netException.initCause(e);
        return netException;
    }
}
