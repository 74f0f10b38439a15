/*
 * Switches which fragment is visible in a container. Other fragments in that container are
 * detached, or hidden for FragmentHome; the target is added, attached or shown, and the
 * transaction is then committed and run at once.
 */
package jd.cdyjy.overseas.market.indonesia.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import java.util.List;

import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentHome;

public class FragmentUtils {
    private static final String LOG_TAG = "FragmentUtils";

    public static void switchToFragment(FragmentManager fragmentManager, int containerId, Fragment fragment) {
        // Uses the fragment's class name as its tag, so two instances of one class share a tag.
        switchToFragment(fragmentManager,containerId, fragment.getClass().getName(), fragment);
    }

    public static void switchToFragment(FragmentManager fragmentManager, int containerId, String tag, Fragment fragment) {
        List<Fragment> fragments = fragmentManager.getFragments();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragments != null) {
            LogUtils.i(LOG_TAG, "Try to detach fragments");
            for (Fragment fm : fragments) {
                // Skips null entries, fragments in other containers, the target itself and any
                // that are already detached.
                if (fm != null && containerId == fm.getId() && fragment != fm && !fm.isDetached()) {
                    Log.i(LOG_TAG, "Detach fragment " + fm.getClass().getSimpleName());
                    // FragmentHome is only hidden so its state survives switching
                    if (fm instanceof FragmentHome) {
                        ft.hide(fm);
                    } else {
                        ft.detach(fm);
                    }
                }
            }
        }

        // A fresh fragment is neither added nor detached; a detached one reports isAdded false and
        // isDetached true and goes to attach, while a hidden one is still added and is shown.
        if (!fragment.isAdded() && !fragment.isDetached()) {
            Log.i(LOG_TAG, "Add fragment " + fragment.getClass().getSimpleName());
            ft.add(containerId, fragment, tag);
        } else {
            Log.i(LOG_TAG, "Attach fragment " + fragment.getClass().getSimpleName());
            if (fragment.isDetached()) {
                ft.attach(fragment);
            } else {
                ft.show(fragment);
            }
        }
        // Allows the commit even after state is saved, at the cost of losing this switch if the
        // activity is restored.
        ft.commitAllowingStateLoss();
        // Runs the transaction now so that isAdded and isDetached are current for the next switch.
        fragmentManager.executePendingTransactions();
        LogUtils.i(LOG_TAG, "Switch to fragment: " + fragment.getClass().getSimpleName());
    }
}
