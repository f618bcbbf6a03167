/*
 * Holds a user id and two last-modified times, named rknn and code, all readable and writable. The
 * times are strings, so this class neither parses them nor compares which is newer.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiCalculateRods implements Serializable {
    private static final long serialVersionUID = 1L;

    private String rknnLastModifiedTime;
    private String codeLastModifiedTime;
    private int userId;

    public String getRknnLastModifiedTime() {
        return rknnLastModifiedTime;
    }

    public String getCodeLastModifiedTime() {
        return codeLastModifiedTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setRknnLastModifiedTime(String rknnLastModifiedTime) {
        this.rknnLastModifiedTime = rknnLastModifiedTime;
    }

    public void setCodeLastModifiedTime(String codeLastModifiedTime) {
        this.codeLastModifiedTime = codeLastModifiedTime;
    }
}
