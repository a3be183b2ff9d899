/*
 * Shows the certificate photo example screen from its layout and sets up no events.
 */
package com.talvolor.android.ui.mine.certificate;

import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;

/**
 * 医生认证--拍照示例
 */

public class DentistCertifiedTipsActivity extends ActionActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.doc_not_certified_tips);
    }

    @Override
    protected void initEvents() {

    }
}
