/*
 * Holds no fields or methods, so every instance carries no data.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

public class PendingOrderItemAdditionalInfo implements Serializable {
}
