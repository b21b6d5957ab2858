/*
 * Shows a CheckBoxParam as a radio group with one button per group item, and below it the
 * parameter views of the checked item. setData rebuilds the buttons from the model and then fills
 * the container through refreshChildView. Each button carries its item as a tag, and
 * radioButtonMap turns the id passed to onCheckedChanged back into that button. A new choice is
 * therefore written to the model with setCheckedItem before the child views are rebuilt. checkData
 * then asks the child views built for the current item, in order.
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
 * 组合框参数详情View。
 * <p>
 * {@link CheckBoxParamDetailView}包括一个多选（{@link RadioGroup}）和一个参数列表（{@link #paramViewContainer}）。 参数列表显示的内容负责了多选中选中项所对应的所有参数。
 * <p>
 * 多选每一项为{@link CheckBoxParamGroupItem}。多选项选择改变时仅更新参数列表中的内容。
 * <p>
 *
 */
public class CheckBoxParamDetailView extends LinearLayout implements ICoordSystemParamView,
        OnCheckedChangeListener
{
    /**
     * Kept so refreshChildView can hand it to ViewUtil each time child views are created for a new
     * selection.
     */
    private Context context;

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

    public CheckBoxParamDetailView(Context context)
    {
        super(context);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        radioButtonMap = new HashMap<Integer, RadioButton>();
        initView();
    }

    private void initView()
    {
        layoutInflater.inflate(R.layout.view_check_box_param, this);
        radioGroup = (RadioGroup) findViewById(R.id.param_radio_group);
        paramViewContainer = (LinearLayout) findViewById(R.id.param_container);
        // 设置监听事件
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void setData(AlgorithmParam param)
    {
        checkBoxParam = (CheckBoxParam) param;
        // 移除所有旧的View
        paramViewContainer.removeAllViews();
        // The parameter container was already cleared above, so an item without parameters leaves
        // it empty rather than showing the previous item's views.
        radioGroup.removeAllViews();
        radioButtonMap.clear();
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
                    // Inflated without a parent, so the returned root is the RadioButton itself
                    // and can be cast; it gets the group's layout params when added below.
                    radioButton = (RadioButton) layoutInflater.inflate(
                            R.layout.view_check_box_param_item, null);
                    radioButton.setText(allItem.get(i).getName());
                    // 设置标记，与数据模型的对应关系
                    radioButton.setTag(allItem.get(i));
                    radioGroup.addView(radioButton);
                    // The id is read after addView because RadioGroup gives a child without an id
                    // a generated one when it is added, and the map is keyed by that id.
                    radioButtonMap.put(radioButton.getId(), radioButton);
                    // equals decides which button starts checked; when no item matches, or the
                    // model has no checked item, no button is checked.
                    if (allItem.get(i).equals(checkedItem))
                    {
                        // The listener set in initView is already attached, so this programmatic
                        // check fires onCheckedChanged, which writes the same item back to the
                        // model and builds its child views before the call below builds them
                        // again.
                        radioButton.setChecked(true);
                    }
                }
            }
            // 刷新View
            refreshChildView(checkedItem);
        }
    }

    /**
     * Replaces the child views only when the item has at least one parameter; for a null item or
     * an empty list the container and childViews are left as they were. Every child is created in
     * MODE_INPUT, so ViewUtil gives a type 1 parameter an editable ConvertParamInputView; an item
     * with three parameters yields three child views in list order.
     */
    private void refreshChildView(CheckBoxParamGroupItem checkedItem)
    {
        if (checkedItem != null)
        {
            ArrayList<DoubleParam> paramList = checkedItem.getParamList();
            if (paramList != null && paramList.size() > 0)
            {
                paramViewContainer.removeAllViews();
                childViews = new ICoordSystemParamView[paramList.size()];
                for (int i = 0; i < paramList.size(); i++)
                {
                    DoubleParam doubleParam = paramList.get(i);
                    ICoordSystemParamView view = ViewUtil.crateCoordSystemParamView(context,
                            doubleParam, ViewUtil.MODE_INPUT,false);
                    childViews[i] = view;
                    paramViewContainer.addView((View) view);
                }
            }
        }
    }

    /**
     * Stops at the first child that fails, so later children are not checked; when no child views
     * have been built yet it returns true.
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
        // checkedId comes from the group and is looked up in radioButtonMap; the tag set in
        // setData gives the item, which becomes the model's checked item before its parameters are
        // shown.
        RadioButton radioButton = radioButtonMap.get(checkedId);
        CheckBoxParamGroupItem checkBoxParamGroupItem = (CheckBoxParamGroupItem) radioButton
                .getTag();
        checkBoxParam.setCheckedItem(checkBoxParamGroupItem);
        refreshChildView(checkBoxParamGroupItem);
    }

}
