package network;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import api.ApiRequest;

/**
 * An ApiRequest that sends one file as a multipart form (setFileInfo: form field, file name, local
 * path, type) instead of a JSON body; signData goes along as the "data-signature" header. The reply
 * goes on the bus under the tag like any ApiRequest's, its request map being params.
 */
public class FileUploadRequest<T> extends ApiRequest<T> {
    private final String boundary = "----upload" + System.nanoTime();
    private String fileTag;
    private String fileName;
    private String filePath;
    private String fileMime;

    public FileUploadRequest(String url, Map<String, ?> params, Class<T> resultClass, String tag, String signData) {
        super(url, params, resultClass, tag);
        setHeader("data-signature", signData);
    }

    public void setFileInfo(String fileTag, String fileName, String filePath, String fileMime) {
        this.fileTag = fileTag;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileMime = fileMime;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileTag + "\"; filename=\""
                    + fileName + "\"\r\nContent-Type: " + fileMime + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(Files.readAllBytes(new File(filePath).toPath()));
            body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + filePath, e);
        }
        return body.toByteArray();
    }
}
