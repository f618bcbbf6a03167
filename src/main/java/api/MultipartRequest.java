/*
 * Builds a Volley POST whose body is a single file part of a multipart/form-data form. The
 * constructor copies the given headers, adds the signature header, sets ApiRequest's long retry
 * policy, turns caching off and binds itself to the future. setFileInfo has to be called before
 * the queue asks for the body, because getBody reads the file from disk on every call. Replies go
 * through ApiRequest.parse and are handed to the future.
 */
package api;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import cn.valririo.www.http.vo.ApiRespondData;

/**
 * Uploads one file to the cloud API as a multipart form (setFileInfo names the form field, file
 * name, local path and type); signData goes along as the "data-signature" header. The reply is
 * read like ApiRequest's and completes the future.
 */
public class MultipartRequest<T, S> extends Request<ApiRespondData<T>> {
    /**
     * The same boundary feeds both getBodyContentType and fileBody, so the header and the body's
     * delimiter lines always agree.
     */
    private final String boundary = "----multipart" + System.nanoTime();
    private final Map<String, String> headers = new HashMap<>();
    private final Class<T> resultClass;
    private final RequestFuture<ApiRespondData<T>> future;
    private String fileTag;
    private String fileName;
    private String filePath;
    private String fileMime;

    public MultipartRequest(String url, Map<String, String> headers, Class<T> resultClass,
                            RequestFuture<ApiRespondData<T>> future, S signData) {
        // Passing the future as the error listener routes network and parse errors to it as well
        // as successes.
        super(Method.POST, url, future);
        this.resultClass = resultClass;
        this.future = future;
        if (headers != null) {
            this.headers.putAll(headers);
        }
        if (signData != null) {
            this.headers.put("data-signature", String.valueOf(signData));
        }
        setRetryPolicy(ApiRequest.longRetryPolicy());
        setShouldCache(false);
        // Binding the request lets cancelling the future cancel this request too.
        future.setRequest(this);
    }

    public void setFileInfo(String fileTag, String fileName, String filePath, String fileMime) {
        this.fileTag = fileTag;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileMime = fileMime;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        return fileBody(boundary, fileTag, fileName, filePath, fileMime);
    }

    /** One file as a multipart form body between the given boundary lines. */
    public static byte[] fileBody(String boundary, String fileTag, String fileName, String filePath, String fileMime) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // With boundary B and tag "file", this writes "--B", the part's disposition and type
            // headers, then a blank line before the file bytes.
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileTag + "\"; filename=\""
                    + fileName + "\"\r\nContent-Type: " + fileMime + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            // The whole file is loaded into memory; a missing or unreadable path surfaces as
            // IllegalStateException from getBody.
            body.write(Files.readAllBytes(new File(filePath).toPath()));
            // The closing delimiter is the boundary followed by "--", which ends the form.
            body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + filePath, e);
        }
        return body.toByteArray();
    }

    @Override
    protected Response<ApiRespondData<T>> parseNetworkResponse(NetworkResponse response) {
        return ApiRequest.parse(response, resultClass, new ApiRespondData<>());
    }

    @Override
    protected void deliverResponse(ApiRespondData<T> data) {
        future.onResponse(data);
    }
}
