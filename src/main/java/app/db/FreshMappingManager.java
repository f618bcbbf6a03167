/*
 * Learns and queries a mapping between detector labels and product barcodes for fresh-goods
 * recognition. The mapping is kept in the aiFreshMappingNew table and mirrored in an in-memory
 * cache. Each time a user picks a product, recordMatch folds the detector's labels and scores into
 * per-barcode running averages, in both the cache and the table. findSimilar then ranks cached
 * barcodes against a new detection by label overlap and squared score distance, and returns null
 * while reloadCacheAsync is rebuilding the cache from the table on a background task.
 * importMappings merges a JSON file into the table by count-weighted averaging, and uploadMappings
 * exports the table as JSON with the same field names and sends it to the AI service.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.JsonReader;
import android.util.JsonWriter;

import ai.sync.AiServiceState;
import settings.StoragePaths;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FileUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.ai.AiFreshMappingNew;
import cn.valririo.www.vo.ai.AiFreshScore;
import cn.valririo.www.vo.ai.SimilarityData;

import com.pospalai.bean.AiFreshTwoResult;
import com.pospalai.bean.response.FreshAiResponse;
import com.tencent.wcdb.database.SQLiteDatabase;

import app.executor.TaskExecutor;
import callback.OperationCallback;
import logging.AppLog;
import logger.AppLogger;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 生鲜AI匹配算法
 */
public class FreshMappingManager {

    /**
     * Created lazily by getInstance, so every caller shares one manager and therefore one cache.
     */
    private static FreshMappingManager instance;
    /**
     * Every query here selects all columns, so the column indexes used throughout (1 detectResult,
     * 2 clickResultName, 3 clickResult, 4 count, 5 updateTime, 6 score) follow the column order in
     * createTable, with id at 0.
     */
    private SQLiteDatabase db;

    /**
     * Keyed first by clickResult (the product barcode), then by detectResult label, each entry
     * holding a hit count and an averaged score; it is null until a reload or the first
     * recordMatch, and reloadCacheAsync replaces it as a whole.
     */
    public ConcurrentHashMap<String, Map<String, AiFreshScore>> keyCache; //新生鲜匹配算法数据
    /**
     * True while a background reload runs; during that time reloadCacheAsync ignores further
     * requests and findSimilar returns null.
     */
    public boolean loading = false;

    // 单例模式
    public static synchronized FreshMappingManager getInstance() {
        // The method is synchronized, so two first callers cannot each build an instance.
        if (instance == null) {
            instance = new FreshMappingManager();
        }
        return instance;
    }

    private FreshMappingManager() {
        db = DbHelper.getDatabase();
    }

    /**
     * The caller must already have moved the cursor to its first row; rows are read until the end,
     * and a null or empty score column leaves the mapping's score at its default.
     */
    private ArrayList<AiFreshMappingNew> readMappings(Cursor cursor) {
        ArrayList<AiFreshMappingNew> array = new ArrayList<>(1);
        while (!cursor.isAfterLast()) {
            String detectResult = cursor.getString(1);
            String clickResultName = cursor.getString(2);
            String clickResult = cursor.getString(3);
            int count = cursor.getInt(4);
            String updateTime = cursor.getString(5);
            String score = cursor.getString(6);
            AiFreshMappingNew mapping = new AiFreshMappingNew();
            mapping.setDetectResult(detectResult);
            mapping.setClickResultName(clickResultName);
            mapping.setClickResult(clickResult);
            mapping.setCount(count);
            mapping.setUpdateTime(updateTime);
            if (StringUtil.isNotEmpty(score)) {
                mapping.setScore(Float.valueOf(score));
            }
            array.add(mapping);
            cursor.moveToNext();
        }
        return array;
    }

    private static void closeQuietly(Closeable closeable) {
        // Null is ignored and an IOException is only printed, so finally blocks can call this on
        // streams that were never opened.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean createTable() {
        // Fetches the database handle again before running the statement.
        db = DbHelper.getDatabase();
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("aiFreshMappingNew (");
        sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("detectResult TEXT,");
        sb.append("clickResultName TEXT,");
        sb.append("clickResult TEXT,");
        sb.append("count INT(11),");
        sb.append("updateTime TEXT,");
        sb.append("score decimal(10,5),");
        // Each (detectResult, clickResult) pair may appear only once, which is why updates and the
        // import lookup match on both columns.
        sb.append("UNIQUE(detectResult,clickResult));");
        db.execSQL(sb.toString());
        return true;
    }

    /**
     * 清空匹配结果
     */
    public synchronized void clearAll() {
        // A null where-clause deletes every row; the cache map is emptied in place rather than
        // replaced.
        db.delete("aiFreshMappingNew", null, null);
        if (keyCache != null) {
            keyCache.clear();
        }
    }

    /**
     * 插入匹配数据
     */
    public synchronized void insertMapping(AiFreshMappingNew mapping) {
        ContentValues values = new ContentValues();
        values.put("detectResult", mapping.getDetectResult());
        values.put("clickResultName", mapping.getClickResultName());
        values.put("clickResult", mapping.getClickResult());
        // updateTime is always set to the current time, and any value already on the mapping is
        // ignored.
        values.put("updateTime", DateUtil.getDateTimeStr());
        values.put("score", mapping.getScore());
        values.put("count", mapping.getCount());
        db.insert("aiFreshMappingNew", null, values);
    }

    /**
     * 更新匹配数据
     */
    public synchronized void updateMapping(AiFreshMappingNew mapping) {
        // Only updateTime, count and score change; the names stay as they were first inserted.
        ContentValues values = new ContentValues();
        values.put("updateTime", DateUtil.getDateTimeStr());
        values.put("count", mapping.getCount());
        values.put("score", mapping.getScore());

        String whereClause = "detectResult=? and clickResult=?";
        String[] whereArgs = {mapping.getDetectResult(), mapping.getClickResult()};
        db.update("aiFreshMappingNew", values, whereClause, whereArgs);
    }

    /**
     * 重新加载匹配记录缓存
     */
    public void reloadCacheAsync() {
        if (loading) {
            return;
        }
        loading = true;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //加载所有匹配的数据
                synchronized (FreshMappingManager.this) {
                    // The assignment runs under the manager's monitor, so it cannot interleave
                    // with recordMatch or clearAll, which lock the same object.
                    keyCache = loadKeyCache();
                }
                int size = 0;
                if (keyCache != null) {
                    size = keyCache.size();
                }
                AppLog.i("dev---->新匹配算法 loadFreshKeyMapping 总量 = " + size);
                // Cleared only after the new map is assigned, so findSimilar resumes against the
                // rebuilt cache.
                loading = false;
            }
        });
    }

    /**
     * 计算欧氏距离的平方
     */
    private static double squaredDistance(List<Float> list1, List<Float> list2) {
        // The loop runs over list1's length; findSimilar adds one entry to each list per detection
        // result, so both lists have the same size. Example: [0.8, 0.1] against [0.7, 0] gives
        // 0.01 + 0.01 = 0.02.
        double sum = 0;
        for (int i = 0; i < list1.size(); i++) {
            sum += Math.pow(list1.get(i) - list2.get(i), 2);
        }
        return sum;
    }

    /**
     * 找出最距离最相似的数据
     */
    public List<SimilarityData> findSimilar(List<AiFreshTwoResult> freshTwoResults) {
        if (loading) {
            // Null here means no answer yet, which differs from the empty list returned when no
            // barcode shares a label.
            return null;
        }
        //记录开始时间
        long time1 = System.currentTimeMillis();
        List<SimilarityData> score100 = new ArrayList<>();
        List<SimilarityData> sameScore = new ArrayList<>();

        // Reused for every cache entry and cleared at the start of each pass.
        List<Float> fresh = new ArrayList<>(3);
        List<Float> mapping = new ArrayList<>(3);
        if (keyCache == null || keyCache.size() <= 0) {
            AppLog.i("dev---->新匹配算法 allKeyMapping = null");
            return null;
        }
        for (Map.Entry<String, Map<String, AiFreshScore>> entry : keyCache.entrySet()) {
            int same = 0;
            fresh.clear();
            mapping.clear();
            String clickResult = entry.getKey();
            Map<String, AiFreshScore> value = entry.getValue();
            //计算两个数组的交集大小
            for (AiFreshTwoResult two : freshTwoResults) {
                fresh.add(two.getScore());
                if (value.containsKey(two.getName())) {
                    same += 1;
                    mapping.add(value.get(two.getName()).getScore());
                } else {
                    mapping.add(0f);
                }
            }
            if (same > 0) {
                //计算交集率数据
                float jaccard = (float) same / freshTwoResults.size();
                AppLog.i("dev---->新匹配算法 jaccard = " + jaccard + " ，交集项:" + same);
                AppLog.i("dev---->新匹配算法 预测项 = " + fresh);
                AppLog.i("dev---->新匹配算法 备选项 = " + mapping);
                double similarity = squaredDistance(fresh, mapping);
                if (jaccard == 1f) {
                    score100.add(new SimilarityData(similarity, clickResult));
                }
                sameScore.add(new SimilarityData(similarity, clickResult));
            }
        }

        // 有交集率100%的数据时，采用这些数据，按距离从小到大排序
        if (ListUtil.isNotEmpty(score100)) {
            // Sorts by ascending distance, so the closest barcode comes first.
            Collections.sort(score100, new Comparator<SimilarityData>() {
                @Override
                public int compare(SimilarityData o1, SimilarityData o2) {
                    if (o1.similarity > o2.similarity) {
                        return 1;
                    } else if (o1.similarity < o2.similarity) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            // Only runs slower than 100 ms are logged.
            long gap = System.currentTimeMillis() - time1;
            if (gap > 100) {
                AppLogger.getInstance().log("匹配耗时：" + gap + "毫秒");
            }
            return score100;
        }

        // 否则采用所有有交集的数据，按距离从小到大排序
        Collections.sort(sameScore, new Comparator<SimilarityData>() {
            @Override
            public int compare(SimilarityData o1, SimilarityData o2) {
                if (o1.similarity > o2.similarity) {
                    return 1;
                } else if (o1.similarity < o2.similarity) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        long gap2 = System.currentTimeMillis() - time1;
        if (gap2 > 100) {
            AppLogger.getInstance().log("匹配耗时：" + gap2 + "毫秒");
        }
        return sameScore;
    }

    /**
     * 加载匹配数据到缓存中
     */
    public ConcurrentHashMap<String, Map<String, AiFreshScore>> loadKeyCache() {
        //加载匹配数据缓存
        long time1 = System.currentTimeMillis();
        // Collects the distinct barcodes and then runs one query per barcode, so load time grows
        // with the number of barcodes.
        ArrayList<String> clickResults = queryClickResults();
        ConcurrentHashMap<String, Map<String, AiFreshScore>> allKeyMapping;
        if (ListUtil.isNotEmpty(clickResults)) {
            allKeyMapping = new ConcurrentHashMap<>();
        } else {
            // An empty or missing result yields null, which findSimilar treats as no cache.
            return null;
        }
        for (String clickResult : clickResults) {
            Cursor cursor = db.query("aiFreshMappingNew", null, "clickResult=?", new String[]{clickResult}, null, null, null, null);
            // 开始重新装载数据
            Map<String, AiFreshScore> score = new HashMap<>();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        String detectResult = cursor.getString(1);
                        int count = cursor.getInt(4);
                        Float aFloat = Float.valueOf(cursor.getString(6));
                        score.put(detectResult,new AiFreshScore(count, aFloat));
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
            // A barcode whose query returned no rows is still stored, with an empty map.
            allKeyMapping.put(clickResult, score);
        }

        long gap = System.currentTimeMillis() - time1;
        AppLogger.getInstance().log("加载匹配数据耗时:" + gap + "毫秒");
        return allKeyMapping;
    }

    public ArrayList<String> queryClickResults() {
        // Grouping by clickResult yields one row per distinct barcode, and column 3 is read from
        // each row.
        Cursor cursor = db.query("aiFreshMappingNew", null, null, null, "clickResult", null, null, null);
        if (cursor != null) {
            ArrayList<String> array = new ArrayList<>();
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String clickResult = cursor.getString(3);
                    array.add(clickResult);
                    cursor.moveToNext();
                }
            }
            cursor.close();
            return array;
        }
        // Null only when no cursor comes back; an empty table gives an empty list.
        return null;
    }

    /**
     * 查询匹配表
     */
    public synchronized ArrayList<AiFreshMappingNew> queryMappings(String whereClause, String[] whereArgs, String groupBy) {
        // The last argument of query is the row limit, so the value passed in as groupBy caps the
        // number of rows; importMappings passes "1".
        Cursor cursor = db.query(
                "aiFreshMappingNew",
                null,
                whereClause,
                whereArgs,
                null,
                null,
                null,
                groupBy);
        // Stays null when no row matches, as well as when there is no cursor.
        ArrayList<AiFreshMappingNew> array = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                array = readMappings(cursor);
            }
            cursor.close();
        }
        return array;
    }

    /**
     * 导入同步匹配结果
     */
    public synchronized void importMappings(File file, OperationCallback callback) {
        FileInputStream fraw = null;
        InputStreamReader reader = null;
        JsonReader jReader = null;
        try {
            if (!file.exists()) {
                // A missing file returns without calling either callback method.
                return;
            }
            fraw = new FileInputStream(file);
            reader = new InputStreamReader(fraw, "utf-8");
            jReader = new JsonReader(reader);
            int count = 0;
            jReader.beginArray();
            long time1 = System.currentTimeMillis();
            while (jReader.hasNext()) {
                AiFreshMappingNew mapping = new AiFreshMappingNew();
                jReader.beginObject();
                while (jReader.hasNext()) {
                    // Incremented once per field read, so the logged total counts fields rather
                    // than records.
                    count++;
                    String name = jReader.nextName();
                    if (name.equals("detectResult")) {
                        mapping.setDetectResult(jReader.nextString());
                    } else if (name.equals("clickResultName")) {
                        mapping.setClickResultName(jReader.nextString());
                    } else if (name.equals("clickResult")) {
                        mapping.setClickResult(jReader.nextString());
                    } else if (name.equals("count")) {
                        mapping.setCount(jReader.nextInt());
                    } else if (name.equals("updateTime")) {
                        mapping.setUpdateTime(jReader.nextString());
                    } else if (name.equals("score")) {
                        // nextDouble also parses a quoted number, which is the form in which
                        // uploadMappings writes the score.
                        mapping.setScore((float) jReader.nextDouble());
                    } else {
                        jReader.skipValue();
                    }
                }
                jReader.endObject();

                // Records lacking either key, or with a score of 0, are dropped; the reader has
                // already consumed the object, so the loop continues cleanly.
                if (mapping.getDetectResult() == null
                        || mapping.getClickResult() == null
                        || mapping.getScore() == 0) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("detectResult", mapping.getDetectResult());
                values.put("clickResultName", mapping.getClickResultName());
                values.put("clickResult", mapping.getClickResult());
                values.put("updateTime", mapping.getUpdateTime());

                String whereClause = "detectResult=? and clickResult=?";
                String[] whereArgs = {mapping.getDetectResult(), mapping.getClickResult()};
                // queryMappings is synchronized on the same object this method already holds; Java
                // monitors are reentrant, so the call does not block.
                List<AiFreshMappingNew> mappings = queryMappings(whereClause, whereArgs, "1");
                if (ListUtil.isNotEmpty(mappings)) {
                    // Merges by count-weighted average. Example: incoming count 2 with score 0.6
                    // and stored count 3 with score 0.9 give count 5 and score (1.2 + 2.7) / 5 =
                    // 0.78.
                    int countNew = mapping.getCount() + mappings.get(0).getCount();
                    float scoreNew = (mapping.getCount() * mapping.getScore() + mappings.get(0).getCount() * mappings.get(0).getScore()) / countNew;
                    //匹配表存在，则按次数加权合并数据
                    values.put("count", countNew);
                    values.put("score", scoreNew);
                    db.update("aiFreshMappingNew", values, whereClause, whereArgs);
                } else {
                    //新增匹配数据
                    values.put("count", mapping.getCount());
                    values.put("score", mapping.getScore());
                    // A pair not yet in the table is inserted with the incoming count and score
                    // unchanged.
                    db.insert("aiFreshMappingNew", null, values);
                }
            }
            jReader.endArray();

            // Closed explicitly on the success path; the finally block repeats these closes for
            // the path where an exception skipped them.
            jReader.close();
            reader.close();
            fraw.close();
            long time2 = System.currentTimeMillis();
            AppLogger.getInstance().log("新匹配算法同步耗时:" + (time2 - time1) + "毫秒,同步数据：" + count + "条");
            // Rebuilds the cache from the merged table so that findSimilar sees the imported data;
            // the reload is only started here, so it may still be running when success is
            // reported.
            reloadCacheAsync();
            callback.success();
        } catch (Exception e) {
            e.printStackTrace();
            callback.error(e.toString());
        } finally {
            closeQuietly(jReader);
            closeQuietly(reader);
            closeQuietly(fraw);
        }
    }

    /**
     * 记录用户命中
     */
    public synchronized void recordMatch(Product product) {
        FreshAiResponse freshAiResponse = product.getFreshAiResponse();
        // Products without a detector response have nothing to record.
        if (freshAiResponse == null) {
            return;
        }
        if (keyCache == null) {
            // Creates an empty cache so that matches can be recorded before any reload has run.
            keyCache = new ConcurrentHashMap<>();
        }
        List<AiFreshTwoResult> freshResults = freshAiResponse.getResults();
        if (ListUtil.isNotEmpty(freshResults)) {
            // 取出商品条码
            String barcode = product.getSdkProduct().getBarcode();

            if (keyCache.containsKey(barcode)) {
                Map<String, AiFreshScore> detectMap = keyCache.get(barcode);
                // 此数据已存在于缓存中
                for (AiFreshTwoResult two : freshResults) {
                    if (detectMap.containsKey(two.getName())) {
                        AiFreshScore score = detectMap.get(two.getName());
                        int countNew = score.getCount() + 1;
                        // Running average. Example: a stored score of 0.8 over 4 hits plus a new
                        // 0.9 gives (3.2 + 0.9) / 5 = 0.82 with count 5.
                        float scoreNew = (score.getScore() * score.getCount() + two.getScore()) / countNew;
                        // Changes the cached AiFreshScore object in place, so the cache is updated
                        // without storing the entry again; updateMapping then writes the same
                        // values to the table.
                        score.setCount(countNew);
                        score.setScore(scoreNew);
                        //缓存存在，更新数据
                        AiFreshMappingNew aiFreshMapping = new AiFreshMappingNew();
                        aiFreshMapping.setDetectResult(two.getName());
                        aiFreshMapping.setScore(scoreNew);
                        aiFreshMapping.setClickResult(product.getSdkProduct().getBarcode());
                        aiFreshMapping.setClickResultName(product.getSdkProduct().getName());
                        aiFreshMapping.setCount(countNew);
                        updateMapping(aiFreshMapping);
                        AppLog.i("dev---->新匹配算法 updateHitCountNew = " + JsonUtil.getGson().toJson(aiFreshMapping));
                    } else {
                        //构造缓存数据,并更新缓存
                        detectMap.put(two.getName(), new AiFreshScore(1, two.getScore()));
                        //新增数据
                        AiFreshMappingNew aiFreshMapping = new AiFreshMappingNew();
                        aiFreshMapping.setDetectResult(two.getName());
                        aiFreshMapping.setScore(two.getScore());
                        aiFreshMapping.setClickResult(product.getSdkProduct().getBarcode());
                        aiFreshMapping.setClickResultName(product.getSdkProduct().getName());
                        aiFreshMapping.setCount(1);
                        insertMapping(aiFreshMapping);
                        AppLog.i("dev---->新匹配算法 insertDataNew = " + JsonUtil.getGson().toJson(aiFreshMapping));
                    }
                }
            } else {
                // A barcode not yet in the cache gets a fresh label map, and each label is
                // inserted into the table with count 1.
                Map<String, AiFreshScore> detectMap = new HashMap<>();
                // 此数据不存在于缓存中,需要构造入库
                // 构造匹配数据，更新匹配数据
                for (AiFreshTwoResult two : freshResults) {
                    //构造缓存数据,并更新缓存
                    detectMap.put(two.getName(), new AiFreshScore(1, two.getScore()));
                    //新增数据
                    AiFreshMappingNew aiFreshMapping = new AiFreshMappingNew();
                    aiFreshMapping.setDetectResult(two.getName());
                    aiFreshMapping.setScore(two.getScore());
                    aiFreshMapping.setClickResult(product.getSdkProduct().getBarcode());
                    aiFreshMapping.setClickResultName(product.getSdkProduct().getName());
                    aiFreshMapping.setCount(1);
                    insertMapping(aiFreshMapping);
                    AppLog.i("dev---->新匹配算法 insertDataNew 222 = " + JsonUtil.getGson().toJson(aiFreshMapping));
                }
                // The new map is placed in the cache only after all of its rows have been
                // inserted.
                keyCache.put(barcode, detectMap);
            }
        }
    }

    /**
     * 新匹配算法上传接口
     */
    public void uploadMappings(int reportType, String host, final AiServiceState.UploadCallback callback) {
        AppLog.i("dev---->uploadMappings account = " + host);
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        // Orders by count, highest first, so the most-used pairs lead the file.
        String orderBy = "count DESC";
        String limit = "";
        Cursor cursor = db.query(
                "aiFreshMappingNew",
                null,
                selection,
                selectionArgs,
                groupBy,
                having,
                orderBy,
                limit);
        String fileName = "localMapping.txt";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                FileOutputStream fout = null;
                OutputStreamWriter writer = null;
                JsonWriter jWriter = null;
                try {
                    // Fixed local file name, so each export overwrites the previous one.
                    final String filePath = StoragePaths.rootPath + fileName;
                    File file = new File(filePath);
                    fout = new FileOutputStream(file);
                    writer = new OutputStreamWriter(fout, "utf-8");
                    jWriter = new JsonWriter(writer);
                    jWriter.beginArray();
                    while (!cursor.isAfterLast()) {
                        jWriter.beginObject();
                        jWriter.name("detectResult").value(cursor.getString(1));
                        jWriter.name("clickResultName").value(cursor.getString(2));
                        jWriter.name("clickResult").value(cursor.getString(3));
                        jWriter.name("count").value(cursor.getInt(4));
                        jWriter.name("updateTime").value(cursor.getString(5));
                        jWriter.name("score").value(cursor.getString(6));
                        jWriter.endObject();
                        cursor.moveToNext();
                    }
                    jWriter.endArray();

                    jWriter.close();
                    writer.close();
                    fout.close();

                    // The cursor is closed before the upload starts, since all rows are already in
                    // the file.
                    cursor.close();

                    // 构建文件存放地址
                    String userPath = "/home/fresh_mapping_new/" + host.toLowerCase();
                    if (reportType == 0) {
                        userPath += File.separator + ClickUtil.getSubDir();
                    }

                    AppLog.i("dev---->savePath = " + userPath);
                    AiServiceState.uploadFile(false, 300, fileName, userPath, filePath, new AiServiceState.UploadCallback() {
                        @Override
                        public void onComplete(boolean success, String msg) {
                            // The local export is deleted whether or not the upload succeeded,
                            // then the result is passed on to the callback, which may be null.
                            FileUtil.deleteFile(filePath);
                            if (callback != null) {
                                callback.onComplete(success, msg);
                            }
                        }

                        @Override
                        public void onProgress(long progress) {

                        }
                    });
                } catch (IOException e) {
                    // On a write failure, every stream and the cursor are closed and the failure
                    // is reported with the exception text.
                    e.printStackTrace();
                    closeQuietly(jWriter);
                    closeQuietly(writer);
                    closeQuietly(fout);
                    cursor.close();
                    if (callback != null) {
                        callback.onComplete(false, e.toString());
                    }
                }
            } else {
                // An empty table is reported as a failure with the no-mapping-list message.
                cursor.close();
                if (callback != null) {
                    callback.onComplete(false, ManagerApp.getInstance().getString(R.string.no_mapping_list));
                }
            }
        } else {
            if (callback != null) {
                callback.onComplete(false, ManagerApp.getInstance().getString(R.string.no_mapping_list));
            }
        }
    }
}
