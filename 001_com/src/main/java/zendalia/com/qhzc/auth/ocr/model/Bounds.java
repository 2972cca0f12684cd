/*
 * Holds the four edge coordinates of a rectangle through plain getters and setters. Each edge
 * starts at -1 until a setter or a deserializer assigns a value.
 */
package zendalia.com.qhzc.auth.ocr.model;

@Deprecated
public class Bounds {
    private int top = -1;

    private int left = -1;

    private int bottom = -1;

    private int right = -1;

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }
}
