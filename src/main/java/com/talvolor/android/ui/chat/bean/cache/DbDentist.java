/*
 * xUtils table row for the dentist table, keyed by an id the caller supplies and never generated,
 * with one further string column named dentist.
 */
package com.talvolor.android.ui.chat.bean.cache;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "dentist")
public class DbDentist {
    @Column(name = "id", isId = true, autoGen = false)
    private String id;
    @Column(name = "dentist")
    private String dentist;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDentist() {
        return dentist;
    }

    public void setDentist(String dentist) {
        this.dentist = dentist;
    }
}
