package cn.valririo.www.hostclient.communication.entity;

import java.io.Serializable;

/** A notice forwarded to the host: its type (NoticeType value) and the web order id it is about. */
public class ForwardBody implements Serializable {
    private static final long serialVersionUID = 1L;

    private int noticeType;
    private Long orderId;

    public ForwardBody(int noticeType, Long orderId) {
        this.noticeType = noticeType;
        this.orderId = orderId;
    }
}
