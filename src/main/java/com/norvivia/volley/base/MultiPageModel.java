package com.norvivia.volley.base;

/**
 * multi page data load的基类
 */
public abstract  class  MultiPageModel extends BaseModel {

    /**
     * 加载下一页数据
     */
    public abstract void loadNextPage();

}
