/*
 * Hosts a location picker fragment and hands what the user picks back to the caller. Once the
 * layout is inflated, onContentChanged finds the fragment, registers this activity as its listener
 * and asks it to reload. The fragment's selection callback then puts the chosen locations and
 * their display text into a result intent under EXTRA_LOCATIONS and EXTRA_LOCATION_NAMES and
 * closes the screen.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityLocations;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentLocationSelect;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

public class ActivityLocationSelect extends BaseActivity implements FragmentLocationSelect.OnLocationSelectetListener {
    /**
     * Result extra keys under which the caller reads the selected location list and its display
     * text.
     */
    public static final String EXTRA_LOCATIONS      = "Locations";
    public static final String EXTRA_LOCATION_NAMES = "LocationNames";
    private View mNoNetworkTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_select);

    }

    @Override
    public void onContentChanged() {
        // show the back button
        getNavigationBar().setDisplayOptions(getNavigationBar().getDisplayOptions() | 1);

        // Looked up here rather than in onCreate because onContentChanged runs after
        // setContentView has inflated the layout that holds the fragment.
        FragmentLocationSelect locationSelect = (FragmentLocationSelect) getSupportFragmentManager().findFragmentById(R.id.locationSelect);
        locationSelect.setOnLocationSelectetListener(this);
        locationSelect.reload();

        mNoNetworkTip = findViewById(R.id.noNetwordTip);
    }

    @Override
    public void onNetworkChanged() {
        // The tip is hidden while a network is available and shown otherwise.
        mNoNetworkTip.setVisibility(NetUtils.isNetworkAvailable(getApplicationContext()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLoactionSelected(List<EntityLocations.EntityLocation> locations, String locationText) {
        Intent data = new Intent();
        data.putExtra(EXTRA_LOCATION_NAMES,locationText);
        // Copied into an ArrayList so putExtra receives a Serializable list type; the caller gets
        // it together with RESULT_OK.
        data.putExtra(EXTRA_LOCATIONS, new ArrayList<EntityLocations.EntityLocation>(locations));
        setResult(RESULT_OK, data);
        finish();
    }

}
