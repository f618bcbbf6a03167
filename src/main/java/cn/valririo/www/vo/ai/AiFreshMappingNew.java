/*
 * Links a detect result to a click result and that result's name, with a float score, a single
 * count and an update time string, all readable and writable. Unlike AiFreshMapping, it has one
 * count instead of separate click and hit counts.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiFreshMappingNew implements Serializable {
    private static final long serialVersionUID = 1L;

    private String detectResult;
    private String clickResultName;
    private String clickResult;
    /**
     * Primitive, so it reads 0.0 when never set rather than null.
     */
    private float score;
    private int count;
    private String updateTime;

    public String getDetectResult() {
        return detectResult;
    }

    public String getClickResultName() {
        return clickResultName;
    }

    public String getClickResult() {
        return clickResult;
    }

    public float getScore() {
        return score;
    }

    public int getCount() {
        return count;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setDetectResult(String detectResult) {
        this.detectResult = detectResult;
    }

    public void setClickResultName(String clickResultName) {
        this.clickResultName = clickResultName;
    }

    public void setClickResult(String clickResult) {
        this.clickResult = clickResult;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
