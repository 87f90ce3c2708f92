/*
 * Sends POST requests over HttpURLConnection with three kinds of body: JSON bytes, a URL-encoded
 * form, or a multipart file. Each public method turns its input into a byte array and a content
 * type and passes them to the private post. post sets the headers, writes the body and reads the
 * whole reply into memory. Text results are decoded with the given charset or with UTF-8. Every
 * call blocks until the reply has been read.
 */
package cn.zenmetro.abl.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * Blocking HTTP POSTs for NetworkClient. Each method returns the response body, also for a
 * non-2xx status; an empty body gives an empty result.
 */
public class HttpEngine {

    /** POST raw bytes (JSON text). */
    public byte[] Post(String url, List<NameValuePair> headers, byte[] body) throws IOException {
        // Sends the bytes unchanged; only the content type says they are JSON.
        return post(url, headers, "application/json; charset=UTF-8", body);
    }

    /** POST a form; null params or null values are sent empty. */
    public String PostUrlConnection(Context context, String url, List<NameValuePair> headers,
            List<NameValuePair> params, String charset) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (NameValuePair p : params) {
                // Pairs are joined with '&', and each name and value is URL-encoded in charset.
                // For example, name "a b" with value "x&y" in UTF-8 gives a+b=x%26y.
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getName(), charset))
                        .append('=').append(p.getValue() == null ? "" : URLEncoder.encode(p.getValue(), charset));
            }
        }
        // The form text is turned into bytes with the same charset it was encoded in, and the
        // reply is decoded with it too. An unknown charset name throws
        // UnsupportedEncodingException, which is an IOException.
        byte[] result = post(url, headers, "application/x-www-form-urlencoded; charset=" + charset,
                form.toString().getBytes(charset));
        return new String(result, charset);
    }

    /** POST one file as multipart/form-data, part name "file". */
    public String postFile(String url, File file, List<NameValuePair> headers) throws IOException {
        // Builds a multipart entity with a single part; the file's bytes are read when postEntity
        // writes the entity out.
        return postEntity(url, MultipartEntityBuilder.create().addBinaryBody("file", file).build(), headers);
    }

    /** POST an entity (a multipart form) as its own content type; the body is read as UTF-8. */
    public String postEntity(String url, HttpEntity entity, List<NameValuePair> headers) throws IOException {
        // The entity is written into memory first so that post can send it as a byte array. Its
        // content type carries the multipart boundary, which matches the body written here.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        entity.writeTo(body);
        return new String(post(url, headers, entity.getContentType().getValue(), body.toByteArray()), "UTF-8");
    }

    private byte[] post(String url, List<NameValuePair> headers, String contentType, byte[] body)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Allows 15 s to connect and 30 s of silence between reads.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            // Needed before getOutputStream so that a request body can be written.
            conn.setDoOutput(true);
            if (headers != null) {
                for (NameValuePair h : headers) {
                    conn.setRequestProperty(h.getName(), h.getValue());
                }
            }
            // Set after the caller's headers, so this content type replaces any Content-Type
            // passed in headers.
            conn.setRequestProperty("Content-Type", contentType);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // For a status of 400 or above, the error stream is read, so the server's error body
            // is returned instead of an exception. getErrorStream can be null when there is no
            // body, and the result is then an empty array.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    result.write(buf, 0, n);
                }
                in.close();
            }
            return result.toByteArray();
        } finally {
            // Reached also when writing or reading throws, so the connection is always released.
            conn.disconnect();
        }
    }
}
