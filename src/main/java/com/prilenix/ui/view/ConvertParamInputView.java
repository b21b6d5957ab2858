/*
 * Editable field for one DoubleParam: setData shows the parameter's name and current value, and
 * the typed text reaches the parameter only when checkData is called and the text parses. A parent
 * view must therefore call checkData before reading the model. A false result means a short toast
 * has been shown and the parameter still holds its previous value.
 */
package com.prilenix.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.coordinate.algorithm.param.AlgorithmParam;
import com.prilenix.common.coordinate.algorithm.param.DoubleParam;
import com.prilenix.common.utils.Utils;

/**
 * 换算参数编辑View
 * <p>
 *
 */
public class ConvertParamInputView extends LinearLayout implements ICoordSystemParamView
{
    private Context context;
    private DoubleParam convertParam;

    private TextView nameTextView;
    private EditText valueEditText;

    public ConvertParamInputView(Context context)
    {
        super(context);
        initView(context);
        this.context = context;
    }

    /**
     * 初始化控件视图元素 <设置控件 TextView nameTextView; EditText valueEditText;>
     * 
     * @param context 上下文
     */
    private void initView(Context context)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.view_add_coord_system_param, this);
        
        nameTextView = (TextView) findViewById(R.id.param_name);
        valueEditText = (EditText) findViewById(R.id.param_value);
    }

    /**
     * Writes the parsed text back to the DoubleParam. Empty or unparsable text shows a toast,
     * leaves the stored value unchanged and returns false.
     */
    @Override
    public boolean checkData()
    {
        try
        {
            // Utils.isEmpty handles blank input before parsing, so it gets the toast without going
            // through the exception path.
            if (!Utils.isEmpty(valueEditText.getText().toString()))
            {
                // Double.valueOf accepts decimal and exponent forms, so 12.5 stores 12.5 and 1e3
                // stores 1000.0; text such as abc throws NumberFormatException and reaches the
                // catch below before setValue runs.
                double value = Double.valueOf(valueEditText.getText().toString());
                convertParam.setValue(value);
            }
            else
            {
                showToast("参数" + convertParam.getName() + "不合法，需要输入整形");
                return false;
            }
            return true;
        }
        catch (NumberFormatException e)
        {
            showToast("参数" + convertParam.getName() + "不合法，需要输入整形");
        }
        return false;
    }

    private void showToast(String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setData(AlgorithmParam param)
    {
        // Any other kind of AlgorithmParam is ignored, leaving the fields and convertParam
        // unchanged, so checkData would then act on whatever parameter was set before.
        if (param instanceof DoubleParam)
        {
            convertParam = (DoubleParam) param;
            nameTextView.setText(convertParam.getName());
            valueEditText.setText(String.valueOf(convertParam.getValue()));
        }
    }
}
