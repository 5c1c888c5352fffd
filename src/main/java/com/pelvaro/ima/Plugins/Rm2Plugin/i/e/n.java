package com.pelvaro.ima.Plugins.Rm2Plugin.i.e;

/** An entry of a light board: its state (0 normal, 1 warning, 2 alert, other values unknown), shown as a light. */
public class n {
    private int state;

    public n(int state) {
        this.state = state;
    }

    public int getState() { return state; }

    public void setState(byte state) { this.state = state; }
}
