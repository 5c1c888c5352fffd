package com.pelvaro.ima.Plugins.Rm2Plugin.i.e;

/** A measured value of a light board cell, in percent of its range, shown as a meter. */
public class m {
    private final int percent;

    public m(int percent) {
        this.percent = percent;
    }

    public int getPercent() { return percent; }
}
