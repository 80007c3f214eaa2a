/*
 * Hosts two message tabs that swap fragments into one container as the radio selection changes,
 * starting on the system messages tab. The int extra `flagreceiver` from the launching intent is
 * copied into the static `Constans.flagreceiver` before any fragment is created. -1 is stored when
 * the extra is absent.
 */
package com.valvatix.jiandanshops.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valvatix.jiandanshops.R;
import com.valvatix.jiandanshops.utils.Constans;
import com.umeng.analytics.MobclickAgent;

public class MyMessageActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private ImageView mImg;
    private RadioGroup mRadioGroup;
    private RadioButton mBtnSys;
    private RadioButton mbtnOther;
    private FragmentManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        int flag = getIntent().getIntExtra("flagreceiver", -1);
        // This is written on every launch, so the static field always holds the value from the
        // intent that last started this screen.
        Constans.flagreceiver = flag;
        initView();

    }


    private void initView() {
        manager = getSupportFragmentManager();
        mImg = (ImageView) findViewById(R.id.mymsg_img_back);
        mImg.setOnClickListener(this);
        mRadioGroup = (RadioGroup) findViewById(R.id.mymsg_radgroup);
        mRadioGroup.setOnCheckedChangeListener(this);

        mBtnSys = (RadioButton) findViewById(R.id.mymsg_btn_systemmsg);
        // The change listener is already attached above. If this button was not yet checked, this
        // call also runs `onCheckedChanged`.
        mBtnSys.setChecked(true);
        FragmentTransaction trans = manager.beginTransaction();
        trans.replace(R.id.mymsg_layout_replace, new SystemMsgFragment());
        trans.commit();
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // This uses the group's current checked id rather than the `i` argument. Both name the
        // newly checked button at this point.
        int id = radioGroup.getCheckedRadioButtonId();
        switch (id) {
            case R.id.mymsg_btn_systemmsg:
                FragmentTransaction trans = manager.beginTransaction();
                // `replace` removes the previous fragment, and a new instance is created on every
                // switch. As a result, a tab does not keep its earlier state when the user returns
                // to it.
                trans.replace(R.id.mymsg_layout_replace, new SystemMsgFragment());
                trans.commit();
                break;
            case R.id.mymsg_btn_othermsg:
                FragmentTransaction trans1 = manager.beginTransaction();
                trans1.replace(R.id.mymsg_layout_replace, new OtherMsgFragment());
                trans1.commit();
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Only the back image registers this listener, so every click goes back without checking the
     * view id.
     */
    @Override
    public void onClick(View view) {
        //返回
        onBackPressed();

    }
}
