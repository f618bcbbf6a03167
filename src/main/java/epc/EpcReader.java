package epc;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** What an attached RFID reader has read during the current sale: the tag codes (EPCs) seen. */
public class EpcReader {

    private final Set<String> readEpcs = new LinkedHashSet<>();

    public synchronized List<String> getReadEpcs() {
        return new ArrayList<>(readEpcs);
    }

    /** Of these EPCs, the ones the reader has seen. */
    public synchronized List<String> filterRead(List<String> epcs) {
        List<String> seen = new ArrayList<>();
        if (epcs != null) {
            for (String epc : epcs) {
                if (readEpcs.contains(epc)) {
                    seen.add(epc);
                }
            }
        }
        return seen;
    }
}
