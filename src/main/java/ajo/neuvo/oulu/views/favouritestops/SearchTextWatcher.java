/*
 * Forwards a search field's text to a StopFilterListener fixed at construction, acting only in the
 * after-change callback and ignoring the other two.
 */
package ajo.neuvo.oulu.views.favouritestops;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands each change of a search field's text to the listener's filterStops.
 */
public class SearchTextWatcher implements TextWatcher {

    final StopFilterListener listener;

    public SearchTextWatcher(StopFilterListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after each edit with the whole current text, so typing "ab" filters by "a" and then
        // by "ab".
        listener.filterStops(s.toString());
    }
}
