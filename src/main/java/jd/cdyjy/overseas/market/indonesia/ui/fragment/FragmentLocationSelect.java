/*
 * Walks a region hierarchy one level at a time. Each tap on a row pushes that location onto a
 * stack, points the LocationRequest at its id with index set to stack depth plus one, and reloads
 * the list. Response code "1" fills the list, code "2" ends the walk and reports the stacked path,
 * and any other code pops the last pick. reset starts a new walk at the current country with index
 * 1 but sends nothing; reload sends the request.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseFragment;
import jd.cdyjy.overseas.market.indonesia.entity.EntityLocations;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.LocationRequest;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.LocationListAdapter;
import jd.cdyjy.overseas.market.indonesia.util.LanguageUtils;

/**
 * 地址选择
 */
public class FragmentLocationSelect extends BaseFragment implements RequestListener<EntityLocations>, ErrorRequestListener<Exception>, AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Bottom holds the top-level pick. The size drives the request index and the text shown in
	 * mSelectedLocations.
	 */
	private Stack<EntityLocations.EntityLocation> mSelectedLocation = new Stack<>();
	private OnLocationSelectetListener mListener;
	private LocationListAdapter mAdapter;
	private TextView mSelectedLocations;
	private LocationRequest mRequest;
	private ListView mLocations;
	private View mProgress;
	private View mContainer;
	private View mReload;

	public FragmentLocationSelect() {
		mRequest = new LocationRequest(this, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new LocationListAdapter(getActivity());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_location_select, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mLocations = (ListView) view.findViewById(R.id.locations);
		mLocations.setOnItemClickListener(this);
		mLocations.setAdapter(mAdapter);

		mSelectedLocations = (TextView) view.findViewById(R.id.selectedLocation);
		mReload = view.findViewById(R.id.reload);
		mReload.setOnClickListener(this);
		mContainer = view.findViewById(R.id.container);
		mProgress = view.findViewById(R.id.progress);
	}

	public void reset() {
		mRequest.id = LanguageUtils.getCurrentCountryId();
		mRequest.index = 1;
		mSelectedLocation.clear();
		mAdapter.setData(null);
		invalidateSelectedLocations();
	}

	public void reload() {
		// A visible progress view also marks a request in flight, which onItemClick relies on.
		mProgress.setVisibility(View.VISIBLE);
		HttpUtils.getInstance().StringRequestGet(mRequest, "Location");
	}

	private void invalidateSelectedLocations() {
		// Joins the regionalIds with a trailing space, which the callers trim. An empty stack
		// gives empty text and hides the view.
		StringBuilder builder = new StringBuilder();
		for (EntityLocations.EntityLocation l : mSelectedLocation) {
			builder.append(l.regionalId).append(" ");
		}
		mSelectedLocations.setText(builder.toString());
		mSelectedLocations.setVisibility(builder.length() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onResponse(EntityLocations response) {
		mProgress.setVisibility(View.GONE);
		mContainer.setVisibility(View.VISIBLE);
		if ("1".equals(response.code)) {
			// index is size + 1, so the "all" option appears from the third level on, after two
			// picks.
			mAdapter.setHasAll(3 <= mRequest.index);
			mAdapter.setData(response.locations);
		} else if ("2".equals(response.code)) {
			if (mListener != null) {
				// Passes a copy, so the listener cannot change the stack.
				mListener.onLoactionSelected(new ArrayList<EntityLocations.EntityLocation>(mSelectedLocation), mSelectedLocations.getText().toString().trim());
			}
		} else {
			showMessage(false, R.string.volley_error_system_error);
			// Undoes the pick whose level failed, so the path matches the list still shown.
			if (mSelectedLocation != null && 0 < mSelectedLocation.size()) {
				mSelectedLocation.pop();
			}
			invalidateSelectedLocations();
		}
	}

	@Override
	public void onErrorResponse(Exception error) {
		mProgress.setVisibility(View.GONE);
		// The selection stays as it is, so the reload button repeats the same request.
		mContainer.setVisibility(View.INVISIBLE);
		mReload.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A negative row id marks the end row, which finishes the walk without another request.
		final boolean end = id < 0;
		if (end) {
			if (mListener != null) {
				mListener.onLoactionSelected(new ArrayList<EntityLocations.EntityLocation>(mSelectedLocation), mSelectedLocations.getText().toString().trim());
			}
		} else {
			HttpUtils.getInstance().cancelRequest("Location");
			// A pick whose request was still loading is replaced by this one, not stacked under it.
			if (mProgress.getVisibility() == View.VISIBLE && !mSelectedLocation.isEmpty()) {
				mSelectedLocation.pop();
			}
			final EntityLocations.EntityLocation location = (EntityLocations.EntityLocation) parent.getItemAtPosition(position);
			mSelectedLocation.push(location);
			mRequest.id = location.id;
			// For example, the first pick gives size 1 and index 2.
			mRequest.index = mSelectedLocation.size() + 1;

			invalidateSelectedLocations();
			reload();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.reload:
				// Hides the reload button while the retry is pending.
				v.setVisibility(View.INVISIBLE);
				reload();
				break;
			default:
				break;
		}
	}

	public interface OnLocationSelectetListener {
		public void onLoactionSelected(List<EntityLocations.EntityLocation> locations, String location);
	}

	public void setOnLocationSelectetListener(OnLocationSelectetListener l) {
		mListener = l;
	}
}
