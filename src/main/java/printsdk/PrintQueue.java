package printsdk;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import app.print.productsale.AbstractPrinter;
import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import cn.valririo.www.hardware.printer.oject.BasePrinter;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkUserPrinter;
import cn.valririo.www.hardware.printer.oject.PrintConfig;
import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.SdkPrinterJob;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.hardware.printer.oject.TestPrinter;
import cn.valririo.www.hardware.printer.oject.TestPrinter2;
import print.NetLabelPrinter;
import print.NetTicketPrinter;
import print.PrintJobEntry;

/**
 * The print queue: takes print jobs, asks the app's routing ({@link #getJobTypes}) which of the
 * registered printers take each one, lays the job out for each of them (prepare, toPrintStrings)
 * and sends the lines to the device. Jobs run one after another on the queue's own thread.
 * A printed job leaves a history row; a job a printer fails to print is stored (printerJob) and
 * reported with a PrintEvent, and {@link #reprint} prints it again on that printer.
 * The app installs the static hooks (storage, eventCallback, logger).
 */
public abstract class PrintQueue {

    public static PrintStorage storage;
    public static PrintEventCallback eventCallback;
    public static PrintLogger logger;
    public static PrintFileHelper fileHelper;
    public static PrintBitmapEncoder bitmapEncoder;
    public static BarcodeProvider barcodeProvider;

    private static final AtomicLong LAST_UID = new AtomicLong();

    private final List<Printer> printers = new CopyOnWriteArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "print-queue");
        t.setDaemon(true);
        return t;
    });
    /** Stored row of each job on each printer (by name) it failed on, deleted when a reprint there succeeds. */
    private final Map<BasePrinter, Map<String, SdkPrinterJob>> failedJobsOnPrinters = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * The routing rules of one printer: which job classes (sent to which printer uid) it takes.
     * {@code targetUid} is the printer's target uid, {@code device} its kind.
     */
    public abstract List<PrintJobEntry> getJobTypes(Printer printer, long targetUid, int device);

    /** Routing of a cloud printer by its kind (printerType 0 receipt, 1/2 label). */
    public abstract List<PrintJobEntry> getJobTypesByKind(int printerType, int printKind, int device, long targetUid);

    /** Text as the store prints it (e.g. traditional characters). */
    public abstract String convertText(String str);

    /** Paper width setting of printer uid. */
    public abstract int getPaperWidth(long uid);

    /** The BLE label printers stored for a target printer. */
    public abstract ArrayList<BleDeviceExt> getBleDevices(long targetUid, boolean printerType3);

    public abstract void saveBleDevice(BleDeviceExt bleDeviceExt);

    /** The receipt header lines (store name ...) laid out for a printer. */
    public abstract ArrayList<String> getTicketHeader(PrintUtil printUtil);

    /** The receipt footer lines (address, phone, message); the address only on tickets. */
    public abstract ArrayList<String> getTicketFooter(PrintUtil printUtil, boolean isTicket);

    public void addPrinter(Printer printer) {
        if (!printers.contains(printer)) {
            printers.add(printer);
            if (printer instanceof AbstractPrinter) {
                ((AbstractPrinter) printer).initPrinter();
            }
        }
    }

    public void removePrinter(Printer printer) {
        if (printers.remove(printer) && printer instanceof AbstractPrinter) {
            ((AbstractPrinter) printer).shutdown();
        }
    }

    /** Drops the registered printer at the Bluetooth device's address and its connection. */
    public void disconnect(BleDeviceExt device) {
        for (Printer printer : printers) {
            if (printer.getName().equals(device.getMacAddress())) {
                removePrinter(printer);
            }
        }
    }

    public List<Printer> getPrinters() {
        return new ArrayList<>(printers);
    }

    /** Whether a registered printer takes jobs of this class sent to printer uid {@code uid}. */
    public boolean hasPrinter(Class<?> jobClass, long uid) {
        for (Printer printer : getPrinters()) {
            List<PrintJobEntry> entries = getJobTypes(printer, printer.getTargetUid(), printer.getDevice());
            if (entries != null) {
                for (PrintJobEntry entry : entries) {
                    if (entry.getJobClass() == jobClass && entry.getUid() == uid) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Submits a job to every printer that takes it. */
    public void addJob(BasePrinter job) {
        addJob(job, job.getIndex());
    }

    /** Submits a job sent to printer uid {@code index}. */
    public void addJob(BasePrinter job, long index) {
        job.setIndex(index);
        job.setStatus(0);
        worker.execute(() -> {
            try {
                job.prepare();
                for (Printer printer : printers) {
                    if (takes(printer, job, index)) {
                        printOn(printer, job);
                    }
                }
            } catch (RuntimeException e) {
                job.setStatus(4);
                log(true, "print job ", job.getClass().getSimpleName(), " failed: ", e);
            }
        });
    }

    /**
     * Prints a test page on the printer at address {@code ip}: a label test for type 1, a receipt
     * test for type 0. A registered printer named by that address prints it; otherwise the network
     * printer at ip (port 9100), which is not registered.
     */
    public void printTest(String ip, int type) {
        boolean registered = false;
        for (Printer printer : printers) {
            if (ip.equals(printer.getName())) {
                registered = true;
                BasePrinter page = type == 1 ? new TestPrinter() : new TestPrinter2();
                page.setIndex(printer.getIndex());
                worker.execute(() -> printOn(printer, page));
            }
        }
        if (!registered) {
            Printer printer = type == 1 ? new NetLabelPrinter(ip, 9100) : new NetTicketPrinter(ip, 9100, 0, 32);
            BasePrinter page = type == 1 ? new TestPrinter() : new TestPrinter2();
            worker.execute(() -> printOn(printer, page));
        }
    }

    /** Prints a job on one printer, without routing (a device's own test page). */
    public void addJob(BasePrinter job, Printer printer) {
        worker.execute(() -> printOn(printer, job));
    }

    /** Prints a failed job again on the printer with index {@code index} (the one it failed on). */
    public void reprint(BasePrinter job, long index) {
        job.setIndex(index);
        worker.execute(() -> {
            for (Printer printer : printers) {
                if (printer.getIndex() == index) {
                    printOn(printer, job);
                }
            }
        });
    }

    private boolean takes(Printer printer, BasePrinter job, long index) {
        List<PrintJobEntry> entries = getJobTypes(printer, printer.getTargetUid(), printer.getDevice());
        if (entries == null) {
            return false;
        }
        for (PrintJobEntry entry : entries) {
            if (entry.getJobClass() == job.getClass() && entry.getUid() == index) {
                return true;
            }
        }
        return false;
    }

    private static long newUid() {
        long now = System.currentTimeMillis();
        return LAST_UID.updateAndGet(last -> Math.max(last + 1, now));
    }

    /** A kitchen printer as the print history reads it: a LocalUserPrinter (its ip and user printer name) as JSON. */
    public static String kitchenDeviceInfo(Printer printer) {
        LocalUserPrinter localUserPrinter = new LocalUserPrinter();
        localUserPrinter.setIp(printer.getName());
        localUserPrinter.setUserPrinter(new SdkUserPrinter());
        localUserPrinter.getUserPrinter().setName(printer.getShowName());
        return JsonUtil.gson().toJson(localUserPrinter);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private void printOn(Printer printer, BasePrinter job) {
        job.printer = printer;
        job.printUtil = new PrintUtil(printer);
        job.setMaxLineLen(printer.getLineWidth());
        job.setStatus(1);
        List<String> lines = job.toPrintStrings(printer);
        if (lines == null && !job.isNeedOpenDrawer()) {
            // nothing to print
            job.setStatus(3);
            return;
        }
        if (lines == null) {
            lines = new ArrayList<>();
        }
        List<String> converted = new ArrayList<>(lines.size());
        for (String line : lines) {
            converted.add(line == null ? null : convertText(line));
        }
        lines = converted;
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            text.append(line);
        }
        PrintConfig record = new PrintConfig();
        record.setTimestamp(newUid());
        // the kind the print history shows: 2 price label, 3 kitchen (its device as a LocalUserPrinter), 1 receipt
        int kind = printer.getDevice() == 4 ? 2 : printer.getDevice() == 1 || printer.getDevice() == 3 ? 3 : 1;
        record.setCopies(kind);
        record.setTitle(now());
        record.setSubtitle(text.toString());
        record.setFooter(job.getPrintAbstract());
        record.setFootnote(kind == 3 ? kitchenDeviceInfo(printer) : printer.getShowName() + " " + printer.getName());
        record.setWidth(job.isRetryPrint() ? 1 : 0);
        // history states as the print history screen reads them: 1 printing, 4 retrying, 2 printed, else failed
        record.setHeight(job.isRetryPrint() ? 4 : 1);
        if (storage != null) {
            storage.addPrintRecord(record);
        }
        job.setStatus(2);
        try {
            for (int i = 0; i < Math.max(job.getPrintTimes(), 1); i++) {
                printer.print(lines, job.isNeedOpenDrawer() && i == 0, job.isAutoCut() && !lines.isEmpty());
            }
            if (job.isNeedOpenDrawer() && eventCallback != null && eventCallback.hasCashBox()) {
                eventCallback.openDrawer();
            }
            record.setHeight(2);
            record.setHeader("success");
            Map<String, SdkPrinterJob> failedOn = failedJobsOnPrinters.get(job);
            SdkPrinterJob failed = failedOn == null ? null : failedOn.remove(printer.getName());
            if (failed != null && storage != null) {
                storage.deleteJob(failed);
            }
        } catch (IOException | RuntimeException e) {
            job.setIndex(printer.getIndex());
            record.setHeight(3);
            record.setHeader(String.valueOf(e.getMessage()));
            log(true, "print on ", printer.getName(), " failed: ", e);
            Map<String, SdkPrinterJob> failedOn = failedJobsOnPrinters.computeIfAbsent(job, k -> new HashMap<>());
            SdkPrinterJob saved = failedOn.get(printer.getName());
            if (saved == null) {
                saved = new SdkPrinterJob();
                saved.setUid(newUid());
                saved.setDatetime(record.getTitle());
                saved.setJob(lines);
                saved.setPrinterName(printer.getName());
                saved.setClazz(job.getClass().getName());
                saved.setIndex(printer.getIndex());
                saved.setStatus(4);
                failedOn.put(printer.getName(), saved);
                if (storage != null) {
                    storage.saveJob(saved);
                }
            }
        }
        if (storage != null) {
            storage.updatePrintResult(record);
        }
        // the status is set last: who waits for it finds the job stored and reported
        postEvent(printer, job, record.getHeight() == 2 ? 3 : 4, record.getHeader());
        job.setStatus(record.getHeight() == 2 ? 3 : 4);
    }

    private void postEvent(Printer printer, BasePrinter job, int status, String result) {
        if (eventCallback == null) {
            return;
        }
        PrintEvent event = new PrintEvent();
        event.setType(status == 4 ? 1 : 0);
        event.setStatus(status);
        event.setPrintJob(job);
        event.setClazz(job.getClass());
        event.setUid(job.getUid());
        event.setQty(job.cnt);
        if (status == 4) {
            event.setPrintErrorMsg(printer.getShowName() + "打印失败: " + result);
        }
        eventCallback.post(event);
    }

    private static void log(boolean error, Object... obj) {
        if (logger == null) {
            return;
        }
        if (error) {
            logger.error(obj);
        } else {
            logger.info(obj);
        }
    }
}
