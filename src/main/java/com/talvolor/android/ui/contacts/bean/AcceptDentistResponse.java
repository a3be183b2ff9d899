/*
 * One page of AccessDentistBean entries with the PageResponse that describes the paging.
 */
package com.talvolor.android.ui.contacts.bean;

import com.talvolor.android.model.PageResponse;
import core.model.BaseModel;

import java.util.List;

/**
 * 接受转告dentistlist
 */
public class AcceptDentistResponse extends BaseModel {

    public List<AccessDentistBean> dentistList;


    public PageResponse page;

}
