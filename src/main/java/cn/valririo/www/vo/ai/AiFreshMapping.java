/*
 * Links a detect result to a click result and that result's name, with a score, click and hit
 * counts and an update time string; every field has a getter and setter. The score is a boxed
 * Float that stays null until set, whereas the counts are primitives that start at 0.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiFreshMapping implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so unboxing a never-set score into a float throws NullPointerException;
     * AiFreshMappingNew keeps a primitive score instead.
     */
    private Float score;
    private String detectResult;
    private String clickResultName;
    private String clickResult;
    private int clickCount;
    private int hitCount;
    private String updateTime;

    public Float getScore() {
        return score;
    }

    public String getDetectResult() {
        return detectResult;
    }

    public String getClickResultName() {
        return clickResultName;
    }

    public String getClickResult() {
        return clickResult;
    }

    public int getClickCount() {
        return clickCount;
    }

    public int getHitCount() {
        return hitCount;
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

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public void setHitCount(int hitCount) {
        this.hitCount = hitCount;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setScore(Float score) {
        this.score = score;
    }
}
