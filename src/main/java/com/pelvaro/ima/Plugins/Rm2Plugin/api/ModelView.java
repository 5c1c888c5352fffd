package com.pelvaro.ima.Plugins.Rm2Plugin.api;

/** A view fed by a status model: repainted when the model has changed. */
public interface ModelView {
    void refreshStatus(boolean refresh);
}
