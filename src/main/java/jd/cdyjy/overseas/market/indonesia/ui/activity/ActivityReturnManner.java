/*
 * Shows the return-manner layout, whose submit button opens ActivityAfterSaleResult with an empty
 * intent. Nothing is read from or passed on from this screen's own intent.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jd.cdyjy.overseas.market.indonesia.R;

import me.evvedor.navigationbar.NavigationBarActivity;

public class ActivityReturnManner extends NavigationBarActivity implements View.OnClickListener{

    private Button mBtnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acty_return_manner);
        initView();
    }

    private void initView(){
        mBtnSubmit = (Button) findViewById(R.id.acty_return_manner_submit);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the submit button's id is handled; clicks from any other view fall through to the
        // default case and are ignored.
        switch (v.getId()){
            case R.id.acty_return_manner_submit:{
                Intent intent = new Intent(this, ActivityAfterSaleResult.class);
                startActivity(intent);
                break;
            }
            default: break;
        }
    }
}
