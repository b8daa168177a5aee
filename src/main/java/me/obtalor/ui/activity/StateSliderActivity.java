package me.obtalor.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import java.util.HashMap;
import java.util.List;

import me.obtalor.common.Tupel;
import me.obtalor.ui.PagerListener;

/**
 * this activity has a state, and changes the state slide
 */
public abstract class StateSliderActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Pages follow the order of the list given by getStates.
     */
    public static class StatePageAdapter extends android.support.v13.app.FragmentStatePagerAdapter {

        private final List<Tupel<String, State>> states;

        StatePageAdapter(FragmentManager fm, List<Tupel<String, State>> states) {
            super(fm);
            this.states = states;
        }

        @Override
        public int getCount() {
            return states.size();
        }

        @Override
        public Fragment getItem(int i) {
            // A new fragment on every call, because State.get always calls init.
            return states.get(i).getSecond().get();
        }
    }

    protected HashMap<String, Integer> lookup = new HashMap<>();
    protected HashMap<Integer, String> reverse = new HashMap<>();
    protected ViewPager pager;
    protected StatePageAdapter adapter;
    private Integer currentPos;

    /**
     * Positions follow the order of getStates, which is read only once, here. With a duplicate
     * name the later index wins in lookup, while reverse keeps both.
     */
    private void setupPager(){
        List<Tupel<String, State>> states = getStates();
        int counter = 0;
        for(Tupel<String, State> tupel : states){
            lookup.put(tupel.getFirst(), counter);
            reverse.put(counter, tupel.getFirst());
            counter++;
        }
        // getContainer must be the id of a ViewPager that is already in the content view, so call
        // init after setContentView.
        pager = (ViewPager) findViewById(getContainer());
        adapter = new StatePageAdapter(getFragmentManager(), states);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
    }

    /**
     * get the Container, where the Views are placed
     * @return get the Container, where the Views are placed
     */
    protected abstract int getContainer();

    /**
     * List of all States
     * @return List of all States
     */
    protected abstract List<Tupel<String, State>> getStates();

    /**
     * The default State we want to display
     * @return The default State we want to display
     */
    protected abstract String getDefaultState();

    /**
     * Sets up the pager and shows the default state when nothing was saved
     * @param savedInstanceState the saved state, or null on a fresh start
     */
    public void init(Bundle savedInstanceState){
        // On a recreated activity the pager restores its own page, so the default state is set
        // only on a fresh start.
        setupPager();
        if(savedInstanceState == null){
            setState(getDefaultState());
        }

    }


    @Override
    public void setState(String state) {
        // An unknown name makes lookup.get return null, and unboxing it throws
        // NullPointerException.
        pager.setCurrentItem(lookup.get(state), true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The pager's own fragments: getItem would make new ones that were never added.
        Fragment f = (Fragment) adapter.instantiateItem(pager, position);
        // A fragment that is not yet added gets no callbacks, but its position is still recorded
        // as current.
        if(f.isAdded() && f instanceof PagerListener){
            ((PagerListener) f).selected();
        }
        // On the first selection currentPos is null, so nothing is unselected.
        if(f.isAdded() && currentPos != null && currentPos != position){
            Fragment curr = (Fragment) adapter.instantiateItem(pager, currentPos);
            if(curr instanceof PagerListener){
                ((PagerListener) curr).unselected();
            }
        }

        currentPos = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
