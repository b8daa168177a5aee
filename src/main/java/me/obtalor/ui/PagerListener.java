/*
 * Lets a pager page hear when it is selected or left.
 */
package me.obtalor.ui;

public interface PagerListener {
    public void selected();
    public void unselected();
}
