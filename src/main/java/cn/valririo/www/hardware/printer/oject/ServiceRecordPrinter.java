/*
 * Builds a customer service record printout from one ServiceProject. The output has a title, the
 * current print time, an optional next-visit time, the project title, an optional remark, and then
 * each item's type name with its content. Each call rebinds the printer and creates a fresh
 * PrintUtil before building the lines.
 */
package cn.valririo.www.hardware.printer.oject;

import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.ServiceProject;
import cn.valririo.www.vo.ServiceProjectItem;

import java.util.ArrayList;
import java.util.List;

public class ServiceRecordPrinter extends BasePrinter {

    private ServiceProject serviceProject;

    public ServiceRecordPrinter(ServiceProject serviceProject) {
        this.serviceProject = serviceProject;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);

        List<String> prints = new ArrayList<>();

        prints.addAll(printUtil.titleLines(getResourceString(R.string.customer_serve_record)));

        // The time printed is the moment of the call, not a time stored on the project.
        prints.add(getResourceString(R.string.print_time) + ": " + DateUtil.getDateTimeStr() + printer.lineEnd);

        String nextconsumptiontime = serviceProject.getNextconsumptiontime();
        String remark = serviceProject.getRemark();
        // The next-visit line is skipped only for null. An empty string still prints the label
        // with no value.
        if(nextconsumptiontime!=null){
            prints.add(getResourceString(R.string.time_of_next_return_visit) + ": " + nextconsumptiontime + printer.lineEnd);
        }

        String title = serviceProject.getTitle();
        // This label entry has no line end, unlike the surrounding entries, and the title follows
        // as a separate entry.
        prints.add(getResourceString(R.string.nursing_project) + ": ");
        prints.add(title + printer.lineEnd);

        // The remark label and text are added as two entries, and only for a non-null remark.
        if(remark!=null){
            prints.add(getResourceString(R.string.remark) + ": " + printer.lineEnd);
            prints.add(remark + printer.lineEnd);
        }

        List<ServiceProjectItem> items = serviceProject.getItems();
        if (ListUtil.isNotEmpty(items)) {
            for (ServiceProjectItem item : items) {
                // Items with null service content are skipped entirely, type name included.
                if (item.getServiceContent()!= null) {
                    prints.add(item.getServiceProjectTypeName() + ":" + printer.lineEnd);
                    prints.add(item.getServiceContent() + printer.lineEnd);

                }
            }
        }

        return prints;
    }


}
