package com.dorsano.net.model;

import com.dorsano.shangcheng.hw.InfoBean;

import java.util.List;

/**
 * Reply of cxshangpin/: the products of one kind.
 */
public class ShangpinModel extends BaseModel<List<InfoBean>> {
}
