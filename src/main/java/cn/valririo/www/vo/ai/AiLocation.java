/*
 * Read-only box edges x, y, right and bottom as ints defaulting to 0, with no check that right and
 * bottom exceed x and y.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiLocation implements Serializable {
    private static final long serialVersionUID = 1L;

    private int x;
    private int y;
    private int right;
    private int bottom;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
