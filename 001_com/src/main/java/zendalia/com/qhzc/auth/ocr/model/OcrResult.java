/*
 * Adds layout to a recognized text: a bounding box, a list of points, and a list of blocks, each
 * with its own text and box. Bounds start as a fresh Bounds object, so they are never null by
 * default, while both lists stay null until they are set.
 */
package zendalia.com.qhzc.auth.ocr.model;

import java.util.List;

@Deprecated
public class OcrResult extends Text {

    private Bounds bounds = new Bounds();
    private List<Point2> points;
    private List<Block> blocks;

    public Bounds getBounds() {
        return bounds;
    }

    public void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    public List<Point2> getPoints() {
        return points;
    }

    public void setPoints(List<Point2> points) {
        this.points = points;
    }

    public List<Block> getBlocks() {
        return blocks;
    }

    public void setBlocks(List<Block> blocks) {
        this.blocks = blocks;
    }

    /**
     * One text fragment together with its own bounding box; the box defaults to all edges at -1.
     */
    public static class Block {
        private String text;
        private Bounds bounds = new Bounds();

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Bounds getBounds() {
            return bounds;
        }

        public void setBounds(Bounds bounds) {
            this.bounds = bounds;
        }
    }
}
