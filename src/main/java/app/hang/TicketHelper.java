/*
 * Adjusts point-of-sale tickets before upload and keeps local stock in line with sales.
 * prepareTickets is the upload path. It loads each ticket's stored items, copies ticket-level
 * guiders onto every item, lifts the meal-fee, service-fee and packing items out into their own
 * ticket fields, and cleans up payment method labels. saveTicket is the write path. It stores
 * items, extension and ticket, and refuses a ticket whose sn already exists. updateProductStock
 * and updateTicketItemStock change stock by quantity in either direction. They log sales history,
 * set serial-number status and send all collected batches to ProductBatchDao in one call at the
 * end.
 */
package app.hang;

import android.text.TextUtils;

import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import cn.leapad.valririo.sync.entity.SyncProductSN;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductItemUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkCombProductItem;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketAddItem;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketMealFee;
import cn.valririo.www.vo.SdkTicketPayment;

import guider.SaleGuiderConverter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.db.ProductDao;
import app.db.ProductBatchDao;
import app.db.CaseProductItemForRetailDao;
import app.db.TicketDao;
import app.db.TicketExtDao;
import app.db.TicketItemTable;
import app.db.ComboProductItemDao;
import app.db.ProductCommonAttributeDao;
import app.db.SaleProductHistoryDao;
import repository.ProductSnManager;

import app.config.GlobalConfig;
import logger.AppLogger;
import logging.AppLog;

public class TicketHelper {

    /**
     * If the ticket has a non-empty guider list, every item receives its own copy of each guider
     * it does not already hold (compared with equals), with commissions built for that item. The
     * ticket-level guider uid is then cleared. Otherwise a non-null, non-zero ticket guider uid is
     * appended to each item's guider uid array. For example, [5, 7] with uid 9 becomes [5, 7, 9],
     * while [5, 9] is left as it is.
     */
    public static void assignGuiders(SdkTicketAdd sdkTicketAdd, List<SdkTicketAddItem> ticketItems) {
        // 将导购分配给每一项
        List<SdkSaleGuider> sdkSaleGuiders = sdkTicketAdd.getSaleGuiderList();
        if (ListUtil.isNotEmpty(sdkSaleGuiders)) {
            for (SdkTicketAddItem ticketItem : ticketItems) {
                List<SdkSaleGuider> iSdkSaleGuiders = ticketItem.getSdkSaleGuiders();

                // An item with no guider list gets a fresh list, so the list set back on the item
                // at the end always holds the copied guiders.
                if (iSdkSaleGuiders == null) {
                    iSdkSaleGuiders = new ArrayList<>();
                }

                for (SdkSaleGuider sdkSaleGuider : sdkSaleGuiders) {
                    if (!iSdkSaleGuiders.contains(sdkSaleGuider)) {
                        // The guider is copied before commissions are set, so each item carries
                        // its own commission list rather than sharing the ticket's guider object.
                        final SdkSaleGuider sdkSaleGuiderAttr = ProductItemUtil.copy(sdkSaleGuider);
                        sdkSaleGuiderAttr.setSdkSchemeCommissions(SaleGuiderConverter.buildSchemeCommissions(ticketItem, sdkSaleGuiderAttr.getGuiderType(), sdkSaleGuiderAttr));
                        iSdkSaleGuiders.add(sdkSaleGuiderAttr);
                    }
                }

                ticketItem.setSdkSaleGuiders(iSdkSaleGuiders);
                sdkTicketAdd.setGuiderUid(null);
            }
        } else {
            Long consultantUid;
            if ((consultantUid = sdkTicketAdd.getGuiderUid()) != null && consultantUid != 0) {
                for (final SdkTicketAddItem ticketItem : ticketItems) {
                    final Long[] consultantUidList = ticketItem.getGuiderUidList();
                    boolean isEx = false;
                    // A null array is replaced by a one-element array. An existing array is only
                    // grown when the uid is absent, so repeated calls never add the same uid
                    // twice.
                    if (consultantUidList == null) {
                        ticketItem.setGuiderUidList(new Long[]{consultantUid});
                    } else {
                        for (final Long existingUid : consultantUidList) {
                            if (existingUid.equals(consultantUid)) {
                                isEx = true;
                                break;
                            }
                        }
                        if (!isEx) {
                            final Long[] copyOf = Arrays.copyOf(consultantUidList, consultantUidList.length + 1);
                            copyOf[copyOf.length - 1] = consultantUid;
                            ticketItem.setGuiderUidList(copyOf);
                        }
                    }
                }
            }
        }

    }

    /**
     * Changes each ticket in place and returns the same list. A ticket with reversed set to 1 gets
     * reversedFlag true and reversed reset to 0. Payment methods are normalised and items are
     * loaded, which also assigns guiders and extracts the fee items. Then, only for tickets
     * without a web order number, packing items are split off. Their totalAmount values are summed
     * into packageFee, for example 2.00 + 1.50 = 3.50.
     */
    public static List<SdkTicketAdd> prepareTickets(List<SdkTicketAdd> ticketAdds) {
        for (final SdkTicketAdd sdkTicketAdd : ticketAdds) {
            // 处理已冲单对象
            if (sdkTicketAdd.getReversed() == 1) {
                sdkTicketAdd.setReversedFlag(true);
                sdkTicketAdd.setReversed(0);
            }

            normalizePayMethods(sdkTicketAdd);

            List<SdkTicketAddItem> ticketAddItems = loadTicketItems(sdkTicketAdd);

            if (TextUtils.isEmpty(sdkTicketAdd.getWebOrderNo())) {
                final List<SdkTicketAddItem> packingTikcetItems = new ArrayList<SdkTicketAddItem>();
                // The iterator is used so that packing items, found by an isPacking of 1 on the
                // first common attribute row for the product, can be removed from the list while
                // it is being walked.
                for (final Iterator<SdkTicketAddItem> iterator = ticketAddItems.iterator(); iterator.hasNext(); ) {
                    final SdkTicketAddItem ticketItem = iterator.next();

                    final List<SyncProductCommonAttribute> attributes = ProductCommonAttributeDao.getInstance().queryList("productUid=?", new String[]{"" + ticketItem.getProductUid()});
                    if (ListUtil.isNotEmpty(attributes)) {
                        final Integer isPacking = attributes.get(0).getIsPacking();
                        if (isPacking != null && isPacking == 1) {
                            packingTikcetItems.add(ticketItem);
                            iterator.remove();
                        }
                    }
                }

                // When every item was a packing item, or the list was empty, a single placeholder
                // item is added. It has zero prices, amounts and profit, quantity one and a newly
                // generated product uid, so the ticket still has at least one item.
                if (ticketAddItems.isEmpty()) {
                    final SdkTicketAddItem sdkTicketAddItem = new SdkTicketAddItem();
                    sdkTicketAddItem.setBuyPrice(BigDecimal.ZERO);
                    sdkTicketAddItem.setCustomerDiscount(BigDecimal.ZERO);
                    sdkTicketAddItem.setCustomerPrice(BigDecimal.ZERO);
                    sdkTicketAddItem.setDiscount(BigDecimal.ZERO);
                    sdkTicketAddItem.setName("\u6253\u5305\u76d2\u6536\u8d39");
                    sdkTicketAddItem.setProductUid(DecimalUtil.generateUid());
                    sdkTicketAddItem.setQuantity(BigDecimal.ONE);
                    sdkTicketAddItem.setSellPrice(BigDecimal.ZERO);
                    sdkTicketAddItem.setTotalProfit(BigDecimal.ZERO);
                    sdkTicketAddItem.setTotalAmount(BigDecimal.ZERO);
                    ticketAddItems.add(sdkTicketAddItem);
                }

                // The package fee is computed only from the items moved out above. Tickets with a
                // web order number never get ticketPackageItems or packageFee set here.
                sdkTicketAdd.setTicketPackageItems(packingTikcetItems);
                BigDecimal tickePackgeFee = BigDecimal.ZERO;
                for (final SdkTicketAddItem ticketPackageItem : packingTikcetItems) {
                    tickePackgeFee = tickePackgeFee.add(ticketPackageItem.getTotalAmount());
                }
                sdkTicketAdd.setPackageFee(tickePackgeFee);
            }

            AppLog.i("XXXXX ticketUid = " + sdkTicketAdd.getUid());
            AppLog.i("XXXXX ticketAddItems.size = " + ticketAddItems.size());
            sdkTicketAdd.setTicketItems(ticketAddItems);
        }
        return ticketAdds;
    }

    /**
     * A payment with a non-null, non-zero method code keeps its string untouched. Of those
     * payments, only codes -20001 and -20000 are cleared to null. Payments with a null or zero
     * code are logged, and three specific method strings are replaced with their counterpart
     * strings.
     */
    private static void normalizePayMethods(SdkTicketAdd sdkTicketAdd) {
        final List<SdkTicketPayment> sdkTicketpayments = sdkTicketAdd.getSdkTicketpayments();
        for (final SdkTicketPayment sdkTicketPayment : sdkTicketpayments) {
            final String payMethod = sdkTicketPayment.getPayMethod();
            final Integer payMethodCode = sdkTicketPayment.getPayMethodCode();

            if (payMethodCode != null && payMethodCode != 0) {
                if (payMethodCode == -20001 || payMethodCode == -20000) {
                    sdkTicketPayment.setPayMethodCode(null);
                }
                continue;
            }

            PaymentRecordHelper.log("payMethod==" + payMethod + ";payMethodCode==" + payMethodCode + "; name==" + sdkTicketPayment.getName());
            if ("\u73fe\u91d1".equals(payMethod)) {
                sdkTicketPayment.setPayMethod("\u73b0\u91d1");
            }

            if ("\u5132\u503c\u5361".equals(payMethod)) {
                sdkTicketPayment.setPayMethod("\u50a8\u503c\u5361");
            }

            if ("\u9280\u806f\u5361".equals(payMethod) && (payMethodCode == null || payMethodCode == 0)) {
                sdkTicketPayment.setPayMethod("\u94f6\u8054\u5361");
            }
        }
    }

    /**
     * Reads the items stored under the ticket uid and turns a dining mode of 0 into null. Guiders
     * are assigned before the special items are extracted, so the fee items also pass through
     * assignGuiders before they are removed from the returned list.
     */
    public static List<SdkTicketAddItem> loadTicketItems(SdkTicketAdd sdkTicketAdd) {
        final TicketItemTable ticketItemTable = TicketItemTable.getInstance();
        final List<SdkTicketAddItem> ticketAddItems = ticketItemTable.searchAddItems("ticketUid=?", new String[]{"" + sdkTicketAdd.getUid()});
        for (final SdkTicketAddItem ticketItem : ticketAddItems) {
            if (ticketItem.getDiningMode() != null && ticketItem.getDiningMode() == 0) {
                ticketItem.setDiningMode(null);
            }
        }

        assignGuiders(sdkTicketAdd, ticketAddItems);
        extractSpecialItems(sdkTicketAdd, ticketAddItems);

        return ticketAddItems;
    }

    /**
     * Removes items whose product uid matches one of two fixed values. The first value becomes a
     * meal fee built from sellPrice, quantity and totalAmount. The second value sets the service
     * fee to totalAmount. If several items match the same value, the last one seen overwrites the
     * earlier ones.
     */
    private static void extractSpecialItems(SdkTicketAdd sdkTicketAdd, List<SdkTicketAddItem> ticketAddItems) {
        for (final Iterator<SdkTicketAddItem> iterator = ticketAddItems.iterator(); iterator.hasNext(); ) {
            final SdkTicketAddItem next = iterator.next();
            if (next.getProductUid() == 999912388869479999L) {
                final SdkTicketMealFee ticketMealFee = new SdkTicketMealFee();
                ticketMealFee.setMealfee(next.getSellPrice());
                ticketMealFee.setQuantity(next.getQuantity());
                ticketMealFee.setTotalMealFee(next.getTotalAmount());
                sdkTicketAdd.setTicketMealFee(ticketMealFee);
                iterator.remove();
            } else if (next.getProductUid() == 88881238886947888L) {
                sdkTicketAdd.setServiceFee(next.getTotalAmount());
                iterator.remove();
            }
        }
    }

    /**
     * 保存小票
     */

    public static boolean saveTicket(Ticket ticket, List<SdkTicketItem> sdkTicketItems, TicketExt ticketExt) {
        // A ticket whose sn already exists locally is rejected before anything is written, which
        // keeps repeated saves from inserting duplicates.
        final boolean existsBySn = TicketDao.getInstance().existsBySn(ticket.getSdkTicket().getSn());
        if (existsBySn) {
            AppLogger.getInstance().log("\u672c\u5730ticket\u5df2\u7ecf\u5b58\u5728\u4e0d\u91cd\u590d\u63d2\u5165\uff0csn=" + ticket.getSdkTicket().getSn());
            return false;
        }
        // Items are written before the extension and the ticket. When item insertion reports
        // failure, the ticket and items are logged as JSON and false is returned with no ticket
        // row written.
        final boolean insertItems = TicketItemTable.getInstance().insertItems(sdkTicketItems);
        if (!insertItems) {
            AppLogger.getInstance().log("\u672c\u5730ticketItem\u5df2\u7ecf\u5b58\u5728\u4e0d\u91cd\u590d\u63d2\u5165\uff0csn=" + ticket.getSdkTicket().getSn());
            AppLogger.getInstance().logJson(JsonUtil.getGson().toJson(ticket));
            AppLogger.getInstance().logJson(JsonUtil.getGson().toJson(sdkTicketItems));
            return false;
        }
        // The extension is linked to the ticket through the ticket uid before it is inserted. A
        // null extension is simply skipped.
        if (ticketExt != null) {
            ticketExt.setTicketUid(ticket.getSdkTicket().getUid());
            TicketExtDao.getInstance().insert(ticketExt);
        }
        // Returns true only when insertTicket does not return -1. By this point insertItems is
        // already known to be true.
        return TicketDao.getInstance().insertTicket(ticket) != -1L && insertItems;
    }

    // 根据TicketItem数量# 更新产品库存并且更新销量表
    public static void updateProductStock(final List<Product> products, final boolean deduct) {
        // Product groups are handled in this order of priority. A product with an empty barcode
        // only records history. A product that is a retail case goes next, when the config flag is
        // on, attribute9 is "5" and a case mapping exists. After that come products with case
        // components, then products with combo components, and finally plain products. Only the
        // last group goes on to history, serial-number and batch handling after its stock change.
        // Batches from all products are gathered and updated in one call after the loop.
        final ProductDao productDao = ProductDao.getInstance();

        final SaleProductHistoryDao saleHistoryDao = SaleProductHistoryDao.getInstance();
        final int size = products.size();
        List<SdkProductBatch> batches = null;
        for (int i = 0; i < size; ++i) {
            final Product product = products.get(i);

            final SdkProduct sdkProduct = product.getSdkProduct();

            // 直接更新保存的销量
            if (TextUtils.isEmpty(sdkProduct.getBarcode())) {
                // A product without a barcode has no stock change. Only its sale is recorded, with
                // the inverted deduct flag passed as the history direction.
                saleHistoryDao.addProduct(product, !deduct);
            } else if (GlobalConfig.caseProductRetailEnabled && "5".equals(sdkProduct.getAttribute9()) && CaseProductItemForRetailDao.getInstance().exists("caseProductUid=?", new String[]{sdkProduct.getUid() + ""})) {
                // 前台箱装商品
                saleHistoryDao.addProduct(product, !deduct);
                // 这里只处理箱装商品关联的单品
                final SdkCaseProductItemForRetail caseItem = CaseProductItemForRetailDao.getInstance().getByCaseProductUid(sdkProduct.getUid());
                // The linked single item's stock is read from the database and changed by the case
                // item quantity times the sold quantity. For example, 24 per case with 2 cases
                // sold changes it by 48. This branch does not handle serial numbers or batches.
                if (caseItem != null) {
                    final SdkProduct itemProduct = ProductDao.getInstance().queryProduct("uid=?", new String[]{caseItem.getCaseItemProductUid() + ""});
                    final BigDecimal itemQuantity = caseItem.getCaseItemProductQuantity().multiply(product.getQty());
                    final BigDecimal currentStock = productDao.getStock(itemProduct.getUid());
                    BigDecimal newStock;
                    if (deduct) {
                        newStock = currentStock.subtract(itemQuantity);
                    } else {
                        newStock = currentStock.add(itemQuantity);
                    }
                    itemProduct.setStock(newStock);
                    productDao.updateStock(itemProduct.getUid(), newStock);
                }

            } else {

                final List<Product> caseProducts = sdkProduct.getCaseProducts();
                final List<SdkProduct> combSdkProducts = sdkProduct.getCombSdkProducts();
                // Each case component changes by the sold quantity times the component quantity,
                // starting from the component's in-memory stock rather than a fresh database read.
                // For example, 3 sold of a component holding 12 changes stock by 36.
                if (ListUtil.isNotEmpty(caseProducts)) {
                    for (final Product caseProduct : caseProducts) {
                        final SdkProduct caseSdkProduct = caseProduct.getSdkProduct();
                        final BigDecimal caseQuantity = product.getQty().multiply(caseProduct.getQty());
                        final BigDecimal caseStock = caseSdkProduct.getStock();
                        BigDecimal newCaseStock;
                        if (deduct) {
                            newCaseStock = caseStock.subtract(caseQuantity);
                        } else {
                            newCaseStock = caseStock.add(caseQuantity);
                        }
                        caseSdkProduct.setStock(newCaseStock);
                        productDao.updateStock(caseSdkProduct.getUid(), newCaseStock);
                    }
                } else if (ListUtil.isNotEmpty(combSdkProducts)) {
                    // 标准组合商品
                    final boolean isStandardComb = "1".equals(sdkProduct.getAttribute9());

                    // 组合加工商品
                    final boolean isProcessedComb = "3".equals(sdkProduct.getAttribute9());

                    // Attribute9 selects the combo rule: "1" spreads the quantity across
                    // components, "3" uses per-component costs, and any other value leaves combo
                    // stock unchanged.
                    if (isStandardComb) {
                        // 按库存占比分摊数量
                        BigDecimal totalStock = BigDecimal.ZERO;
                        // Only enabled components with positive stock and noStock equal to 0 count
                        // toward the total. The same test is applied again below, so the shares
                        // add up to the sold quantity.
                        for (final SdkProduct combProduct : combSdkProducts) {
                            final BigDecimal combStock = combProduct.getStock();
                            // 必须是启用的且非无库存的商品才计入总量
                            if (combProduct.getEnable() == 1 && combStock.signum() > 0 && combProduct.getNoStock() == 0) {
                                totalStock = totalStock.add(combProduct.getStock());
                            }
                        }

                        // A zero total means no component qualifies, and no combo stock is
                        // changed.
                        if (totalStock.signum() != 0) {
                            for (final SdkProduct combProduct : combSdkProducts) {
                                final BigDecimal combStock = combProduct.getStock();
                                if (combProduct.getEnable() == 1 && combStock.signum() > 0 && combProduct.getNoStock() == 0) {
                                    // Each share is the component's stock divided by the total, at
                                    // 9 decimal places with HALF_UP rounding, times the sold
                                    // quantity. For example, stocks 6 and 4 with 2 sold give
                                    // 6/10×2 = 1.2 and 4/10×2 = 0.8.
                                    final BigDecimal combQuantity = combProduct.getStock().divide(totalStock, 9, RoundingMode.HALF_UP).multiply(product.getQty());
                                    BigDecimal newCombStock;
                                    if (deduct) {
                                        newCombStock = combStock.subtract(combQuantity);
                                    } else {
                                        newCombStock = combStock.add(combQuantity);
                                    }
                                    combProduct.setStock(newCombStock);
                                    productDao.updateStock(combProduct.getUid(), newCombStock);
                                }
                            }
                        }
                    } else {
                        if (isProcessedComb) {
                            // 组合加工
                            final List<SdkCombProductItem> combItems = ComboProductItemDao.getInstance().loadItems("combProductUid=?", new String[]{"" + sdkProduct.getUid()});
                            for (final SdkProduct combProduct : combSdkProducts) {
                                final BigDecimal combStock = combProduct.getStock();
                                // The cost per unit defaults to 1. It is replaced by the first
                                // combo item row whose item product uid matches this component and
                                // whose cost is non-null. For example, a cost of 0.5 with 3 sold
                                // changes stock by 1.5.
                                BigDecimal combItemCostStock = BigDecimal.ONE;
                                if (ListUtil.isNotEmpty(combItems)) {
                                    for (final SdkCombProductItem sdkCombProductItem : combItems) {
                                        if (sdkCombProductItem.getCombItemProductUid() == combProduct.getUid()) {
                                            if (sdkCombProductItem.getCombItemCostStock() != null) {
                                                combItemCostStock = sdkCombProductItem.getCombItemCostStock();
                                            }
                                            break;
                                        }
                                    }
                                }
                                final BigDecimal combQuantity = combItemCostStock.multiply(product.getQty());
                                BigDecimal newCombStock;
                                if (deduct) {
                                    newCombStock = combStock.subtract(combQuantity);
                                } else {
                                    newCombStock = combStock.add(combQuantity);
                                }
                                combProduct.setStock(newCombStock);
                                productDao.updateStock(combProduct.getUid(), newCombStock);
                            }
                        }
                    }
                } else {
                    // A plain product with noStock equal to 1 records history and skips to the
                    // next product, so it gets no stock change and no serial-number or batch
                    // handling.
                    if (sdkProduct.getNoStock() == 1) {
                        saleHistoryDao.addProduct(product, !deduct);
                        continue;
                    }
                    // Stock is read from the database rather than from the in-memory product
                    // before the sold quantity is applied. The in-memory product is then updated
                    // to match.
                    final BigDecimal currentStock = productDao.getStock(sdkProduct.getUid());
                    BigDecimal newStock;
                    if (deduct) {
                        newStock = currentStock.subtract(product.getQty());
                    } else {
                        newStock = currentStock.add(product.getQty());
                    }
                    sdkProduct.setStock(newStock);
                    productDao.updateStock(sdkProduct.getUid(), newStock);
                }

                // 保存销量历史
                saleHistoryDao.addProduct(product, !deduct);

                // 处理序列号
                if (product.getProductSn() != null) {
                    // Serial numbers are set to status 2 when deducting and to status 1 when
                    // restoring. The single serial number is handled first, then each entry in the
                    // serial-number list.
                    ProductSnManager.getInstance().updateSnStatus(product.getProductSn(), deduct ? 2 : 1);
                }

                // 处理多序列号
                if (ListUtil.isNotEmpty(product.getProductSnList())) {

                    for (final SyncProductSN productSn : product.getProductSnList()) {
                        ProductSnManager.getInstance().updateSnStatus(productSn.getSn(), deduct ? 2 : 1);
                    }
                }

                // 处理批次
                if (ListUtil.isNotEmpty(product.getProductBatches())) {
                    // The batch list is created lazily, so it stays null when no product carries
                    // batches.
                    if (batches == null) {
                        batches = new ArrayList<SdkProductBatch>();
                    }
                    batches.addAll(product.getProductBatches());
                }
            }
        }
        // A single call updates every collected batch in the same direction as the stock change.
        ProductBatchDao.getInstance().updateCurrentStock(batches, deduct);
    }

    // 根据TicketItem数量# 更新产品库存并且更新销量表
    public static void updateTicketItemStock(final List<SdkTicketItem> ticketItems, final boolean deduct) {
        // Items with an empty barcode or attribute9 equal to "5" only record history. Every other
        // item reloads its product by uid, changes stock by the item quantity and saves the whole
        // product. History is recorded only when that product is found. Serial-number and batch
        // handling run for every item, whatever branch it took.
        final ProductDao productDao = ProductDao.getInstance();

        final SaleProductHistoryDao saleHistoryDao = SaleProductHistoryDao.getInstance();
        final int size = ticketItems.size();
        List<SdkProductBatch> batches = null;
        for (int i = 0; i < size; ++i) {
            final SdkTicketItem sdkTicketItem = ticketItems.get(i);
            if (StringUtil.isNullOrEmpty(sdkTicketItem.getSdkProduct().getBarcode())) {
                saleHistoryDao.addTicketItem(sdkTicketItem, !deduct);
            } else if ("5".equals(sdkTicketItem.getSdkProduct().getAttribute9())) {
                saleHistoryDao.addTicketItem(sdkTicketItem, !deduct);
            } else {
                // The product is read fresh from the database, so several items for the same
                // product build on each other's saved stock within one call.
                final SdkProduct product = productDao.queryProduct("uid=?", new String[]{ticketItems.get(i).getSdkProduct().getUid() + ""});
                if (product != null) {
                    if (deduct) {
                        product.setStock(product.getStock().subtract(sdkTicketItem.getQuantity()));
                    } else {
                        product.setStock(product.getStock().add(sdkTicketItem.getQuantity()));
                    }
                    productDao.updateProduct(product);
                    saleHistoryDao.addTicketItem(sdkTicketItem, !deduct);
                }
            }
            if (ListUtil.isNotEmpty(sdkTicketItem.getProductSns())) {
                // Only the first serial number of an item has its status changed: 2 when
                // deducting, 1 when restoring.
                ProductSnManager.getInstance().updateSnStatus(sdkTicketItem.getProductSns().get(0), deduct ? 2 : 1);
            }
            if (ListUtil.isNotEmpty(sdkTicketItem.getBatchCosts())) {
                if (batches == null) {
                    batches = new ArrayList<SdkProductBatch>();
                }

                // Each batch cost is matched to its stored batch by uid. The batch quantity is
                // overwritten with that cost's amount before it is collected, so the later update
                // moves stock by exactly what this item used. Costs with no matching batch are
                // skipped.
                for (final ProductBatchCost productBatchCost : sdkTicketItem.getBatchCosts()) {
                    final List<SdkProductBatch> querySdkBatches = ProductBatchDao.getInstance().querySdkBatches("uid=?", new String[]{"" + productBatchCost.getBatchUid()});
                    if (querySdkBatches.size() > 0) {
                        final SdkProductBatch sdkProductBatch = querySdkBatches.get(0);
                        sdkProductBatch.setQty(productBatchCost.getCost());
                        batches.add(sdkProductBatch);
                    }
                }
            }
        }

        // Batches from all items are updated in one call after the loop. The list is still null
        // when no item carried batch costs.
        ProductBatchDao.getInstance().updateCurrentStock(batches, deduct);
    }


}
