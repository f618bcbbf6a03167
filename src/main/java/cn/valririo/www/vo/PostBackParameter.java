package cn.valririo.www.vo;

import java.io.Serializable;

public class PostBackParameter implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Where the next page starts (the server's own value, sent back as it came). */
    private String parameterValue;
}
