package app.db;

import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.PrintDayNo;

import java.util.ArrayList;

/**
 * The day numbers given to printed orders (table printDayNo), by ticket uid, web order number,
 * hang receipt uid and the day they were given on.
 */
public class PrintDayNoDao extends JsonRowDao<PrintDayNo> {

    public static final PrintDayNoDao instance = new PrintDayNoDao();

    private PrintDayNoDao() {
        super("printDayNo", PrintDayNo.class, "ticketUid", "webOrderNo", "hangReceiptUid", "day");
    }

    @Override
    protected Object[] keysOf(PrintDayNo item) {
        return new Object[]{item.getTicketUid(), item.getWebOrderNo(), item.getHangReceiptUid(), DateUtil.getDateStr()};
    }

    /** The numbers stored for the same ticket, web order or hang receipt (each when set). */
    public ArrayList<PrintDayNo> findDayNos(PrintDayNo dayNo) {
        java.util.List<String> where = new java.util.ArrayList<>();
        java.util.List<String> args = new java.util.ArrayList<>();
        if (dayNo.getTicketUid() != 0) {
            where.add("ticketUid=?");
            args.add(String.valueOf(dayNo.getTicketUid()));
        }
        if (dayNo.getWebOrderNo() != null && !dayNo.getWebOrderNo().isEmpty()) {
            where.add("webOrderNo=?");
            args.add(dayNo.getWebOrderNo());
        }
        if (dayNo.getHangReceiptUid() != 0) {
            where.add("hangReceiptUid=?");
            args.add(String.valueOf(dayNo.getHangReceiptUid()));
        }
        if (where.isEmpty()) {
            return new ArrayList<>();
        }
        return query(String.join(" OR ", where), args.toArray(new String[0]));
    }

    public long saveDayNo(PrintDayNo dayNo) {
        return insert(dayNo);
    }

    /** How many numbers were given today. */
    public int countToday() {
        return DbHelper.count(tableName, "day=?", new String[]{DateUtil.getDateStr()});
    }
}
