package com.dorsano.net.model;

import com.prilenix.ui.contact.HaoyouModel;

import java.util.List;

/**
 * Reply of cxhaoyou/: the friends kept for one call sign.
 */
public class LianxirenCxModel extends BaseModel<List<HaoyouModel>> {
}
