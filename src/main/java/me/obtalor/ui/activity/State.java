package me.obtalor.ui.activity;

import android.app.Fragment;

/**
 * One named page of a StateSliderActivity, able to build its fragment.
 */
public abstract class State {
    private final boolean hasHeader;
    private Fragment fragment;

    public  State(boolean hasHeader){
        this.hasHeader = hasHeader;
    }

    /**
     * Fetch a Fragment from the state
     * @return the fragment to show for this state
     */
    public Fragment get(){
        // Every call builds a new fragment through init, and only the latest one is kept.
        fragment = init();
        return fragment;
    }

    /**
     * Instantiate a new Fragment for this State
     * @return the instantiated Fragment
     */
    public abstract Fragment init();
}
