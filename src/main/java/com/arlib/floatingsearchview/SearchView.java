package com.arlib.floatingsearchview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;

/**
 * The app's own search box (not part of the floatingsearchview library): an EditText
 * (base class android.widget.EditText) that reports the typed text.
 */
public class SearchView extends EditText {

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The text after each change the user makes; the text it holds when subscribed is not sent.
     */
    public Observable<String> getTextChange() {
        // skipInitialValue drops the text textChanges sends on subscribe, so subscribers only get
        // later changes as a String.
        return RxTextView.textChanges(this).skipInitialValue().map(CharSequence::toString);
    }
}
