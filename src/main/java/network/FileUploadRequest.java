package network;

import java.util.Map;

import api.ApiRequest;
import api.MultipartRequest;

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
        return MultipartRequest.fileBody(boundary, fileTag, fileName, filePath, fileMime);
    }
}
