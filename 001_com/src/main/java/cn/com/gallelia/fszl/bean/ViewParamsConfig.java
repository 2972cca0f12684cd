/*
 * Stores one view's start and end values for a stepped transition. Alpha, X scale, Y scale, bottom
 * margin and height each have a min/max pair, alongside a single Y translation, an index and an
 * attached item of type T. No interpolation or view access happens here; the class only holds what
 * callers set. Every number starts at 0 until its setter runs. toString prints all the numeric
 * fields for logging.
 */
package cn.com.gallelia.fszl.bean;

/**
 * 控制View改变的伪动画集合
 */
public class ViewParamsConfig<T> {
    /**
     * Plain int with no range check; it is 0 until setIndex runs.
     */
    private int index;
    private float translationY;//y轴改变数量
    private float minAlpha;//透明度
    /**
     * Paired with minAlpha. Nothing here makes min at most max or keeps values in 0..1, so callers
     * must supply valid pairs.
     */
    private float maxAlpha;
    private float minScaleX;//X方向上的放大倍数
    private float maxScaleX;
    private float minScaleY;//Y方向上的放大倍数
    private float maxScaleY;
    private float minBottomMargin;//底部距离
    private float maxBottomMargin;
    private float minHeight;//高度改变
    private float maxHeight;
    /**
     * Generic payload carried with the view values; toString leaves it out.
     */
    private T dataBean;

    /**
     * With no setters called, every min and max is 0, so applying a zero alpha or scale directly
     * would hide or collapse a view.
     */
    public ViewParamsConfig() {
    }

    public float getTranslationY() {
        return translationY;
    }

    public void setTranslationY(float translationY) {
        this.translationY = translationY;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public T getDataBean() {
        return dataBean;
    }

    public void setDataBean(T dataBean) {
        this.dataBean = dataBean;
    }

    public float getMinAlpha() {
        return minAlpha;
    }

    public void setMinAlpha(float minAlpha) {
        this.minAlpha = minAlpha;
    }

    public float getMaxAlpha() {
        return maxAlpha;
    }

    public void setMaxAlpha(float maxAlpha) {
        this.maxAlpha = maxAlpha;
    }

    public float getMinScaleX() {
        return minScaleX;
    }

    public void setMinScaleX(float minScaleX) {
        this.minScaleX = minScaleX;
    }

    public float getMaxScaleX() {
        return maxScaleX;
    }

    public void setMaxScaleX(float maxScaleX) {
        this.maxScaleX = maxScaleX;
    }

    public float getMinScaleY() {
        return minScaleY;
    }

    public void setMinScaleY(float minScaleY) {
        this.minScaleY = minScaleY;
    }

    public float getMaxScaleY() {
        return maxScaleY;
    }

    public void setMaxScaleY(float maxScaleY) {
        this.maxScaleY = maxScaleY;
    }

    public float getMinBottomMargin() {
        return minBottomMargin;
    }

    public void setMinBottomMargin(float minBottomMargin) {
        this.minBottomMargin = minBottomMargin;
    }

    public float getMaxBottomMargin() {
        return maxBottomMargin;
    }

    public void setMaxBottomMargin(float maxBottomMargin) {
        this.maxBottomMargin = maxBottomMargin;
    }

    public float getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(float minHeight) {
        this.minHeight = minHeight;
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    public String toString() {
        // Prints index and all eleven float fields; dataBean is left out, so T needs no meaningful
        // toString for logging.
        return "ViewParamsConfig{" +
                "index=" + index +
                ", translationY=" + translationY +
                ", minAlpha=" + minAlpha +
                ", maxAlpha=" + maxAlpha +
                ", minScaleX=" + minScaleX +
                ", maxScaleX=" + maxScaleX +
                ", minScaleY=" + minScaleY +
                ", maxScaleY=" + maxScaleY +
                ", minBottomMargin=" + minBottomMargin +
                ", maxBottomMargin=" + maxBottomMargin +
                ", minHeight=" + minHeight +
                ", maxHeight=" + maxHeight +
                '}';
    }
}
