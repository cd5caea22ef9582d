/*
 * Holds one banner page as an int drawable value, which is 0 until set.
 */
package com.valritix.express.entity;

/**
 * 首页广告条的一屏
 */
public class AdDomain {
    private int drawable;

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }
}
