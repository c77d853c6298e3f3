// Stand-in for the RxVolley library (own code, called members only).
package com.kymjs.rxvolley.client;

import com.kymjs.rxvolley.http.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** Sends the params' text fields and files as multipart/form-data (for GET they are in the url). */
public class FormRequest extends Request<byte[]> {

    private final String mBoundary = "RxVolleyBoundary" + System.nanoTime();
    private final HttpParams mParams;

    public FormRequest(RequestConfig config, HttpParams params, HttpCallback callback) {
        super(config, callback);
        mParams = params == null ? new HttpParams() : params;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    /**
     * RxVolley's FormRequest reports upload progress to the request's ProgressListener while it
     * writes the body. This stub builds the whole body in memory and never calls that listener.
     */
    @Override
    public byte[] getBody() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> entry : mParams.urlParams.entrySet()) {
            write(out, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + entry.getValue() + "\r\n");
        }
        for (Map.Entry<String, File> entry : mParams.fileParams.entrySet()) {
            File file = entry.getValue();
            write(out, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            out.write(Files.readAllBytes(file.toPath()));
            write(out, "\r\n");
        }
        write(out, "--" + mBoundary + "--\r\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
