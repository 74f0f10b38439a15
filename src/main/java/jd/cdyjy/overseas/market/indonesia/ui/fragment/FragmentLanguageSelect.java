/*
 * Shows a dialog that lists R.array.languages. Tapping an entry changes the language through
 * LanguageUtils, then passes the activity to UIHelper.resetAll.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Locale;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.util.LanguageUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

public class FragmentLanguageSelect extends DialogFragment implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setItems(R.array.languages, this).create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The activity is read before the change and used for both calls. Index 0 selects
        // Locale.CHINA and index 1 selects Locale.ENGLISH; any other index changes nothing, but
        // resetAll still runs.
        Context oldActivity = getActivity();
        switch (which) {
            case 0:
                LanguageUtils.getInstance(oldActivity).changeLanguege(Locale.CHINA);
                break;

            case 1:
                LanguageUtils.getInstance(oldActivity).changeLanguege(Locale.ENGLISH);
                break;
        }
        UIHelper.resetAll(oldActivity);
    }

}
