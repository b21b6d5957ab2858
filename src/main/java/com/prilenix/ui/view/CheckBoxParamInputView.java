/*
 * Edit or review form of a CheckBoxParam: a radio group with one button per group item and, below
 * it, the parameter views of the checked item. The mode given at construction decides whether the
 * buttons can be clicked and which kind of child view ViewUtil creates, and shifouxiugai picks
 * which of two item layouts each button is inflated from. setData rebuilds the buttons with the
 * change listener detached and attaches it afterwards, so only user choices reach
 * onCheckedChanged, which stores the chosen item in the model and rebuilds the child views.
 * checkData asks each current child view in order.
 */
package com.prilenix.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.dorsano.R;
import com.prilenix.common.coordinate.algorithm.param.AlgorithmParam;
import com.prilenix.common.coordinate.algorithm.param.CheckBoxParam;
import com.prilenix.common.coordinate.algorithm.param.CheckBoxParam.CheckBoxParamGroupItem;
import com.prilenix.common.coordinate.algorithm.param.DoubleParam;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 组合框参数输入View。
 * <p>
 * {@link CheckBoxParamInputView}包括一个多选（{@link RadioGroup}）和一个参数列表（{@link #paramViewContainer}）。 参数列表显示的内容负责了多选中选中项所对应的所有参数。
 * <p>
 * 多选每一项为{@link CheckBoxParamGroupItem}。多选项选择改变时仅更新参数列表中的内容。
 * <p>
 *
 */
public class CheckBoxParamInputView extends LinearLayout implements ICoordSystemParamView,
        OnCheckedChangeListener
{
    private Context context;

    /**
     * Chooses between view_check_box_param_item and view_check_box_param_item1 in setData, where
     * it is unboxed once for every item.
     */
    private Boolean shifouxiugai;

    /**
     *     模式分为查看和输入模式，{@link ViewUtil#MODE_REVIEW}和 {@link ViewUtil#MODE_INPUT}
     */
    private int mode;

    private LayoutInflater layoutInflater;

    /**
     *     {@link #radioGroup}下属所有项目与数据模型之间的映射
     */
    private HashMap<Integer, RadioButton> radioButtonMap;

    /**
     *     多选
     */
    private RadioGroup radioGroup;

    /**
     *     参数列表
     */
    private LinearLayout paramViewContainer;

    /**
     *     参数列表对应的数据模型
     */
    private CheckBoxParam checkBoxParam;

    /**
     *     {@link CheckBoxParamGroupItem}的子参数View，参数的内容必须为{@link DoubleParam}
     */
    private ICoordSystemParamView[] childViews;

    public CheckBoxParamInputView(Context context,int mode,Boolean shifouxiugai)
    {
        super(context);
        this.context = context;
        this.mode = mode;
        this.shifouxiugai=shifouxiugai;
        layoutInflater = LayoutInflater.from(context);
        radioButtonMap = new HashMap<Integer, RadioButton>();
        initView();
    }

    /**
     * Unlike the detail view, the change listener is not attached here; setData attaches it only
     * after the buttons are built.
     */
    private void initView()
    {
        layoutInflater.inflate(R.layout.view_check_box_param, this);
        radioGroup = (RadioGroup) findViewById(R.id.param_radio_group);
        paramViewContainer = (LinearLayout) findViewById(R.id.param_container);
       }

    @Override
    public void setData(AlgorithmParam param)
    {
        checkBoxParam = (CheckBoxParam) param;
        // 移除所有旧的View
        radioGroup.removeAllViews();
        radioButtonMap.clear();
        // Detaching first keeps setChecked below from firing onCheckedChanged while buttons are
        // added, so a rebuild neither writes to the model nor rebuilds child views on its own; if
        // the model is null the listener stays detached.
        radioGroup.setOnCheckedChangeListener(null);
        if (checkBoxParam != null)
        {
            ArrayList<CheckBoxParamGroupItem> allItem = checkBoxParam.getAllItem();
            CheckBoxParamGroupItem checkedItem = checkBoxParam.getCheckedItem();
            // 添加radioButton到radioButton组中
            RadioButton radioButton = null;
            if (allItem != null)
            {
                for (int i = 0; i < allItem.size(); i++)
                {
                    if(shifouxiugai)
                    {
                        radioButton = (RadioButton) layoutInflater.inflate(
                                R.layout.view_check_box_param_item, null);
                    }
                    else
                    {
                        radioButton = (RadioButton) layoutInflater.inflate(
                                R.layout.view_check_box_param_item1, null);
                    }
                    radioButton.setText(allItem.get(i).getName());
                    // 设置标记，与数据模型的对应关系
                    radioButton.setTag(allItem.get(i));
                    radioGroup.addView(radioButton);
                    radioButtonMap.put(radioButton.getId(), radioButton);
                    // Every button gets an explicit checked state: the one whose item equals the
                    // model's checked item is checked and the rest are unchecked, so none is
                    // checked when nothing matches.
                    if (allItem.get(i).equals(checkedItem))
                    {
                        radioButton.setChecked(true);
                    }
                    else
                    {
                        radioButton.setChecked(false);
                    }
                    // In review mode the buttons stay visible but ignore taps, so the selection
                    // cannot be changed from here.
                    if (mode == ViewUtil.MODE_REVIEW)
                    {
                        radioButton.setClickable(false);
                    }
                }
            }
            // 刷新View
            refreshChildView(checkedItem);
            // Attached last, after the child views for the model's current item have been built.
            radioGroup.setOnCheckedChangeListener(this);
        }
    }

    private void refreshChildView(CheckBoxParamGroupItem checkedItem)
    {
        // The container is cleared before the null and empty checks, so an item without parameters
        // shows no child views; childViews is replaced only when there is at least one parameter.
        paramViewContainer.removeAllViews();
        if (checkedItem != null)
        {
            ArrayList<DoubleParam> paramList = checkedItem.getParamList();
            if (paramList != null && paramList.size() > 0)
            {
                childViews = new ICoordSystemParamView[paramList.size()];
                for (int i = 0; i < paramList.size(); i++)
                {
                    DoubleParam doubleParam = paramList.get(i);
                    // This view's own mode is passed on, so in MODE_REVIEW a type 1 parameter gets
                    // a read-only ConvertParamDetailView and in MODE_INPUT an editable
                    // ConvertParamInputView; false is passed as shifouxiugai for any nested view.
                    ICoordSystemParamView view = ViewUtil.crateCoordSystemParamView(context,
                            doubleParam, mode,false);
                    childViews[i] = view;
                    paramViewContainer.addView((View) view);
                }
            }
        }
    }

    /**
     * Returns false at the first child that fails, leaving later children unchecked, and true when
     * no child views have been built.
     */
    @Override
    public boolean checkData()
    {
        if (childViews != null)
        {
            for (int i = 0; i < childViews.length; i++)
            {
                if (!childViews[i].checkData())
                {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Only user taps reach here, because setData detaches the listener while it sets check
        // states; the id is mapped back to its button and that button's tagged item.
        RadioButton radioButton = radioButtonMap.get(checkedId);
        CheckBoxParamGroupItem checkBoxParamGroupItem = (CheckBoxParamGroupItem) radioButton
                .getTag();
        checkBoxParam.setCheckedItem(checkBoxParamGroupItem);
        refreshChildView(checkBoxParamGroupItem);
    }

}
