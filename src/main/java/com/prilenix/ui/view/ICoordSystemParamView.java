package com.prilenix.ui.view;

import com.prilenix.common.coordinate.algorithm.param.AlgorithmParam;

/**
 * 参数显示View，所有坐标参数View必须实现该接口。
 * <p>
 * 一个参数View，至少是一个{@link AlgorithmParam}的其中一部分。 例如，有一个参数List，即
 * {@code ArrayList<AlgorithmParam>}，那么该参数表就会对应有很多个
 * {@link ICoordSystemParamView}。<br>
 * 这种对应关系是通过{@link #setData(AlgorithmParam)}方法设置的，传入的参数为该{@link ICoordSystemParamView}
 * 对应的{@link AlgorithmParam}。 在实现{@link #setData(AlgorithmParam)}，根据其所对应的
 * {@link AlgorithmParam}的具体类型，而显示不同的参数。<br>
 * 每个View是ViewGroup，而每个ViewGroup中可以包含有其他ViewGroup。 可以通过该方式，实现任意一个层次的
 * {@link AlgorithmParam}的显示。
 * <p>
 *
 */
public interface ICoordSystemParamView
{
    /**
     * 根据数据模型（{@link AlgorithmParam}），显示相应的视图。
     * 
     * @param param
     *            算法参数
     */
    public void setData(AlgorithmParam param);

    /**
     * 检验View的参数模式AlgorithmParam，看是否为合法，并将检验结果返回。
     * 
     * @return 如果合法，则返回true，否则返回false
     */
    public boolean checkData();
}
