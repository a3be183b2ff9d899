/*
 * Holds one label, an id and a display name, each read and replaced through plain accessors.
 */
package renravik.cacheutils.bean;

import com.talvolor.android.base.BaseResponse;

/**
 * A patient label.
 */
public class LabelResponse extends BaseResponse {

    private String id;
    private String labelName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }
}
