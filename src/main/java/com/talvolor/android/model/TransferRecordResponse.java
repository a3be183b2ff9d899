/*
 * Wraps one page of transfer records: the paging data plus the list of TransferRecordItemBean
 * rows.
 */
package com.talvolor.android.model;

import core.model.BaseModel;

import java.util.List;

public class TransferRecordResponse extends BaseModel
{
    public PageResponse               page;
    public List<TransferRecordItemBean> transfer_treatmentList;
}
