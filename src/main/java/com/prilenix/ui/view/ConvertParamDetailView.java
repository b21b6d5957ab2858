/*
 * Read-only display of one DoubleParam: setData shows its name and its value as text, and
 * checkData always accepts because nothing here can be edited.
 */
package com.prilenix.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.coordinate.algorithm.param.AlgorithmParam;
import com.prilenix.common.coordinate.algorithm.param.DoubleParam;

/**
 * 换算参数详情View
 * <p>
 *
 */
public class ConvertParamDetailView extends LinearLayout implements ICoordSystemParamView
{
    private Context context;
    private DoubleParam convertParam;

    private TextView nameTextView;
    private TextView valueEditText;

    public ConvertParamDetailView(Context context)
    {
        super(context);
        // initView inflates with the constructor argument, so it does not depend on the context
        // field that is assigned afterwards.
        initView(context);
        this.context = context;
    }

    /**
     * 初始化控件视图元素 <设置控件 TextView nameTextView; TextView valueEditText;>
     * 
     * @param context 上下文
     */
    private void initView(Context context)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.view_coord_system_detail_param, this);
        nameTextView = (TextView) findViewById(R.id.param_name);
        valueEditText = (TextView) findViewById(R.id.param_value);
    }

    @SuppressWarnings("unused")
    private void showToast(String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setData(AlgorithmParam param)
    {
        // The cast means only a DoubleParam may be passed; a value of 2 is shown as 2.0 because
        // String.valueOf keeps the decimal part of a double.
        convertParam = (DoubleParam) param;
        nameTextView.setText(convertParam.getName());
        valueEditText.setText(String.valueOf(convertParam.getValue()));
    }

    @Override
    public boolean checkData()
    {
        return true;
    }
}
