/*
 * Shows the about screen, with its title and the installed version name of the app.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;

import me.evvedor.navigationbar.NavigationBar;

public class ActivityAbout extends BaseActivity
{

    private TextView mVersionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acty_about);

        NavigationBar navigationBar = getNavigationBar();
        navigationBar.setTitle(R.string.copyright_acty_title);
        // ORs 1 into the current display options, so that flag gets set and any flags already set
        // stay as they were.
        navigationBar.setDisplayOptions(navigationBar.getDisplayOptions() | 1);

        mVersionInfo = (TextView) findViewById(R.id.activity_about_version_info);

        try
        {
            // Flags 0 asks for basic package info only. If the lookup throws, the exception is
            // swallowed and the version text keeps its layout value.
            PackageInfo packInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            mVersionInfo.setText(getString(R.string.copyright_acty_version_info, packInfo.versionName));
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Nothing on this screen depends on the network, so changes are ignored.
     */
    @Override
    public void onNetworkChanged()
    {
    }
}
