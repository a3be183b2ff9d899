package com.talvolor.android.ui.mine.bean;

import core.model.BaseModel;

/**
 * Transfer permission: 0 none, 1 may start a transfer, 2 may accept with no nurse access, 3 may
 * accept with nurse transfer.
 */
public class TransferOpenBean extends BaseModel {

	/**转告状态
	 * 0 不可转告
	 * 1 可发起转告
	 * 2 可接受转告、护士端无权限
	 * 3 可接受转告、护士端有转告
	 */
	public String transferStatus;
}
