package com.brilevel.bnrym;

/**
 * 点击监听
 **/
public interface RandomDoorItemClickListener {
    /**
     * 点击回调
     */
    public void OnItemClicked(int index, String androidCode, String url, String name);
}
