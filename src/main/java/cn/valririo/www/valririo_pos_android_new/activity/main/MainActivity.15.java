/*
 * Loads shared selling state held in AppState.sellingManager and pushes it to whichever fragment
 * is current. Check-count and stock-flow lists become Product entries in funProducts after each
 * item is re-read from the product table, and items no longer enabled are dropped. Hung receipts
 * are merged into the live sale state with totals, tables and customer. Device events are recorded
 * in AppState.deviceEvents and may start USB printer setup. Fragments are matched by exact class
 * with getClass() ==, so subclasses of the sell or search fragments are never refreshed.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import alipay.AlipayTouchHelper;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.view.View;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.mo.SdkProductFlow;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.AcceptanceNoticeEvent;
import cn.valririo.www.otto.ActivityLifeEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.data.CDCustomer;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.UsbPrinterSetup;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkSupplier;
import logger.AppLogger;
import common.EventRelay;
import app.config.AppState;
import app.config.GlobalConfig;
import app.db.ProductDao;
import app.db.ProductUnitDao;
import db.SupplierDao;
import device.DeviceManager;
import app.hang.HangReceiptManager;
import helper.MainHelper;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import logging.AppLog;
import resources.ImageOptions;
import search.SearchHelper;
import usb.UsbPrinterHelper;

/**
 * Main screen activity; as a HangController.PosActivityCallback it provides the hang-receipt and
 * product-list entry points below, all of which read and write AppState rather than fields of
 * their own.
 */
public class MainActivity extends BaseActivity implements HangController.PosActivityCallback {

    /**
     * Set only by showClientHangLoading; each call replaces the previous reference.
     */
    private LoadingDialog loadingDialog;
    private HangController hangController;
    private MainHelper mainHelper;
    private SearchHelper searchHelper;

    /**
     * Rebuilds funProducts from the given check items and mutates the caller's list by removing
     * items whose product is missing or disabled; with an empty list, funProducts simply ends up
     * empty.
     */
    public void refreshProductCks(List<SdkProductCK> SdkProductCKs) {
        List<SdkProductCK> removeSdkProductCK = new ArrayList<>();
        // Cleared first so funProducts holds exactly the surviving items of this call, in input
        // order.
        AppState.sellingManager.funProducts.clear();
        for (SdkProductCK sp : SdkProductCKs) {
            String selectionString = "uid=? AND enable = 1";
            List<SdkProduct> productList = ProductDao.getInstance().query(selectionString, new String[]{sp.getSdkProduct().getUid() + ""});
            // Items whose uid no longer matches an enabled product are collected and removed after
            // the loop, since removing during the for-each would throw
            // ConcurrentModificationException.
            if (productList.size() == 0) {
                removeSdkProductCK.add(sp);
                continue;
            }
            // The stock just read from the database overwrites the stock carried on the check
            // item, while the Product quantity comes from getUpdateStock.
            BigDecimal stock = productList.get(0).getStock();
            sp.getSdkProduct().setStock(stock);
            Product product = new Product(sp.getSdkProduct(), sp.getUpdateStock());
            product.setProductUnitName(sp.getUpdateUnitName());
            product.setProductUnitUid(sp.getProductUnitUid());
            AppState.sellingManager.funProducts.add(product);
        }
        if (removeSdkProductCK.size() != 0) {
            SdkProductCKs.removeAll(removeSdkProductCK);
        }
        // Only the sell and search fragments are told to redraw; any other current fragment sees
        // the new funProducts on its next read.
        if (currentFragment.getClass() == MainSellFragment.class) {
            ((MainSellFragment) currentFragment).refreshCheckProducts();
        }

        if (currentFragment.getClass() == MainSearchFragment.class) {
            ((MainSearchFragment) currentFragment).refreshCheckProducts();
        }
    }

    /**
     * Returns true only for the device 0 / type 10 pair when no built-in printer is present, even
     * if the activity is not visible; every other path, including the built-in printer case,
     * returns false.
     */
    public boolean handleDeviceEvent(DeviceEvent deviceEvent) {
        if (deviceEvent.getDevice() == 0 && deviceEvent.getType() == 10) {
            if (deviceEvent.getDevice() == 0 && deviceEvent.getType() == 10) {
                // With a built-in printer the USB printer chooser is skipped entirely.
                if (DeviceManager.getPrinterManager() != null && DeviceManager.getPrinterManager().getBuiltInPrinter() != null) {
                    AppLogger.getInstance().log("有内置打印机就不弹窗打印机选择了");
                    return false;
                }

                AppLog.i("usbusb TYPE_ADD");
                // The add-printer flow starts only while the activity is visible and active, and
                // only when the intent carries a UsbDevice under the myUsbDevice key.
                if (isVisibleToUser() && isActive) {
                    AppLog.i("usbusb TYPE_ADD");
                    Intent intent = deviceEvent.getData();
                    if (intent != null) {
                        final UsbDevice usbDevice = intent.getParcelableExtra("myUsbDevice");
                        if (usbDevice != null) {
                            UsbPrinterSetup.addPrinter(this, usbDevice, new Function2<UsbDevice, SdkUsbInfo, Unit>() {
                                @Override
                                public Unit invoke(UsbDevice usbDevice1, SdkUsbInfo sdkUsbInfo) {
                                    AppLog.i("usbusb added");
                                    if (AppState.usbInfos != null && usbDevice1 != null && sdkUsbInfo != null) {
                                        AppState.usbInfos.add(sdkUsbInfo);
                                        UsbPrinterHelper.connect(usbDevice1);
                                    }
                                    return null;
                                }
                            });
                        }
                    }
                }
                return true;
            }
        } else {
            // Upsert by equals: a matching stored event is replaced only when its type differs,
            // otherwise a new event is appended. For example, an event stored with type 10 and
            // then received with type 11 is overwritten in place.
            List<DeviceEvent> deviceEvents = AppState.deviceEvents;
            int position = deviceEvents.indexOf(deviceEvent);
            if (position > -1) {
                DeviceEvent oldDevice = deviceEvents.get(position);
                if (deviceEvent.getType() != oldDevice.getType()) {
                    deviceEvents.set(position, deviceEvent);
                }
            } else {
                deviceEvents.add(deviceEvent);
            }
            // For the device 20 / type 11 pair, checkAlipayTouch runs only when AlipayTouchHelper
            // recognises the attached USB device.
            if (deviceEvent.getDevice() == 20 && deviceEvent.getType() == 11) {
                if (deviceEvent.getUsbDevice() != null) {
                    boolean isOpen = AlipayTouchHelper.isTouchDevice(deviceEvent.getUsbDevice());
                    if (isOpen) {
                        MainActivity.this.checkAlipayTouch();
                    }
                }
            }
        }
        return false;
    }

    public void showFlowInDetail() {
        showFragment(PopFlowInDetailFragment.Companion.newInstance());
    }

    /**
     * Any change in system bar visibility immediately calls hideSystemUi again, so bars revealed
     * by the user are hidden right away.
     */
    public void setSystemUiListener() {
        //监听系统栏/导航栏显示
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                hideSystemUi();
            }
        });
    }

    /**
     * Same rebuild as refreshProductCks but for stock-flow items; it also mutates the given list
     * and refreshes only MainSellFragment.
     */
    public void loadFlowProducts(List<SdkProductFlow> spfs) {
        List<SdkProductFlow> removeFlows = new ArrayList<>();
        AppState.sellingManager.funProducts.clear();
        for (SdkProductFlow sp : spfs) {
            String selectionString = "uid=? AND enable = 1";
            List<SdkProduct> productList = ProductDao.getInstance().query(selectionString, new String[]{sp.getProductUid() + ""});
            if (productList.size() == 0) {
                removeFlows.add(sp);
                continue;
            }
            SdkProduct sdkProduct = productList.get(0);

            // Supplier uid 0 means no lookup; a uid with no enabled supplier leaves the product's
            // existing supplier as it was.
            if (sp.getSupplierUid() != 0) {
                List<SdkSupplier> sdkSuppliers = SupplierDao.getInstance().query("uid=? AND enable=?", new String[]{sp.getSupplierUid() + "", "1"});
                if (ListUtil.isNotEmpty(sdkSuppliers)) {
                    sdkProduct.setSdkSupplier(sdkSuppliers.get(0));
                }
            }

            // The flow's buy price replaces the price read from the product table.
            sdkProduct.setBuyPrice(sp.getBuyPrice());

            Product product = new Product(sdkProduct, sp.getQty());
            product.setFlowItemUid(sp.getFlowItemUid());

            long productUnitUid = sp.getProductUnitUid();
            // The unit name and uid are applied only if that unit uid still exists in the unit
            // table; otherwise the Product keeps its default unit.
            if (ListUtil.isNotEmpty(ProductUnitDao.getInstance().query("uid=?", new String[]{productUnitUid + ""}))) {
                product.setProductUnitName(sp.getProductUnitName());
                product.setProductUnitUid(productUnitUid);
            }

            product.setFlowInHistories(sp.getInputHistories());

            AppState.sellingManager.funProducts.add(product);
        }
        if (removeFlows.size() != 0) {
            spfs.removeAll(removeFlows);
        }
        // The default supplier comes from the first product only and may be null when that product
        // has no supplier.
        if (ListUtil.isNotEmpty(AppState.sellingManager.funProducts)) {
            AppState.defaultSupplier = AppState.sellingManager.funProducts.get(0).getSdkProduct().getSdkSupplier();
        }

        if (currentFragment.getClass() == MainSellFragment.class) {
            ((MainSellFragment) currentFragment).refreshFlowProducts();
        }
    }

    /**
     * Does nothing until a fragment has been shown.
     */
    public void refreshMainFragment() {
        if (currentFragment != null) {
            selectFragmentMode(9);
        }
    }

    /**
     * Merges every hung receipt into the live sale: products, quantities, amounts, tables, guider
     * and customer. Returns early on a null or empty list, which is what makes the later get(0)
     * calls valid.
     */
    public void handleHangReceipts() {
        List<HangReceipt> hangReceipts = AppState.sellingManager.hangReceipts;
        if (hangReceipts == null || hangReceipts.size() == 0) {
            return;
        }
        // A customer already on the sale is pushed to the current fragment before merging; the
        // merge below only replaces it when the receipts yield a customer.
        if (AppState.sellingManager.sellingData.customer != null) {
            if (currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) currentFragment).updateCustomer(AppState.sellingManager.sellingData.customer);
            } else if (currentFragment.getClass() == MainSearchFragment.class) {
                ((MainSearchFragment) currentFragment).updateCustomer(AppState.sellingManager.sellingData.customer);
            } else if (currentFragment.getClass() == MainKeyScaleFragment.class) {
                ((MainKeyScaleFragment) currentFragment).updateCustomer(AppState.sellingManager.sellingData.customer);
            }
        }

        AppLog.i("XXXXXX handleHangReceipts");
        AppState.sellingManager.isHanging = true;

        List<Product> idleProducts = new ArrayList<>();
        List<SdkRestaurantTable> tables = new ArrayList<>();

        BigDecimal totalQty = BigDecimal.ZERO;
        BigDecimal totalAmount = BigDecimal.ZERO;
        int totalCnt = 0;
        long hangId = 0;

        SdkCustomer sdkCustomer = null;
        String customerHangTime = null;
        boolean diffCustomer = false;
        // Seat list is reset on every merge.
        AppState.sellingManager.sellingData.seatList = new ArrayList<>(8);

        for (HangReceipt hangReceipt : AppState.sellingManager.hangReceipts) {
            List<Product> products = hangReceipt.getProducts();
            for (Product product : products) {
                // Hang item and receipt uids are cleared on the receipt's own products before
                // copying.
                product.setHangItemUid(0L);
                product.setHangReceiptUid(0L);

                totalQty = totalQty.add(product.getQty());
                // When merging is enabled, a product that isHangMergeEquals an earlier one adds
                // its quantity to that entry instead of adding a line. For example, two receipts
                // each holding qty 2 of a matching product give one line of qty 4, while totalQty
                // counts all 4 either way.
                if (GlobalConfig.mergeHangProducts) {
                    int existPosition = -1;
                    for (int i = 0; i < idleProducts.size(); i++) {
                        Product existProduct = idleProducts.get(i);
                        if (existProduct.isHangMergeEquals(product)) {
                            existPosition = i;
                            break;
                        }
                    }
                    if (existPosition != -1) {
                        Product existProduct = idleProducts.get(existPosition);
                        existProduct.setQty(existProduct.getQty().add(product.getQty()));
                    } else {
                        idleProducts.add(product.deepCopy());
                    }
                } else {
                    idleProducts.add(product.deepCopy());
                }
            }

            if (hangReceipt.getSdkRestaurantTables() != null) {
                tables.addAll(hangReceipt.getSdkRestaurantTables());
            }

            // The customer is kept only if every receipt that has one has the same one; the first
            // mismatch sets diffCustomer, clears the customer and stops further checks. Receipts
            // without a customer never break the match.
            if (!diffCustomer && hangReceipt.getSdkCustomer() != null) {
                //先初次赋值
                if (sdkCustomer == null) {
                    sdkCustomer = hangReceipt.getSdkCustomer();
                    if (customerHangTime == null) {
                        customerHangTime = hangReceipt.getDatetime();
                    }
                } else {
                    //二次值有变化，做数据清空
                    if (!sdkCustomer.equals(hangReceipt.getSdkCustomer())) {
                        diffCustomer = true;
                        sdkCustomer = null;
                        customerHangTime = null;
                    } else {//select last hang receipt
                        // Among receipts with the same customer, keeps the datetime that compares
                        // greater as a string.
                        if (customerHangTime.compareTo(hangReceipt.getDatetime()) < 0) {
                            customerHangTime = hangReceipt.getDatetime();
                        }
                    }
                }
            }

            // cnt is added only when sameId differs from the previous receipt's. For example,
            // sameIds 5, 5, 7 with cnt 2, 2, 3 give 5; since hangId starts at 0, a first receipt
            // with sameId 0 adds nothing.
            if (hangReceipt.getSameId() != hangId) {
                totalCnt += hangReceipt.getCnt();
                hangId = hangReceipt.getSameId();
            }

            totalAmount = totalAmount.add(hangReceipt.getAmount());

            // Guider ends up as that of the last receipt that has one.
            HangReceiptManager.collectExpectPromotions(hangReceipt);
            SdkGuider sdkGuider = hangReceipt.getSdkGuider();
            if (sdkGuider != null) {
                AppState.sellingManager.sellingData.guider = sdkGuider;
            }
        }

        // One receipt: its single table number, the combined label for several tables, or its mark
        // number when it has no table. Several receipts always get the combined label.
        if (AppState.sellingManager.hangReceipts.size() == 1) {
            if (ListUtil.isNotEmpty(tables)) {
                if (tables.size() == 1) {
                    AppState.sellingManager.sellingData.tableNumber = tables.get(0).getNumber();
                } else {
                    AppState.sellingManager.sellingData.tableNumber = getString(R.string.hang_table_combine);
                }
            } else {
                AppState.sellingManager.sellingData.tableNumber = AppState.sellingManager.hangReceipts.get(0).getMarkNO();
            }
        } else if (AppState.sellingManager.hangReceipts.size() > 1) {
            AppState.sellingManager.sellingData.tableNumber = getString(R.string.hang_table_combine);
        }

        AppState.sellingManager.sellingData.totalQty = totalQty;
        AppState.sellingManager.sellingData.totalAmount = totalAmount;
        // products and originalProducts receive the same merged list.
        AppState.sellingManager.sellingData.products.clear();
        AppState.sellingManager.sellingData.products.addAll(idleProducts);
        AppState.sellingManager.sellingData.originalProducts.clear();
        AppState.sellingManager.sellingData.originalProducts.addAll(idleProducts);

        if (sdkCustomer != null) {
            AppState.sellingManager.sellingData.customer = sdkCustomer;
        }
        AppState.sellingManager.sellingData.cnt = totalCnt;
        AppState.sellingManager.sellingData.tables = tables;
        // The discount is taken from the first receipt only.
        AppState.sellingManager.sellingData.discount = AppState.sellingManager.hangReceipts.get(0).getDiscount();

        if (sdkCustomer != null && customerHangTime != null) {
            long time = DateUtil.toSeconds(customerHangTime);
            // A customer hung more than 21600 seconds (6 × 60 × 60) ago is queried again by
            // number; a fresher one is shown on the client display straight from the hung data.
            if (System.currentTimeMillis() / 1000 - time > 6 * 60 * 60) {
                queryCustomer(sdkCustomer.getNumber());
            } else {
                ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent(1);
                CDCustomer cdCustomer = new CDCustomer();
                cdCustomer.setId(sdkCustomer.getUid());
                cdCustomer.setName(sdkCustomer.getName());
                cdCustomer.setMoney(sdkCustomer.getMoney());
                cdCustomer.setPoint(sdkCustomer.getPoint());
                cdCustomer.setNumber(sdkCustomer.getNumber());
                cdCustomer.setPhotoPath(sdkCustomer.getPhotoPath());
                if (sdkCustomer.getSdkCustomerCategory() != null) {
                    cdCustomer.setCustomerCategoryName(sdkCustomer.getSdkCustomerCategory().getName());
                }
                clientDisplayEvent.setCDCustomer(cdCustomer);
                BusProvider.getInstance().post(clientDisplayEvent);
                EventRelay.relay(clientDisplayEvent);
            }
        } else {
            // With no single customer, an event with a null customer is sent through the same two
            // paths.
            ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent(1);
            clientDisplayEvent.setCDCustomer(null);
            BusProvider.getInstance().post(clientDisplayEvent);
            EventRelay.relay(clientDisplayEvent);
        }

        // When no customer was settled, a toast is shown and the sale refreshed here; otherwise
        // queryCustomer or the stored customer takes over.
        if (sdkCustomer == null) {
            showToast(R.string.handle_hang_order);
            AppState.sellingManager.refreshSelling();
        }

    }

    /**
     * The same tag names both the dialog and the request registered with addRequestTag.
     */
    public void showClientHangLoading() {
        String tag = this.tag + "clientHangAdd";
        loadingDialog = LoadingDialog.newInstance(tag, ImageOptions.getString(R.string.client_hang_adding));
        loadingDialog.show(MainActivity.this);
        addRequestTag(tag);
    }

    @ld.h_2
    public void onAcceptanceNoticeEvent(AcceptanceNoticeEvent acceptanceNoticeEvent) {
        AppLog.i("onAcceptanceNoticeEvent");
        onAcceptanceNotice(acceptanceNoticeEvent);
    }

    @ld.h_2
    public void onActivityLifeEvent(ActivityLifeEvent activityLifeEvent) {
        // Only type 2 triggers the refresh; refreshOnResume runs before updateOnResume, and every
        // other type is ignored.
        if (activityLifeEvent.getType() == 2) {
            refreshOnResume();
            updateOnResume();
        }
    }
}
