/*
 * One-method callback that receives a Target to share.
 */
package com.prilenix.common.manager;

import com.prilenix.ui.entity.Target;

public interface Iqqshare {
 void qqshare(Target target);
}
