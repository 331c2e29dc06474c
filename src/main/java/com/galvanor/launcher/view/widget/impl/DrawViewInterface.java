/*
 * Declares save, undo, redo and reset operations that implementing views provide.
 */
package com.galvanor.launcher.view.widget.impl;

public interface DrawViewInterface {

    String save(String path, String suffix);

    void undo();

    void redo();

    void reset();
}
