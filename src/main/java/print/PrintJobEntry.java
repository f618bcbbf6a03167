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

    public Class<?> getJobClass() {
        return jobClass;
    }

    public long getUid() {
        return uid;
    }
}
