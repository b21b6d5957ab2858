package com.norvivia.volley.base;

/**
 * 子类非分页数据, 只用来load对应的数据
 */
public abstract class SinglePageModel extends BaseModel {



}
