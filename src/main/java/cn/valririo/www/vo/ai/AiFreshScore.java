/*
 * Pairs a count with a float score. The no-argument constructor leaves both at zero, while the
 * two-argument one unboxes a Float, so passing null throws NullPointerException.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiFreshScore implements Serializable {
    private static final long serialVersionUID = 1L;

    private int count;
    private float score;

    public AiFreshScore() {
    }

    public AiFreshScore(int count, Float score) {
        this.count = count;
        this.score = score;
    }

    public int getCount() {
        return count;
    }

    public float getScore() {
        return score;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
