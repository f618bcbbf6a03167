package convert;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.checkout.surcharge.DiscountCalculator;
import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.TicketSnGenerator;
import app.config.AppState;
import app.config.EventBusHolder;
import app.db.ProductDao;
import app.hang.TicketHelper;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrder;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrderItem;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrderPayInfo;
import cn.valririo.www.hardware.printer.oject.TicketPrintBuilder;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import kotlin.Pair;

/**
 * Prices a self-service (scan-to-order) order at the till: its items as sale lines, the sale the
 * lines make for hanging on its table, and, in queue mode, the paid order settled as a sale.
 */
public class OrderPriceCalculator {

    /**
     * The order's items as sale lines, with the items' total. A line is the local product (a
     * product no longer stored is made from the item's name and price) at the item's quantity;
     * with keepOrderAmounts, or once the order is paid (it has pay infos), it costs what the order
     * says (the item's total), otherwise its sell price times the quantity.
     */
    public Pair<BigDecimal, List<Product>> convertOrderItems(List<SyncSelfServiceOrderItem> items,
                                                             List<SyncSelfServiceOrderPayInfo> payInfos, boolean keepOrderAmounts) {
        boolean orderAmounts = keepOrderAmounts || (payInfos != null && !payInfos.isEmpty());
        BigDecimal total = BigDecimal.ZERO;
        List<Product> products = new ArrayList<>(items.size());
        for (SyncSelfServiceOrderItem item : items) {
            SdkProduct sdkProduct = ProductDao.getInstance().queryProduct("uid=?", new String[]{String.valueOf(item.getProductUid())});
            if (sdkProduct == null) {
                sdkProduct = new SdkProduct(item.getProductUid());
                sdkProduct.setName(item.getProductName());
                sdkProduct.setSellPrice(item.getSellPrice());
                sdkProduct.setShelfLife(0);
            }
            BigDecimal qty = item.getProductQuantity() == null ? BigDecimal.ZERO : item.getProductQuantity();
            Product product = new Product(sdkProduct, qty);
            BigDecimal sellPrice = sdkProduct.getSellPrice() == null ? BigDecimal.ZERO : sdkProduct.getSellPrice();
            BigDecimal amount = orderAmounts && item.getTotalAmount() != null ? item.getTotalAmount() : sellPrice.multiply(qty);
            product.setAmount(amount);
            product.setOriginalAmount(amount);
            product.setRemarks(item.getComment());
            product.setHangItemUid(DecimalUtil.nextUid());
            products.add(product);
            total = total.add(amount);
        }
        return new Pair<>(total, products);
    }

    /**
     * The sale the lines make for the order's table: lines, member, table, the order and its
     * payments, people; priced as the order priced them (the lines keep their amounts; the
     * calculation adds the member's points, tax and service fee). The total is that of all the lines:
     * the items' total (itemsTotal) and the lines added to them (seat and service fees).
     */
    public SellingData createSellingData(List<Product> products, SdkCustomer customer, BigDecimal itemsTotal,
                                         List<SdkRestaurantTable> tables, SyncSelfServiceOrder order,
                                         List<SyncSelfServiceOrderPayInfo> payInfos) {
        SellingData sellingData = new SellingData();
        sellingData.products = products;
        sellingData.customer = customer;
        sellingData.tables = tables;
        sellingData.selfServiceOrder = order;
        sellingData.selfServicePayInfos = payInfos;
        sellingData.peopleCount = order.getPeopleNum();
        sellingData.remark = order.getComment();
        sellingData.discountResult = DiscountCalculator.getInstance(3).calculate(products, customer, false);
        sellingData.totalAmount = sellingData.discountResult.getTotalAmountWithoutPassDiscount();
        return sellingData;
    }

    /**
     * Settles a paid queue-mode order as a sale: a ticket (sn from the generator, the logged-in
     * cashier, the member) with one item per line and the order's payments; it is stored with its
     * stock taken, counted in the shift as an online order (by the order number) and its receipt
     * printed. The ticket carries no web order number: the order is not a stored takeout order.
     */
    public Ticket settleQueueOrder(SellingData sellingData, SyncSelfServiceOrder order, List<SyncSelfServiceOrderPayInfo> payInfos) {
        List<SdkTicketPayment> payments = new ArrayList<>();
        for (SyncSelfServiceOrderPayInfo payInfo : payInfos) {
            SdkTicketPayment payment = new SdkTicketPayment();
            payment.setPayMethodCode(payInfo.getPayMethodCode());
            payment.setPayMethod(payInfo.getPayMethodName());
            payment.setName(payInfo.getPayMethodName());
            payment.setAmount(payInfo.getPayAmount());
            payment.setLocalOrderNo(payInfo.getLocalOrderNo());
            payment.setExternalOrderNo(payInfo.getExtendOrderNo());
            payments.add(payment);
        }
        BigDecimal total = sellingData.totalAmount == null ? BigDecimal.ZERO : sellingData.totalAmount;
        // Without a member the ticket carries the placeholder customer (uid 0), as web-order tickets do.
        SdkCustomer customer = sellingData.customer;
        if (customer == null) {
            customer = new SdkCustomer(0);
            customer.setCreatedDate("1970-01-01 00:00:00");
        }
        SdkTicket sdkTicket = new SdkTicket(DecimalUtil.nextUid(),
                AppState.cashierData == null ? null : AppState.cashierData.getLoginCashier(), customer, null,
                TicketSnGenerator.generate(false, "ZIYING_QUEUE", order.getOrderNo()), DateUtil.getDateTimeStr(), total,
                BigDecimal.ZERO, new BigDecimal(100), BigDecimal.ZERO, payments.isEmpty() ? null : payments.get(0).getPayMethod(),
                0, 0, 0, null, null);
        Ticket ticket = new Ticket(sdkTicket, total, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, 0, 0);
        ticket.setSdkTicketpayments(payments);
        List<SdkTicketItem> items = new ArrayList<>(sellingData.products.size());
        BigDecimal profit = BigDecimal.ZERO;
        for (Product product : sellingData.products) {
            SdkProduct sdkProduct = product.getSdkProduct();
            BigDecimal buyPrice = sdkProduct.getBuyPrice() == null ? BigDecimal.ZERO : sdkProduct.getBuyPrice();
            BigDecimal itemProfit = product.getAmount().subtract(buyPrice.multiply(product.getQty()));
            SdkTicketItem item = new SdkTicketItem(DecimalUtil.nextUid(), sdkTicket, null, sdkProduct, null, sdkProduct.getName(),
                    buyPrice, sdkProduct.getSellPrice(), sdkProduct.getCustomerPrice(), product.getQty(), new BigDecimal(100),
                    new BigDecimal(100), product.getAmount(), itemProfit, sdkProduct.getIsCustomerDiscount(),
                    sdkProduct.getAttribute1(), sdkProduct.getAttribute2());
            item.setRemarks(product.getRemarks());
            items.add(item);
            profit = profit.add(itemProfit);
        }
        sdkTicket.setTotalProfit(profit);
        if (!TicketHelper.saveTicket(ticket, items, null)) {
            return null;
        }
        TicketHelper.updateTicketItemStock(items, true);
        if (AppState.cashierData != null) {
            AppState.cashierData.saveReceiptData(false, false, total, payments, order.getOrderNo(), sdkTicket.getTaxFee(),
                    sdkTicket.getServiceFee(), sellingData.products, sdkTicket.getUid(), "ZIYING_QUEUE", BigDecimal.ZERO, BigDecimal.ZERO);
        }
        if (EventBusHolder.printQueue != null) {
            EventBusHolder.printQueue.addJob(new TicketPrintBuilder(ticket, sellingData.products, 0, null));
        }
        return ticket;
    }
}
