package print;

/**
 * One routing rule: a printer takes jobs of {@code jobClass} sent to {@code uid} (0 = not sent to a
 * particular printer).
 */
public class PrintJobEntry {

    private final Class<?> jobClass;
    private final long uid;

    public PrintJobEntry(Class<?> jobClass, long uid) {
        this.jobClass = jobClass;
        this.uid = uid;
    }

    /**
     * A rule for the print job of this name (a class of the oject package): its class when that job
     * is part of the build; none otherwise, so no job matches the rule.
     */
    public PrintJobEntry(String jobName, long uid) {
        this(jobClass(jobName), uid);
    }

    private static Class<?> jobClass(String jobName) {
        try {
            return Class.forName("cn.valririo.www.hardware.printer.oject." + jobName);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public Class<?> getJobClass() {
        return jobClass;
    }

    public long getUid() {
        return uid;
    }
}
