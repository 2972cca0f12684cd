/*
 * A pair of integer coordinates that both start at 0 until they are set.
 */
package zendalia.com.qhzc.auth.ocr.model;

@Deprecated
public class Point2 {

    private int x;
    private int y;

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

}
