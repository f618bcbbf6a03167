/*
 * Holds one product's colour-by-size quantity grid from a batch stock-in recognition, together
 * with its product details, category and selling-price rule. Column 0 of both the header list and
 * each row holds the colour name, the last column holds row totals, and the last row holds column
 * totals. The grid-editing methods change a cell and then rebuild the affected totals, so the
 * totals row and totals column stay consistent. handleProductDetailInfo turns the grid into
 * per-colour, per-size detail lists on the product, and calculateSellPrice derives a selling price
 * from the stock-in unit price.
 */
package cn.valririo.www.vo;

import android.text.TextUtils;

import cn.valririo.www.util.ListUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 批量入库识别的，根据类型做的产品集合的包装
 */
public class FlowInOcrTypeProduct implements Serializable {

    // 售价计算类型 1固定售价，2毛利率，3加成率
    private int sellPriceCalculateType;
    // 售价计算值
    private BigDecimal sellPriceCalculateValue;

    private String factoryNumber;

    private String goodsNo;

    private boolean isNew;
    /**
     * 表格列
     * 其中
     * 1. 0号列存放行名（颜色）
     * 2. 1号列到倒数第二列存放列名（尺码）
     * 3. 最后一列存放合计
     */
    private List<String> columns;

    /**
     * 表格数据
     * 每个OcrTableColumn是一行数据，0号位置存放行名（颜色），其余位置对应columns
     * 最后一行存放各列的合计
     */
    private List<OcrTableColumn> columnData;

    /**
     * 商品信息
     */
    private FlowInProduct product;

    /**
     * 和商品一一对应的sdk类目
     */
    private SdkCategory category;

    public boolean addColum(String columnName) {
        // 首先判断是否有重复
        if (columns.contains(columnName)) {
            // A duplicate name adds nothing and returns false, so headers stay unique and
            // getColumnIndex finds a single match.
            return false;
        }

        // 合计列在最后，新列插入在它之前
        int index = columns.size() - 1;

        // 列表头添加
        columns.add(index, columnName);
        // 添加表体数据
        for (OcrTableColumn col : columnData) {
            // The same insertion index goes to every row, including the totals row, so each row
            // gets a new cell at the header's new position. For example, ["颜色","S","M","合计"] plus
            // "L" inserts at 3, giving ["颜色","S","M","L","合计"].
            col.addColumn(index);
        }
        return true;
    }

    public boolean addRow(String rowName) {
        // Collects the name cell of every row, including the totals row, so a new row cannot reuse
        // any existing row name.
        List<String> columnData1 = new ArrayList<>();
        for (OcrTableColumn col : columnData) {
            columnData1.add(col.getData(0));
        }

        if (columnData1.contains(rowName)) {
            return false;
        } else {
            // The new row is sized to the current header count and holds only its name in cell 0;
            // it joins no total until a cell is set through setColorSizeNum.
            OcrTableColumn row = new OcrTableColumn(columns.size());
            // 行名保存在第零个位置
            row.update(0, rowName);
            // 合计行在最后，新行插入在它之前
            int rownum = columnData.size() - 1;
            columnData.add(rownum, row);
            return true;
        }
    }

    public void setColor(int row, String colorName) {
        if (ListUtil.isEmpty(columns) || ListUtil.isEmpty(columnData)) {
            return;
        }
        // Replaces only the row name in cell 0. Quantities and totals stay untouched, and row must
        // be a valid index into columnData.
        columnData.get(row).update(0, colorName);
    }

    public String getColorSizeNum(String colorName, String  sizeName) {
        if (ListUtil.isEmpty(columns) || ListUtil.isEmpty(columnData)) {
            return "";
        }
        // Both lookups are by exact name: the size is matched against the headers, the colour
        // against cell 0 of each row.
        int columnIndex = getColumnIndex(sizeName);
        int rowIndex = getRowIndex(colorName);
        OcrTableColumn row = columnData.get(rowIndex);
        return row.getData(columnIndex);
    }

    /**
     * 增量
     */
    public void addColorSizeNum(String colorName, String  sizeName, long num) {
        if (ListUtil.isEmpty(columns) || ListUtil.isEmpty(columnData)) {
            return;
        }
        int columnIndex = getColumnIndex(sizeName);
        int rowIndex = getRowIndex(colorName);
        OcrTableColumn row = columnData.get(rowIndex);
        // A cell that is empty or not a whole number counts as 0 before the increment. For
        // example, "" plus 3 stores "3", and "2" plus -2 gives 0, which stores "".
        long value = 0;
        try {
            value = Long.parseLong(row.getData(columnIndex));
        } catch (Exception e) {
            value = 0;
        }
        value += num;
        // Goes through setColorSizeNum so the row, column and grand totals are recomputed after
        // the change.
        setColorSizeNum(colorName, sizeName, value > 0 ? String.valueOf(value) : "");
    }

    public void setColorSizeNum(String colorName, String  sizeName, String value) {
        if (ListUtil.isEmpty(columns) || ListUtil.isEmpty(columnData)) {
            return;
        }
        int columnIndex = getColumnIndex(sizeName);
        int rowIndex = getRowIndex(colorName);
        OcrTableColumn row = columnData.get(rowIndex);
        row.update(columnIndex, value);
        // 最后需要更新合计
        // 更新行的合计
        updateRowTotalNum(rowIndex);
        // 更新列的合计
        updateColumnTotalNum(columnIndex);
        // 更新总计
        updateColumnTotalNum(columns.size() - 1);
    }

    public void updateRowTotalNum(int rowIndex) {
        if (ListUtil.isEmpty(columns) || ListUtil.isEmpty(columnData)) {
            return;
        }
        // Writes into the last column and sums only the size columns 1 to size-2, skipping the
        // name cell and the total itself.
        int columnIndex = columns.size() - 1;
        OcrTableColumn row = columnData.get(rowIndex);
        long sum = 0;

        for (int i = 1; i < columns.size()-1; i++) {
            long value = 0;
            try {
                // Empty or non-numeric cells add 0. For example, cells "2", "" and "3" give a
                // total of 5.
                value = Long.parseLong(row.getData(i));
            } catch (Exception e) {
                value = 0;
            }
            sum += value;
        }
        // A total of zero or less is stored as an empty string, not "0", the same way empty cells
        // are stored.
        row.update(columnIndex, sum > 0 ? String.valueOf(sum) : "");
    }

    public void updateColumnTotalNum(int columnIndex) {
        if (ListUtil.isEmpty(columns) || ListUtil.isEmpty(columnData)) {
            return;
        }

        // The last row is the totals row. The loop stops before it, so its old value is never
        // added into the new sum.
        int rowIndex = columnData.size() - 1;
        long sum = 0;

        for (int i = 0; i < rowIndex; i++) {
            OcrTableColumn row = columnData.get(i);
            long value = 0;
            try {
                value = Long.parseLong(row.getData(columnIndex));
            } catch (Exception e) {
                value = 0;
            }
            sum += value;
        }

        columnData.get(rowIndex).update(columnIndex, sum > 0 ? String.valueOf(sum) : "");
    }

    /**
     * Index-based variant of the name-based setter; it refreshes totals in the same order.
     */
    public void setColorSizeNum(int columnIndex, int rowIndex, String value) {
        if (ListUtil.isEmpty(columns) || ListUtil.isEmpty(columnData)) {
            return;
        }
        OcrTableColumn row = columnData.get(rowIndex);
        row.update(columnIndex, value);
        // 最后需要更新合计
        // 更新行的合计
        updateRowTotalNum(rowIndex);
        // 更新列的合计
        updateColumnTotalNum(columnIndex);
        // 更新总计
        updateColumnTotalNum(columns.size() - 1);
    }

    public int getColumnIndex(String sizeName) {
        if (ListUtil.isEmpty(columns)) {
            return -1;
        }
        // Returns -1 both when the header list is empty and when no header equals sizeName.
        return columns.indexOf(sizeName);
    }

    public int getRowIndex(String colorName) {
        if (ListUtil.isEmpty(columnData)) {
            return -1;
        }
        for (int i = 0; i < columnData.size(); i++) {
            OcrTableColumn row = columnData.get(i);
            // TextUtils.equals also matches when both values are null. The totals row is searched
            // too, because the loop covers every row.
            if (TextUtils.equals(row.getData(0), colorName)) {
                return i;
            }
        }
        return -1;
    }

    public void setSize(int columnIndex ,String size) {
        if (ListUtil.isEmpty(columns) || ListUtil.isEmpty(columnData)) {
            return;
        }
        // Renames a header in place. Cells and totals are unchanged.
        columns.set(columnIndex, size);
    }

    public List<String> getSizes() {
        List<String> ret = new ArrayList<>();
        if (ListUtil.isEmpty(columns)) {
            return ret;
        }
        // Skips header 0 (the colour column) and the last header (the total), leaving only size
        // names in order.
        for (int i = 1; i < columns.size() - 1; i++) {
            ret.add(columns.get(i));
        }
        return ret;
    }

    public List<String> getColors() {
        List<String> ret = new ArrayList<>();
        if (ListUtil.isEmpty(columnData)) {
            return ret;
        }
        // Stops before the last row so the totals row's name is not reported as a colour.
        for (int i = 0; i < columnData.size() - 1; i++) {
            OcrTableColumn row = columnData.get(i);
            ret.add(row.getData(0));
        }
        return ret;
    }

    public long getTotalNum() {
        if (ListUtil.isEmpty(columns) || ListUtil.isEmpty(columnData)) {
            return 0;
        }
        // Sums the row-total cells of the data rows instead of reading the grand-total cell, and
        // counts unparsable totals as 0.
        int columnIndex = columns.size() - 1;
        int rowCount = columnData.size() - 1;
        long allSum = 0;

        for (int i = 0; i < rowCount; i++) {
            OcrTableColumn row = columnData.get(i);
            long value = 0;
            try {
                value = Long.parseLong(row.getData(columnIndex));
            } catch (Exception e) {
                value = 0;
            }
            allSum += value;
        }
        return allSum;
    }

    public List<OcrTableColumn> getColumnData() {
        return columnData;
    }

    public List<String> getColumns() {
        return columns;
    }

    public FlowInProduct getProduct() {
        return product;
    }

    public void setColumnData(List<OcrTableColumn> columnData) {
        this.columnData = columnData;
    }

    public void setColumns(List<String> columns) {
        this.columns = columns;
    }

    public void setProduct(FlowInProduct product) {
        this.product = product;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public SdkCategory getCategory() {
        return category;
    }

    public String getCategoryName() {
        if (category == null || TextUtils.isEmpty(category.getName())) {
            return "";
        } else {
            return category.getName();
        }
    }

    public void setCategory(SdkCategory category) {
        this.category = category;
    }

    public int getSellPriceCalculateType() {
        return sellPriceCalculateType;
    }

    public BigDecimal getSellPriceCalculateValue() {
        return sellPriceCalculateValue;
    }

    public void setSellPriceCalculateType(int sellPriceCalculateType) {
        this.sellPriceCalculateType = sellPriceCalculateType;
    }

    public void setSellPriceCalculateValue(BigDecimal sellPriceCalculateValue) {
        this.sellPriceCalculateValue = sellPriceCalculateValue;
    }

    /**
     * Type 1 returns the stored value as the price. Type 2 treats the value as a gross margin:
     * cost 60 with 0.4 gives 60 / (1 - 0.4) = 100.000, rounded half-up to 3 decimals. Type 3
     * multiplies cost by the value: 50 × 1.2 = 60.0. Any other type returns sellDefaultVale
     * unchanged.
     */
    public BigDecimal calculateSellPrice(BigDecimal warehousingUnitPriceBigDecimal, BigDecimal sellDefaultVale) {
        BigDecimal sellPrice = sellDefaultVale;
        if (sellPriceCalculateType == 1) {
            sellPrice = sellPriceCalculateValue;
        } else if (sellPriceCalculateType == 2) {
            BigDecimal value = BigDecimal.ONE.subtract(sellPriceCalculateValue);
            sellPrice = warehousingUnitPriceBigDecimal.divide(value, 3, BigDecimal.ROUND_HALF_UP);
        } else if (sellPriceCalculateType == 3) {
            sellPrice = warehousingUnitPriceBigDecimal.multiply(sellPriceCalculateValue);
        }
        return sellPrice;
    }

    /**
     * Product fields edited during stock-in. Stock and unit price are kept as text and parsed only
     * on demand.
     */
    public static class FlowInProduct implements Serializable {
        private String barcode;
        private String name;
        private String stock;
        private BigDecimal sellPrice;
        private long supplierUid;
        private long categoryUid;
        private String warehousingUnitPrice;
        private String attribute5;
        private List<ProductDetailInfoDTO> productDetailInfoDTOList;
        // 新商品编码
        private String extendCode;

        public BigDecimal getStockBigDecimal() {
            BigDecimal value = null;
            try {
                // A null or malformed stock string falls back to zero. The constructor's exception
                // is caught, so callers always get a number.
                value = new BigDecimal(stock);
            } catch (Exception e) {
                value = BigDecimal.ZERO;
            }
            return value;
        }

        public BigDecimal getWarehousingUnitPriceBigDecimal() {
            BigDecimal value = null;
            try {
                value = new BigDecimal(warehousingUnitPrice);
            } catch (Exception e) {
                value = BigDecimal.ZERO;
            }
            return value;
        }

        public void setSellPrice(BigDecimal sellPrice) {
            this.sellPrice = sellPrice;
        }

        /**
         * Parses text into the selling price. A null or malformed string clears the price to null
         * instead of keeping the old value.
         */
        public void setSellPrice(String sellDefaultVale) {
            BigDecimal value = null;
            try {
                value = new BigDecimal(sellDefaultVale);
            } catch (Exception e) {
                value = null;
            }
            this.sellPrice = value;
        }

        public String getAttribute5() {
            return attribute5;
        }

        public String getBarcode() {
            return barcode;
        }

        public long getCategoryUid() {
            return categoryUid;
        }

        public String getExtendCode() {
            return extendCode;
        }

        public String getName() {
            return name;
        }

        public List<ProductDetailInfoDTO> getProductDetailInfoDTOList() {
            return productDetailInfoDTOList;
        }

        public BigDecimal getSellPrice() {
            return sellPrice;
        }

        public String getStock() {
            return stock;
        }

        public long getSupplierUid() {
            return supplierUid;
        }

        public String getWarehousingUnitPrice() {
            return warehousingUnitPrice;
        }

        public void setAttribute5(String attribute5) {
            this.attribute5 = attribute5;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public void setCategoryUid(long categoryUid) {
            this.categoryUid = categoryUid;
        }

        public void setExtendCode(String extendCode) {
            this.extendCode = extendCode;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProductDetailInfoDTOList(List<ProductDetailInfoDTO> productDetailInfoDTOList) {
            this.productDetailInfoDTOList = productDetailInfoDTOList;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public void setSupplierUid(long supplierUid) {
            this.supplierUid = supplierUid;
        }

        public void setWarehousingUnitPrice(String warehousingUnitPrice) {
            this.warehousingUnitPrice = warehousingUnitPrice;
        }
    }

    /**
     * One colour's entry in the product detail list: the colour name plus one quantity per size.
     */
    public static class ProductDetailInfoDTO implements Serializable {
        private String name;
        private List<ProductSpecification> productSpecificationList;

        private String getName() {
            return name;
        }

        public List<ProductSpecification> getProductSpecificationList() {
            return productSpecificationList;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProductSpecificationList(List<ProductSpecification> productSpecificationList) {
            this.productSpecificationList = productSpecificationList;
        }
    }

    /**
     * 根据颜色尺码表构建商品的入库详情
     */
    public void handleProductDetailInfo() {
        // Without a product there is nothing to fill. When the grid has no colours or no sizes,
        // the product's existing detail list is also left as it was.
        if (product == null) {
            return;
        }
        List<ProductDetailInfoDTO> productDetailInfoDTOList = new ArrayList<>();
        List<String> colors = getColors();
        List<String> sizes = getSizes();
        if (ListUtil.isEmpty(colors) || ListUtil.isEmpty(sizes)) {
            return;
        }
        for (String color : colors) {
            ProductDetailInfoDTO detailInfoDTO = new ProductDetailInfoDTO();
            detailInfoDTO.setName(color);
            List<ProductSpecification> productSpecificationList1 = new ArrayList<>();
            // Every size gets an entry even when its cell is empty, so each colour lists the same
            // sizes in header order.
            for (String size : sizes) {
                ProductSpecification productSpecification = new ProductSpecification();
                productSpecification.setSize(size);
                // The quantity is copied as the raw cell text, so an empty cell becomes an empty
                // string, not "0".
                productSpecification.setNum(getColorSizeNum(color, size));
                productSpecificationList1.add(productSpecification);
            }
            detailInfoDTO.setProductSpecificationList(productSpecificationList1);
            productDetailInfoDTOList.add(detailInfoDTO);
        }
        // Replaces the product's whole detail list with the one just built.
        product.setProductDetailInfoDTOList(productDetailInfoDTOList);
    }

    /**
     * A single size/quantity pair under a colour. The quantity stays as text, exactly as it
     * appears in the grid.
     */
    public static class ProductSpecification implements Serializable {
        private String size;
        private String num;

        public String getNum() {
            return num;
        }

        public String getSize() {
            return size;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setSize(String size) {
            this.size = size;
        }
    }

    public String getFactoryNumber() {
        return factoryNumber;
    }

    public void setFactoryNumber(String factoryNumber) {
        this.factoryNumber = factoryNumber;
    }

    public String getGoodsNo() {
        return goodsNo;
    }

    public void setGoodsNo(String goodsNo) {
        this.goodsNo = goodsNo;
    }
}
