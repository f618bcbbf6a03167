/*
 * Stand-in for the link from a client till (device role other than 0) to the store's main till,
 * which holds the hung orders: HangReceiptManager sends its hang jobs (hang, split, combine, item
 * changes) through it. This machine has no main till on its network: each job is logged and kept
 * in the order sent (sentJobs), as the main till would receive it.
 */
package service;

import cn.valririo.www.mo.HangJob;
import logging.AppLog;

import java.util.ArrayList;
import java.util.List;

public class HangJobSender {

    public static final List<HangJob> sentJobs = new ArrayList<>();

    public static synchronized void send(HangJob hangJob) {
        AppLog.info("HangJobSender send " + hangJob.getClass().getSimpleName());
        sentJobs.add(hangJob);
    }
}
