/*
 * Withdrawal screen with two tabs, bank card and Alipay, each shown by placing a new fragment in
 * deposit_layout_replace. initView registers the group listener and then checks the card button,
 * which triggers onCheckedChanged and so puts the card fragment in place on start; the back arrow
 * goes through onBackPressed and the record link opens DepositRecordActivity.
 */
package com.valvatix.jiandanshops.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvatix.jiandanshops.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 提现：银行卡和支付宝两页，另可查看提现记录
 */
public class DepositActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private ImageView mImg;
    private TextView mRecord;
    private RadioGroup mRadioGroup;
    private RadioButton mBtnCard;
    private FragmentManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        initView();
    }

    private void initView() {
        manager = getSupportFragmentManager();
        mImg = (ImageView) findViewById(R.id.deposit_img_back);
        mImg.setOnClickListener(this);
        mRecord = (TextView) findViewById(R.id.deposit_tv_record);
        mRecord.setOnClickListener(this);
        mRadioGroup = (RadioGroup) findViewById(R.id.deposit_radgroup);
        mRadioGroup.setOnCheckedChangeListener(this);

        mBtnCard = (RadioButton) findViewById(R.id.deposit_btn_card);
        // Must come after setOnCheckedChangeListener: checking the button is what loads the first
        // fragment, and done earlier no fragment would appear.
        mBtnCard.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        FragmentTransaction trans = manager.beginTransaction();
        // Reads the group's checked id, which equals the i argument here; an id outside the two
        // cases commits an empty transaction.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.deposit_btn_card:
                // Each switch builds a new fragment, so anything typed on the other tab is
                // discarded.
                trans.replace(R.id.deposit_layout_replace, new DepositCardFragment());
                break;
            case R.id.deposit_btn_alipay:
                trans.replace(R.id.deposit_layout_replace, new DepositAliPayFragment());
                break;
        }
        trans.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking; onResume and onPause must stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.deposit_img_back:
                onBackPressed();
                break;
            case R.id.deposit_tv_record:
                startActivity(new Intent(this, DepositRecordActivity.class));
                break;
        }
    }
}
