package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiFreshScore implements Serializable {
    private static final long serialVersionUID = 1L;

    private int count;
    private int score;

    public AiFreshScore() {
    }

    public AiFreshScore(int count, Float arg1) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public int getScore() {
        return score;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setScore(float score) {
        this.score = (int) score;
    }
}
