/*
 * Guide screen that offers three routes to an account. Register opens a sign-up web page, login
 * starts ActivityLogin, and associate starts ActivityAccountAssociate. onCreate sets the layout
 * before initNavigation and initView, and each button's listener is attached in initView.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

/**
 * 登录指导页
 */
public class ActivityAccountGuide extends BaseActivity
{
    private Button mRegister;
    private Button mAssociate;
    private Button mLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_account_guide);
        initNavigation();
        initView();
    }

    private void initNavigation()
    {
        getNavigationBar().setTitle(R.string.accountguide_title);
        // Puts the launcher icon in the bar's primary item group next to the title.
        getNavigationBar().getPrimaryNavigationBarItemGroup().setIcon(R.drawable.ic_launcher);
    }

    private void initView()
    {
        // These lookups rely on setContentView having run first. Without it they return null and
        // the setOnClickListener calls below throw.
        mRegister = (Button) findViewById(R.id.register);
        mAssociate = (Button) findViewById(R.id.associate);
        mLogin = (Button) findViewById(R.id.login);

        // Register opens the same sign-up page as the login screen's register link.
        mRegister.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UIHelper.showWeb(ActivityAccountGuide.this, ActivityLogin.REGISTER_URL, true, false, null);
            }
        });
        mLogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The guide never calls finish(), so pressing Back from the login or associate
                // screen returns here.
                startActivity(new Intent(ActivityAccountGuide.this, ActivityLogin.class));
            }
        });
        mAssociate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(ActivityAccountGuide.this, ActivityAccountAssociate.class));
            }
        });
    }

    /**
     * Nothing on this screen depends on the network, so changes are ignored.
     */
    @Override
    public void onNetworkChanged()
    {

    }
}
