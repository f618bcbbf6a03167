package cn.leapad.valririo.checkout.data.android.dao;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/** SQL helpers of the promotion queries. */
public class PromotionDao {

    /** "?,?,?" with one mark per uid, and the uids as the arguments bound to them. */
    public static Pair<String, List<String>> getQuestionMarkAndPars(List<Long> uids) {
        StringBuilder marks = new StringBuilder();
        List<String> args = new ArrayList<>();
        for (Long uid : uids) {
            marks.append(marks.length() == 0 ? "?" : ",?");
            args.add(String.valueOf(uid));
        }
        return new Pair<>(marks.toString(), args);
    }
}
