/*
 * Abstract activity that sets the activity_home layout and gives StateSliderActivity
 * R.id.mainContent as the container for its content.
 */
package me.obtalor.radio.full;

import android.os.Bundle;

import me.obtalor.ui.activity.StateSliderActivity;
import me.obtalor.ui.fragment.FragmentCallback;

public abstract class HomeActivity extends StateSliderActivity implements FragmentCallback {

    @Override
    protected int getContainer() {
        return R.id.mainContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(me.obtalor.minimalradio.genre.italo_disco.R.layout.activity_home);

    }
}
