package com.dorsano.net.model;

import com.dorsano.shangcheng.Dingdan;

import java.util.List;

/**
 * Reply of cxdingdan/: the orders of one call sign.
 */
public class DingdanModel extends BaseModel<List<Dingdan>> {
}
