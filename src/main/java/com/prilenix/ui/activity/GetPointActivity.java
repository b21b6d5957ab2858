/*
 * A map screen built on BaseMapActivity that holds fields for a marker and its icon, two
 * coordinate labels, two entry fields, an OK button, a timer, a task, a handler and a center
 * point. Activity() gives the base class this instance, and onCreate as shown has an empty body.
 */
package com.prilenix.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.dorsano.R;

import java.util.Timer;
import java.util.TimerTask;

public class GetPointActivity extends BaseMapActivity {
    private Marker mMarkerA;
    private int zIndex = 9;
    private LinearLayout mMapContainer;
    private LatLng mPreCenter;
    /**
     * The marker icon is built from the drawable once, when the activity object is constructed.
     */
    BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
    Button mButtonOK;

    private TextView mTextWGSView;
    private TextView mTextBeijinView;
    EditText mTextX;
    EditText mTextY;

    Timer timer;
    TimerTask task;
    Handler handler;
    LatLng center;

    /**
     * Returns this same instance to satisfy the base class's Activity() hook.
     */
    @Override
    protected Activity Activity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    }
}
