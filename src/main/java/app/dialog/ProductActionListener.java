/*
 * Callbacks for selecting, changing, removing and clearing all SdkProduct items.
 */
package app.dialog;

import cn.valririo.www.vo.SdkProduct;

public interface ProductActionListener {

    void onProductSelected(SdkProduct product);

    void onProductChanged(SdkProduct product);

    void onProductRemoved(SdkProduct product);

    void onAllCleared();
}
