/*
 * A single query walks the cashier's ticket lines. For each category it fills two maps keyed by
 * categoryUid, one with the distinct ticket numbers and one with the summed quantity and amount. A
 * second pass looks up each category and its tickets' payments and builds the entries. The
 * category is replaced by an empty SdkCategory when the lookup finds none. Payments are queried
 * once per distinct ticket per category.
 */
package report;

import android.database.Cursor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.db.CategoryDao;
import app.db.DbHelper;
import app.db.PaymentDao;
import cn.valririo.www.mo.CategorySaleStatistics;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkTicketPayment;

/**
 * The shift report's category block: what a cashier sold since signing in, by product category,
 * from the local tickets.
 */
public class CategorySaleReport {

    /**
     * One entry per category of the cashier's ticket lines dated from loginDatetime on (in the
     * order the categories first appear): tickets, quantity and amount of its lines, and the
     * payments of those tickets summed by pay method.
     */
    public static List<CategorySaleStatistics> queryCategorySales(String loginDatetime, SdkCashier cashier) {
        // A set per category, so a ticket with three lines in one category still counts as one
        // ticket.
        Map<Long, Set<String>> ticketSns = new LinkedHashMap<>();
        // Index 0 holds the summed quantity and index 1 the summed amount.
        Map<Long, BigDecimal[]> sums = new LinkedHashMap<>();
        // The LEFT JOIN keeps lines whose product row is gone. The ORDER BY on the line id gives
        // the first-appearance order that the linked maps preserve.
        Cursor cursor = DbHelper.getDatabase().rawQuery("SELECT product.categoryUid, ticket.sn, ticketitem.quantity, ticketitem.totalAmount"
                + " FROM ticketitem JOIN ticket ON ticket.uid=ticketitem.ticketUid LEFT JOIN product ON product.uid=ticketitem.productUid"
                + " WHERE ticket.cashierUid=? AND ticket.datetime>=? ORDER BY ticketitem.id",
                new String[]{String.valueOf(cashier.getUid()), loginDatetime});
        try {
            while (cursor.moveToNext()) {
                long categoryUid = cursor.getLong(0);
                // Both maps get a category's entry together on its first line, so they always
                // share keys; the second pass relies on this when it reads ticketSns for every key
                // of sums.
                if (!sums.containsKey(categoryUid)) {
                    sums.put(categoryUid, new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
                    ticketSns.put(categoryUid, new LinkedHashSet<>());
                }
                ticketSns.get(categoryUid).add(cursor.getString(1));
                BigDecimal[] sum = sums.get(categoryUid);
                // For example, lines of quantity 2 and 1 with amounts 10.00 and 5.00 in one
                // category leave the sum as {3, 15.00}.
                sum[0] = sum[0].add(decimal(cursor.getString(2)));
                sum[1] = sum[1].add(decimal(cursor.getString(3)));
            }
        } finally {
            // Closes the cursor even when decimal throws on a column that is not a number.
            cursor.close();
        }

        List<CategorySaleStatistics> result = new ArrayList<>();
        for (Map.Entry<Long, BigDecimal[]> entry : sums.entrySet()) {
            SdkCategory category = CategoryDao.getInstance().queryByUid(entry.getKey());
            if (category == null) {
                category = new SdkCategory();
            }
            Map<String, SdkTicketPayment> byMethod = new LinkedHashMap<>();
            // A ticket with lines in two categories adds its full payments to both categories'
            // totals.
            for (String sn : ticketSns.get(entry.getKey())) {
                for (SdkTicketPayment payment : PaymentDao.getInstance().query("sn=?", new String[]{sn})) {
                    // Totals are keyed by pay method name; the first payment seen for a method
                    // supplies the code.
                    SdkTicketPayment total = byMethod.get(payment.getPayMethod());
                    if (total == null) {
                        total = new SdkTicketPayment();
                        total.setPayMethod(payment.getPayMethod());
                        total.setPayMethodCode(payment.getPayMethodCode());
                        total.setAmount(BigDecimal.ZERO);
                        byMethod.put(payment.getPayMethod(), total);
                    }
                    total.setAmount(total.getAmount().add(payment.getAmount()));
                }
            }
            // The ticket count is the number of distinct ticket numbers seen in this category.
            result.add(new CategorySaleStatistics(category, ticketSns.get(entry.getKey()).size(), entry.getValue()[0],
                    entry.getValue()[1], new ArrayList<>(byMethod.values())));
        }
        return result;
    }

    /**
     * A null or empty column counts as zero; any other text that is not a number throws
     * NumberFormatException.
     */
    private static BigDecimal decimal(String text) {
        return text == null || text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
    }
}
