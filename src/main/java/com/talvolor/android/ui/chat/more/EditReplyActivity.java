package com.talvolor.android.ui.chat.more;

/**
 * 修改快捷回复：与添加同一界面，由"reply"参数带入要修改的回复
 */
public class EditReplyActivity extends AddReplyActivity {
}
