/*
 * Gives activities the FragmentCallback methods: setTitle writes to the support action bar only
 * when one exists, and setState throws a RuntimeException unless a subclass overrides it.
 */
package me.obtalor.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import me.obtalor.ui.fragment.FragmentCallback;

public class BaseActivity extends AppCompatActivity implements FragmentCallback{
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setState(String state){
        throw new RuntimeException("NOT implemented");
    }

    @Override public void setTitle(String title) {
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }
}
