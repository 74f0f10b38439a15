/*
 * Shows a date picker in a frameless, cancelable dialog, optionally limited by minimum and maximum
 * dates, and hands the chosen date to an OnDateSetListener when the confirm button is tapped. The
 * range, initial date and listener come through the argument constructor. onSaveInstanceState
 * writes the range and the date into the Bundle, so onCreateDialog can rebuild them after
 * recreation. After the picker is set up, its view tree is walked so that each NumberPicker inside
 * it gets the app's divider drawable.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

import jd.cdyjy.overseas.market.indonesia.R;

public class FragmentDatePick extends DialogFragment implements View.OnClickListener {
    private long mMaxDate;
    private long mMinDate;
    private int mYear;
    private int mMonth;
    private int mDay;
    private DatePicker mDatePicker;
    private DatePickerDialog.OnDateSetListener mListener;

    /**
     * Used when the framework recreates the fragment; the fields are then filled from the saved
     * Bundle in onCreateDialog.
     */
    public FragmentDatePick() {
    }

    /**
     * Dates are in milliseconds, and a value of 0 or less means no limit on that side. month is
     * passed unchanged to DatePicker.updateDate, which counts months from 0.
     */
    public FragmentDatePick(long maxDate, long minDate, int year, int month, int day, DatePickerDialog.OnDateSetListener listener) {
        mMaxDate = maxDate;
        mMinDate = minDate;
        mListener = listener;
        mYear = year;
        mMonth = month;
        mDay = day;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mMaxDate = savedInstanceState.getLong("maxDate");
            mMinDate = savedInstanceState.getLong("minDate");
            mYear = savedInstanceState.getInt("year");
            mMonth = savedInstanceState.getInt("month");
            mDay = savedInstanceState.getInt("day");
            // The listener object cannot go into the Bundle. After recreation it is restored only
            // when the hosting activity implements the interface; otherwise confirm just dismisses
            // the dialog.
            if (getActivity() instanceof DatePickerDialog.OnDateSetListener)
                mListener = (DatePickerDialog.OnDateSetListener) getActivity();
        }
        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_JD_NoFrameDialog);
        dialog.setContentView(R.layout.dialog_date_pick);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.confirm).setOnClickListener(this);

        mDatePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
        mDatePicker.updateDate(mYear, mMonth, mDay);
        if (0 < mMaxDate)
            mDatePicker.setMaxDate(mMaxDate);
        if (0 < mMinDate)
            mDatePicker.setMinDate(mMinDate);
        applyDatePickerStyle(mDatePicker);

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("maxDate", mMaxDate);
        outState.putLong("minDate", mMinDate);
        outState.putInt("year", mYear);
        outState.putInt("month", mMonth);
        outState.putInt("day", mDay);
    }

    private void applyDatePickerStyle(ViewGroup datePickerSpinner) {
        // Recurses into nested ViewGroups because the NumberPickers sit inside inner layouts of
        // the DatePicker.
        for (int index = 0, style = datePickerSpinner.getChildCount(); index < style; index++) {
            final View child = datePickerSpinner.getChildAt(index);
            if (child instanceof NumberPicker)
                applyNumberPickerStyle((NumberPicker) child);
            else if (child instanceof ViewGroup) {
                applyDatePickerStyle((ViewGroup) child);
            }
        }
    }

    private void applyNumberPickerStyle(NumberPicker numberPicker) {
        final Drawable drawable = numberPicker.getResources().getDrawable(R.drawable.number_picker_divider);
        try {
            // Replaces the private mSelectionDivider field by reflection. If the field is absent
            // or cannot be written, the exception is printed and the default divider stays.
            Field selectionDivider = numberPicker.getClass().getDeclaredField("mSelectionDivider");
            selectionDivider.setAccessible(true);
            selectionDivider.set(numberPicker, drawable);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Reports the picker's current values, not the initial date held in the fields.
        if (mListener != null)
            mListener.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        dismiss();
    }
}
