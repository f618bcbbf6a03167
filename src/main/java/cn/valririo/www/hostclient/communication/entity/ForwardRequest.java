package cn.valririo.www.hostclient.communication.entity;

import java.io.Serializable;

/** One message a client till sends to the host: the JSON of a ForwardBody. */
public class ForwardRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String body;

    public ForwardRequest(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
