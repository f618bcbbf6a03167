/*
 * Lists the case-to-piece links whose case product and piece product both exist locally, as a
 * single-choice list, with the count defaulting to 1. On confirm, the chosen link and the count of
 * cases drive two stock writes. The case product's stock drops by the count, and the piece
 * product's stock rises by the count times the pieces per case. Rows and the cases list are filled
 * together, so a row's position indexes cases.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.CaseProductItemForRetailDao;
import app.db.ProductDao;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkProduct;

/**
 * Case products: a case picked from the list is opened; the number of cases opened leaves the
 * case product's stock and their pieces go into the piece product's stock.
 */
public class PopCaseProductFragment extends StockInputPopup {

    /**
     * Only the links shown, in row order; a link with a missing product is left out of both this
     * list and the rows.
     */
    private final List<SdkCaseProductItemForRetail> cases = new ArrayList<>();

    @Override
    protected void bind() {
        titleTv.setText(R.string.stock_case_title);
        qtyEt.setText("1");
        listLv.setVisibility(View.VISIBLE);
        listLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        List<String> names = new ArrayList<>();
        for (SdkCaseProductItemForRetail item : CaseProductItemForRetailDao.getInstance().query(null, null)) {
            SdkProduct caseProduct = ProductDao.getInstance().queryByUid(item.getCaseProductUid());
            SdkProduct piece = ProductDao.getInstance().queryByUid(item.getCaseItemProductUid());
            if (caseProduct != null && piece != null) {
                cases.add(item);
                names.add(getString(R.string.stock_case_line, caseProduct.getName(), item.getCaseItemProductQuantity().toPlainString(), piece.getName()));
            }
        }
        listLv.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, names));
    }

    @Override
    protected boolean onConfirm() {
        int checked = listLv.getCheckedItemPosition();
        BigDecimal count = qty();
        // Position -1 means nothing is ticked; the upper bound keeps cases.get in range.
        if (checked < 0 || checked >= cases.size()) {
            showToast(R.string.stock_pick_one);
            return false;
        }
        if (count == null || count.signum() <= 0) {
            showToast(R.string.qty_error);
            return false;
        }
        SdkCaseProductItemForRetail item = cases.get(checked);
        ProductDao dao = ProductDao.getInstance();
        // A missing stock reads as zero. Example: opening 1 case with no recorded case stock
        // writes -1.
        BigDecimal caseStock = dao.getStock(item.getCaseProductUid());
        BigDecimal pieceStock = dao.getStock(item.getCaseItemProductUid());
        dao.updateStock(item.getCaseProductUid(), (caseStock == null ? BigDecimal.ZERO : caseStock).subtract(count));
        // Example: 2 cases of 12 pieces, with case stock 5 and piece stock 3, write 3 cases and 27
        // pieces.
        dao.updateStock(item.getCaseItemProductUid(), (pieceStock == null ? BigDecimal.ZERO : pieceStock)
                .add(count.multiply(item.getCaseItemProductQuantity())));
        showToast(R.string.stock_done);
        return true;
    }
}
