/*
 * Compound quantity picker built from a decrease button, a text field and an increase button, all
 * inflated from view_amount and sized from custom attributes. The buttons keep amount between 1
 * and goods_storage, and typed input above goods_storage is rewritten to goods_storage. Changes
 * reach the optional OnAmountChangeListener from both onClick and afterTextChanged. Because
 * setText itself fires afterTextChanged, a button press that changes the value notifies the
 * listener twice.
 */
package com.dorsano.shangcheng.hw;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorsano.R;

public class AmountView extends LinearLayout implements View.OnClickListener, TextWatcher {
    private static final String TAG = "AmountView";
    private Button btnDecrease;
    private Button btnIncrease;
    private EditText etAmount;
    private int amount = 1;
    private OnAmountChangeListener mListener;
    /**
     * Both amount and goods_storage start at 1, so until setGoods_storage is called the increase
     * button cannot raise the amount.
     */
    private int goods_storage = 1;


    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amounts);
    }

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        etAmount = (EditText) findViewById(R.id.etAmount);
        btnDecrease = (Button) findViewById(R.id.btnDecrease);
        btnIncrease = (Button) findViewById(R.id.btnIncrease);
        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
        etAmount.addTextChangedListener(this);
        //获取自定义属性
        TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.AmountView);
        //按钮宽度
        int btnWidth = t.getDimensionPixelSize(R.styleable.AmountView_btnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        //中间的文本框宽度
        int etWidth = t.getDimensionPixelSize(R.styleable.AmountView_etWidth, 80);
        //中间的文本框字体大小
        int etTextSize = t.getDimensionPixelSize(R.styleable.AmountView_etTextSize, 0);
        //按钮字体大小
        int btnTextSize = t.getDimensionPixelSize(R.styleable.AmountView_btnTextSize, 0);
        // The recycle call comes only after all four values are read; the TypedArray must not be
        // used after this point.
        t.recycle();
        //按钮布局属性
        LayoutParams btnLp = new LayoutParams(btnWidth, LayoutParams.MATCH_PARENT);
        // Both buttons share a single LayoutParams object: the configured width and the full
        // height of the row.
        btnDecrease.setLayoutParams(btnLp);
        btnIncrease.setLayoutParams(btnLp);
        //设置按钮字体大小
        if (btnTextSize != 0) {
            btnDecrease.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
            btnIncrease.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        }
        //设置文本框的宽度
        etAmount.setLayoutParams(new LayoutParams(etWidth, LayoutParams.MATCH_PARENT));
        //设置文本框字体
        if (etTextSize != 0) {
            etAmount.setTextSize(etTextSize);
        }
    }

    //设置加减输入的监听回调
    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        mListener = listener;
    }

    /**
     * Sets the upper bound used by the increase button and by typed input. It does not re-check or
     * change an amount that is already shown.
     */
    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
    }

    //加减按钮点击会调用
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnDecrease:
                // Decrease stops at 1; when amount is already 1, the press leaves both the text
                // and amount unchanged.
                if (amount > 1) {
                    amount--;
                    etAmount.setText("" + amount);
                }
                break;
            case R.id.btnIncrease:
                // Increase stops at goods_storage. For example, with storage 3 and amount 3,
                // nothing changes.
                if (amount < goods_storage) {
                    amount++;
                    etAmount.setText("" + amount);
                }
                break;
        }
        etAmount.clearFocus();  //失去焦点
        //回调监听
        if (mListener != null) {
            // This call runs even when the amount did not change, so the listener receives the
            // current value on every press.
            mListener.onAmountChange(this, amount);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    //文本框输入会调用
    @Override
    public void afterTextChanged(Editable s) {
        // Cleared text leaves amount at its previous value and notifies no one.
        if (s.toString().isEmpty()) return;
        amount = Integer.valueOf(s.toString());
        // Example: with storage 5, the user types 9. amount becomes 9, the text is replaced with
        // "5", and this method runs again with "5", which passes the check and notifies the
        // listener with 5.
        if (amount > goods_storage) {
            etAmount.setText("" + goods_storage);
            return;
        }
        if (mListener != null) {
            mListener.onAmountChange(this, amount);
        }
    }

    /**
     * Returns the displayed field text, trimmed, rather than the amount field.
     */
    public String getAmountText() {
        return etAmount.getText().toString().trim();
    }

    /**
     * Setting the text also runs afterTextChanged, which re-parses the value, clamps it to
     * goods_storage and notifies the listener.
     */
    public void setAmountText(int amount) {
        this.amount = amount;
        etAmount.setText("" + this.amount);
    }

}
