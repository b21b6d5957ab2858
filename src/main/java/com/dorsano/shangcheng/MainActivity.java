/*
 * Launcher screen that inflates activity_main1 and, from its onClick handler, opens either the
 * supplies list or TopActivity, depending on which button was pressed.
 */
package com.dorsano.shangcheng;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dorsano.R;
import com.dorsano.shangcheng.hw.DailySuppliesActivity;
import com.dorsano.shangcheng.top.TopActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);

    }

    /**
     * Nothing in this class registers this method as a listener. It switches on the view id:
     * btn_hw opens DailySuppliesActivity and btn_top opens TopActivity.
     */
    public void onClick(View view){
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.btn_hw:
                intent.setClass(MainActivity.this, DailySuppliesActivity.class);
                break;
            case R.id.btn_top:
                intent.setClass(MainActivity.this, TopActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
    }

}
