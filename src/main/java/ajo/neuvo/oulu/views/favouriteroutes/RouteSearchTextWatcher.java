package ajo.neuvo.oulu.views.favouriteroutes;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands each change of the route search field's text to filterRoutes.
 */
class RouteSearchTextWatcher implements TextWatcher {

    final ModifyFavouriteRoutesActivity activity;

    RouteSearchTextWatcher(ModifyFavouriteRoutesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.filterRoutes(s.toString());
    }
}
