/*
 * Declares no fields or methods; it only marks the type Serializable.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;

public class ProductOrderPayInfoRefundLog implements Serializable {
}
