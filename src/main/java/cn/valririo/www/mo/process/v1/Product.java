package cn.valririo.www.mo.process.v1;

import java.io.Serializable;

public class Product implements Serializable {
    private static final long serialVersionUID = 1L;
}
