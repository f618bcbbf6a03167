package cn.valririo.www.vo;

import cn.leapad.valririo.sync.entity.SyncProductUnit;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** A unit of a product as the product is saved to the cloud: the unit and how many base units it holds. */
public class ProductUnitDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productUid;
    private long productUnitUid;
    private String productUnitName;
    private BigDecimal exchangeQuantity;
    private int isBase;

    /** The product's unit list with the one base unit {@code baseUnit} (exchange quantity 1). */
    public List<ProductUnitDto> getBaseProductUnitDtoList(SdkProduct product, SyncProductUnit baseUnit) {
        ProductUnitDto dto = new ProductUnitDto();
        dto.productUid = product.getUid();
        dto.productUnitUid = baseUnit.getUid();
        dto.productUnitName = baseUnit.getName();
        dto.exchangeQuantity = BigDecimal.ONE;
        dto.isBase = 1;
        List<ProductUnitDto> units = new ArrayList<>();
        units.add(dto);
        return units;
    }
}
