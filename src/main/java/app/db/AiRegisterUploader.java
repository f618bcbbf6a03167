package app.db;

import java.util.ArrayList;
import java.util.List;

/** Splits the keys of bulk deletes into chunks SQLite can bind in one statement. */
public class AiRegisterUploader {
    /** The cloud's answer when the same registration (or hang) was already sent. */
    public static final String REPEAT_MSG = "重复提交";


    /** Most bind arguments one chunk holds (SQLite binds at most 999 per statement). */
    private static final int CHUNK = 500;

    /** The list in consecutive chunks of at most CHUNK items; empty for an empty list. */
    public static <T> List<List<T>> partition(List<T> list) {
        List<List<T>> chunks = new ArrayList<>();
        for (int i = 0; i < list.size(); i += CHUNK) {
            chunks.add(new ArrayList<>(list.subList(i, Math.min(list.size(), i + CHUNK))));
        }
        return chunks;
    }
}
