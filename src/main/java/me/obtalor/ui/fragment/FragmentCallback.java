package me.obtalor.ui.fragment;

/**
 * Implemented by the host activity so its fragments can set the title and switch the state.
 */
public interface FragmentCallback {
    void setTitle(String title);

    /**
     * Which state values are accepted is up to the implementing activity.
     */
    void setState(String state);
}
