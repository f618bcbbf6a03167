package cn.valririo.www.vo;

import cn.leapad.valririo.sync.entity.SyncProductUnit;
import java.io.Serializable;

public class ProductUnitDto implements Serializable {
    private static final long serialVersionUID = 1L;


    public void getBaseProductUnitDtoList(SdkProduct a0) { // TODO behaviour
    }

    public void getBaseProductUnitDtoList(SdkProduct a0, SyncProductUnit a1) { // TODO behaviour
    }
}
