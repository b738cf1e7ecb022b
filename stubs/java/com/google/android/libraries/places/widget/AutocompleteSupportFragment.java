// Stand-in for the Places SDK's AutocompleteSupportFragment (no Places server): an androidx
// Fragment whose view is a text field; the text entered (IME action or Enter) becomes a Place of
// that name, handed to the PlaceSelectionListener.
package com.google.android.libraries.places.widget;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.List;

public class AutocompleteSupportFragment extends Fragment {
    private List<Place.Field> placeFields;
    private RectangularBounds locationRestriction;
    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EditText search = new EditText(inflater.getContext());
        search.setSingleLine(true);
        search.setHint(android.R.string.search_go);
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Only the typed text is used: no predictions are fetched and onError is never called,
        // unlike the Places SDK fragment, which looks places up as the user types.
        search.setOnEditorActionListener((view, actionId, event) -> {
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            String name = view.getText().toString().trim();
            if (!name.isEmpty() && listener != null) {
                listener.onPlaceSelected(new Place(name));
            }
            return true;
        });
        return search;
    }

    /**
     * Kept but never read, as is the location restriction, so neither changes the Place handed to
     * the listener.
     */
    public AutocompleteSupportFragment setPlaceFields(List<Place.Field> placeFields) {
        this.placeFields = placeFields;
        return this;
    }

    public AutocompleteSupportFragment setLocationRestriction(RectangularBounds locationRestriction) {
        this.locationRestriction = locationRestriction;
        return this;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }
}
