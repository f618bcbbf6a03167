/*
 * Shows one print record's text and can send it to the printer again. The reprint walks the print
 * queue's printers and builds each one's device-info string in the same format the record's
 * footnote holds. The first printer whose string matches gets a retry job with the record's text,
 * and the dialog closes. With no queue or no match, a toast appears and the dialog stays open.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;

import app.config.EventBusHolder;
import app.print.productsale.Printer;
import printsdk.PrintQueue;
import cn.valririo.www.hardware.printer.oject.PrintConfig;
import cn.valririo.www.hardware.printer.oject.PrinterJobReceipt;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * One print history record (PrintHistoryDao's row as PrintConfig): the printed text, and a reprint of
 * it on the printer the record names (its device info, as the print queue writes it).
 */
public class PrintHistoryDetailDialogFragment extends BaseDialogFragment {

    /**
     * Set only by newInstance and not kept in the arguments, so a recreated fragment has none.
     */
    private PrintConfig record;

    public static PrintHistoryDetailDialogFragment newInstance(PrintConfig record) {
        PrintHistoryDetailDialogFragment fragment = new PrintHistoryDetailDialogFragment();
        fragment.record = record;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        // Without a record, the dialog is dismissed and an empty dialog is returned.
        if (record == null) {
            dismissAllowingStateLoss();
            return dialog;
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_print_history_detail, null, false);
        ((TextView) view.findViewById(R.id.print_data_tv)).setText(record.getSubtitle());
        view.findViewById(R.id.cancel_btn).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.reprint_btn).setOnClickListener(v -> reprint());
        dialog.setContentView(view);
        return dialog;
    }

    private void reprint() {
        if (EventBusHolder.printQueue != null) {
            for (Printer printer : EventBusHolder.printQueue.getPrinters()) {
                // A record with copies equal to 3 is matched by kitchen device info; any other is
                // matched by show name and name joined by a space, such as "Bar P1".
                String deviceInfo = record.getCopies() == 3 ? PrintQueue.kitchenDeviceInfo(printer) : printer.getShowName() + " " + printer.getName();
                if (deviceInfo.equals(record.getFootnote())) {
                    // The job's single text entry is the record's subtitle, the same text the
                    // dialog shows.
                    PrinterJobReceipt job = new PrinterJobReceipt(null, Collections.singletonList(record.getSubtitle()));
                    job.setRetryPrint(true);
                    EventBusHolder.printQueue.addJob(job, printer);
                    dismissAllowingStateLoss();
                    return;
                }
            }
        }
        // Reached when there is no print queue or no printer's string equals the footnote.
        Toast.makeText(requireContext(), R.string.print_history_no_printer, Toast.LENGTH_SHORT).show();
    }
}
