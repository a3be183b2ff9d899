/*
 * A named group of DentistListItem entries with an assistant flag string and a new message count.
 */
package com.talvolor.android.model;

import core.model.BaseModel;

import java.util.List;

public class DentistListBean extends BaseModel {

    public  String  groupName;

    public String isAssistant;
    public List<DentistListItem> dentistList;
    public int  newMsg;

}
