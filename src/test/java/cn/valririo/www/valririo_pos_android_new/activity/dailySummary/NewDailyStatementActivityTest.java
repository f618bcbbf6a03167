/*
 * Checks the daily statement by type from end to end. A background upload posts three of today's
 * tickets to a cloud server started from a seed. The activity then queries that day, and its list
 * is read back row by row. Committing prints on a receipt printer added to the print queue and
 * records one commit on the server. The server, the signed-in user, the print queue and the
 * templates are shared static state set here, and stop() resets part of it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.dailySummary;

import static cn.valririo.www.valririo_pos_android_new.activity.product.ProductAddActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.ApiConfig;
import app.config.AppState;
import app.config.CurrencyConfig;
import app.config.EventBusHolder;
import app.config.GlobalConfig;
import cloud.CloudServer;
import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUser;
import print.standin.ReceiptPrinterStandIn;
import sync.OrderUploader;

/** The daily statement by type: today's uploaded tickets summed by the cloud, shown by group, committed and printed. */
@RunWith(RobolectricTestRunner.class)
public class NewDailyStatementActivityTest {
    /**
     * Cloud server started inside the test; stop() shuts it down after each run.
     */
    private CloudServer server;

    @After
    public void stop() {
        server.stop();
        // Clears the templates the test installs, so the statement template does not stay set for
        // later test classes.
        GlobalConfig.printTemplates = null;
    }

    /**
     * Dates the ticket today at 00:00:01, just inside a statement window that opens at 00:00. The
     * ticket carries one payment of the full amount, its sn is "T" plus the uid, and refund is
     * passed through unchanged, with 1 marking the return ticket below.
     */
    private static SdkTicketAdd ticket(long uid, int refund, String amount, String payMethod) {
        SdkTicketAdd ticket = new SdkTicketAdd();
        ticket.setUid(uid);
        ticket.setSn("T" + uid);
        ticket.setRefund(refund);
        ticket.setDatetime(DateUtil.getDateStr() + " 00:00:01");
        ticket.setTotalAmount(new BigDecimal(amount));
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setPayMethod(payMethod);
        payment.setAmount(new BigDecimal(amount));
        ticket.setSdkTicketpayments(Arrays.asList(payment));
        return ticket;
    }

    /**
     * Binds every adapter position into a freshly created holder and reads its texts. Group header
     * rows have no qty_tv and come out as the name alone. Other rows come out as "name qty
     * amount", e.g. "现金 2单 " plus the currency symbol and "25.00".
     */
    private static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView qty = holder.itemView.findViewById(R.id.qty_tv);
            TextView amount = holder.itemView.findViewById(R.id.amount_tv);
            rows.add(((TextView) holder.itemView.findViewById(R.id.name_tv)).getText()
                    + (qty == null ? "" : " " + qty.getText() + " " + amount.getText()));
        }
        return rows;
    }

    @Test
    public void todaysTicketsShownByGroupThenCommittedAndPrinted() throws Exception {
        server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        ApiConfig.setServer(server.getUrl());
        ApiConfig.setAccount("demo");
        AppState.sdkUser = JsonUtil.getGson().fromJson("{account:'demo',userId:1001,company:'示例烘焙店'}", SdkUser.class);
        // With the queue dropped first, the addPrinter call just below depends on refreshConfig
        // having set a queue again.
        EventBusHolder.printQueue = null;
        ((ManagerApp) RuntimeEnvironment.getApplication()).refreshConfig();
        ReceiptPrinterStandIn receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
        EventBusHolder.printQueue.addPrinter(receipt);
        GlobalConfig.printTemplates = Arrays.asList(JsonUtil.getGson().fromJson("{templateType:13,templateSize:0,metaData:'',"
                + "jsonData:'#{店名} #{日结单号}\\n#item-收款统计\\n#{项目} #{数量} #{金额}\\n#item\\n'}", SyncClientPrintTemplate.class));
        // the till's upload sends today's tickets to the cloud (off the main thread, as its timer does)
        Thread upload = new Thread(() -> OrderUploader.upload(Arrays.asList(ticket(9101, 0, "30", "现金"),
                ticket(9102, 0, "12.5", "储值卡"), ticket(9103, 1, "-5", "现金"))));
        upload.start();
        // The statement must only be queried once the cloud holds all three tickets, so the test
        // waits for the thread to end.
        await(() -> !upload.isAlive());

        NewDailyStatementActivity activity = Robolectric.setupActivity(NewDailyStatementActivity.class);
        // Before any search the start time already shows today at 00:00.
        assertEquals(DateUtil.getDateStr() + " 00:00", ((TextView) activity.findViewById(R.id.start_time_tv)).getText().toString());
        activity.findViewById(R.id.search_btn).performClick();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The search answers asynchronously, so the list is polled until rows appear.
        await(() -> list.getAdapter().getItemCount() > 0);

        String c = CurrencyConfig.symbol;
        // Worked sums: sales are the 30 and 12.5 tickets, 2 tickets for 42.50, and the refund
        // ticket is 1 for -5.00, together 37.50. By payment, cash is 30 + (-5) = 25.00 over 2
        // tickets and stored value is 12.50 over 1, again 37.50.
        assertEquals(Arrays.asList("销售统计", "销售 2单 " + c + "42.50", "退货 1单 " + c + "-5.00", "合计 3单 " + c + "37.50",
                "收款统计", "现金 2单 " + c + "25.00", "储值卡 1单 " + c + "12.50", "合计 3单 " + c + "37.50"), rows(list));

        activity.findViewById(R.id.commit_btn).performClick();
        // The stored-value row is the last row the template repeats, so waiting for it waits for
        // the whole slip.
        await(() -> receipt.getText().contains("储值卡"));
        // The header is the signed-in user's company followed by a statement number that starts
        // with DH.
        assertTrue(receipt.getText(), receipt.getText().startsWith("示例烘焙店 DH"));
        // Printed amounts carry no currency symbol, unlike the rows on screen.
        assertTrue(receipt.getText(), receipt.getText().contains("现金 2单 25.00"));
        // Committing also leaves exactly one record in the server's commit table.
        assertEquals(1, server.table("dailyCashierSummaryCommits").size());
    }
}
