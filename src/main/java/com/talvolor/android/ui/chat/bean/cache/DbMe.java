/*
 * xUtils table row for the me table, with a caller-supplied primary key id and no other column.
 */
package com.talvolor.android.ui.chat.bean.cache;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "me")
public class DbMe {
    @Column(name = "id", isId = true, autoGen = false)
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
