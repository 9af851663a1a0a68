package com.custom.crouton;

/**
 * LifeCycle Callbacks related to the display lifecycle of a {@link Crouton}
 */
public interface LifecycleCallback {

    /**
     * Called when the crouton is displayed
     */
    public void onDisplayed();

    /**
     * Called when the crouton is removed
     */
    public void onRemoved();
}
