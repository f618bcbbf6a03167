package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

public class ProductStockOccupationDetail implements Serializable {
    private static final long serialVersionUID = 1L;
}
