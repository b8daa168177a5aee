// Stands in for aakira's ExpandableLayout (com.github.aakira:expandable-layout), which no registry
// serves: a small replacement written from this app's calls.
package com.github.aakira.expandablelayout;

/**
 * Told when an ExpandableLinearLayout opens (onPreOpen, onAnimationStart, onAnimationEnd, onOpened)
 * or closes (onPreClose, onAnimationStart, onAnimationEnd, onClosed).
 */
public interface ExpandableLayoutListener {
    void onPreOpen();

    void onPreClose();

    void onAnimationStart();

    void onAnimationEnd();

    void onOpened();

    void onClosed();
}
