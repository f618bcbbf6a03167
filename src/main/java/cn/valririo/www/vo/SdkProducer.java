/*
 * Serializable holder of a single name, which the class exposes only through a getter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProducer implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }
}
