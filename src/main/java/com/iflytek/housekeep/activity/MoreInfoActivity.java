/*
 * Edits the appointment's free-text note and returns the trimmed text as a RESULT_OK result when
 * the sure button is pressed.
 */
package com.iflytek.housekeep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.base.BaseActivity;

/**
 * 预约的补充说明：传入 "more"（原有内容），确定后以 "value" 返回
 */
public class MoreInfoActivity extends BaseActivity {

    private EditText mMoreEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appoint_more_info);
        mMoreEdit = (EditText) findViewById(R.id.appoint_more_edt);
        String more = getIntent().getStringExtra("more");
        if (more != null) {
            mMoreEdit.setText(more);
            // Puts the cursor after the existing text so that typing appends to it.
            mMoreEdit.setSelection(more.length());
        }
        findViewById(R.id.appoint_more_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving with back sets no result; only this button returns "value", and it trims
                // surrounding spaces.
                Intent intent = new Intent();
                intent.putExtra("value", mMoreEdit.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
