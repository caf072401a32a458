/*
 * Sends a feedback text to the server and closes on success. The button runs sendSuggestion, which
 * checks the text and builds the request; handlerResponse thanks the user and finishes only when
 * data came back.
 */
package com.iflytek.housekeep.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.housekeep.R;
import com.iflytek.housekeep.base.BaseActivity;
import com.iflytek.housekeep.base.Constant;
import com.iflytek.housekeep.bean.PersonInfoBean;
import com.iflytek.housekeep.bean.UserInfoBean;

/**
 * 意见反馈：内容不能为空，未登录时匿名提交
 */
public class SuggestionActivity extends BaseActivity {
    private EditText mContentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_suggestion);
        mContentEdit = (EditText) findViewById(R.id.me_suggestion_edt);
        findViewById(R.id.me_suggestion_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSuggestion();
            }
        });
    }

    private void sendSuggestion() {
        // Trimmed first, so input of only spaces counts as blank and is not sent.
        String content = mContentEdit.getText().toString().trim();
        if (StringUtils.isBlank(content)) {
            showToast("请输入反馈内容");
            return;
        }
        UserInfoBean user = mApplication.getUserInfo();
        PersonInfoBean bean = new PersonInfoBean();
        bean.setWhitchPath(Constant.SUGGESTION);
        // A guest sends an empty userId.
        bean.put("userId", user == null ? "" : user.userId);
        bean.put("content", content);
        request(bean);
    }

    @Override
    public void handlerResponse(Object data, Message msg) {
        // With null data the screen stays open with the text kept, so the user can submit again.
        if (data != null) {
            showToast("提交成功，感谢您的反馈");
            finish();
        }
    }
}
