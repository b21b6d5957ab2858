/*
 * Holds the two view modes and the factory that picks a parameter view from the parameter's type
 * and the mode, then fills it through setData before returning it.
 */
package com.prilenix.ui.view;

import android.content.Context;

import com.prilenix.common.coordinate.algorithm.param.AlgorithmParam;

/**
 * 参数视图工具，定义视图模式并创建参数视图
 *
 */
public class ViewUtil
{
    /** 编辑状态 {@link ICoordSystemParamView}为输入或编辑模式 */
    public static final int MODE_INPUT = 2;
    /** 查看状态 {@link ICoordSystemParamView}为可读模式 */
    public static final int MODE_REVIEW = 1;

    /**
     * 创建一个View，并将{@link AlgorithmParam}给定的数据添加到View中，返回该View。
     * 
     * @param mContext 上下文对象
     * @param param 算法参数
     * @param mode 目前所处状态，参数对应{@value #MODE_INPUT}和{@value #MODE_REVIEW}，分别对应编辑和显示详情状态
     * 
     * @return 算法视图
     */
    public static ICoordSystemParamView crateCoordSystemParamView(Context mContext, AlgorithmParam param, int mode,Boolean shifouxiugai)
    {
        //定义一个空视图
        ICoordSystemParamView view = null;
        // A null parameter, or a type other than 1 or 2, leaves view null, so the caller gets null
        // back and setData is never called.
        if (param != null)
        {
        	//根据传进来的参数的type的不同,采取不同的界面显示
            int type = param.getType();
             //如果类型等于1
            if (type == 1)
            {
                //如果mode模式为输入
                if (mode == MODE_INPUT)
                {
                    view = new ConvertParamInputView(mContext);
                }
                //如果mode模式为非输入
                else
                {
                    // Any mode other than MODE_INPUT, not only MODE_REVIEW, yields this read-only
                    // view.
                    view = new ConvertParamDetailView(mContext);
                }
            }
            //如果等于2
            else if (type == 2)
            {
                // Type 2 always gets CheckBoxParamInputView; mode and shifouxiugai are passed
                // through and decide there whether buttons are clickable and which item layout is
                // used.
                view = new CheckBoxParamInputView(mContext, mode,shifouxiugai);
            }
            
        }
        if (view != null)
        {
        	//添加到view中
            view.setData(param);
        }
        return view;
    }
}
