/*
 * bind lists the paths of every image stored under the edited product's barcode, with multiple
 * choice, in the same order as images. onConfirm collects the ticked images and asks the cloud to
 * delete them. Only after a successful reply does it remove the local rows and post the event.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import api.ApiCallback;
import app.db.ProductImageDao;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import sync.ProductSyncManager;

/**
 * The pictures of a product being edited (arg edit_product): the ticked ones are deleted on the
 * cloud and here; the product screen then reloads its picture (LoadingEvent "delProductImages").
 */
public class PopProductImageEditFragment extends StockInputPopup {

    /**
     * Row i of the list is images[i]; onConfirm relies on this to map ticks back to uids.
     */
    private final List<SdkProductImage> images = new ArrayList<>();

    @Override
    protected void bind() {
        titleTv.setText(R.string.product_image_edit);
        qtyEt.setVisibility(View.GONE);
        listLv.setVisibility(View.VISIBLE);
        listLv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        SdkProduct product = (SdkProduct) requireArguments().getSerializable("edit_product");
        images.addAll(ProductImageDao.getInstance().queryImages("barcode=?", new String[]{product.getBarcode()}));
        List<String> paths = new ArrayList<>();
        for (SdkProductImage image : images) {
            paths.add(image.getPath());
        }
        listLv.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, paths));
    }

    @Override
    protected boolean onConfirm() {
        ArrayList<Long> uids = new ArrayList<>();
        // uids goes to the cloud, while gone keeps the same images for the local delete after the
        // reply.
        List<SdkProductImage> gone = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            if (listLv.isItemChecked(i)) {
                uids.add(images.get(i).getUid());
                gone.add(images.get(i));
            }
        }
        // With nothing ticked, no request is made and true is returned at once.
        if (uids.isEmpty()) {
            return true;
        }
        ProductSyncManager.INSTANCE.deleteProductImages(uids, new ApiCallback() {
            @Override
            public void success(ApiRespondData data) {
                // A reply that arrives but reports failure shows its error messages and leaves the
                // local images untouched.
                if (!data.isSuccess()) {
                    showToast(data.getAllErrorMessage());
                    return;
                }
                for (SdkProductImage image : gone) {
                    ProductImageDao.getInstance().deleteImage(image.getUid());
                }
                LoadingEvent event = new LoadingEvent();
                event.setTag(tagPrefix + "delProductImages");
                event.setCallBackCode(1);
                BusProvider.getInstance().post(event);
            }

            @Override
            public void error(ApiRespondData data) {
                // On a network-level error only a toast is shown, and no local row is removed.
                showToast(R.string.net_error_warning);
            }
        });
        // false is returned while the delete is still in flight; the outcome is reported only
        // through the callback above.
        return false;
    }
}
