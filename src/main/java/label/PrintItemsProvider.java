package label;

import java.util.List;

import cn.valririo.www.vo.PriceLabelPrintItem;

/** A label job laid out as positioned items (text, barcode ...) with its print settings. */
public interface PrintItemsProvider {

    List<PriceLabelPrintItem> getPrintItems();

    boolean isPrintAsImage();

    int getLineSpacing();

    int getCharSpacing();

    int getPaperWidth();

    int getCopies();

    boolean skipWhenNullOrEmpty();
}
