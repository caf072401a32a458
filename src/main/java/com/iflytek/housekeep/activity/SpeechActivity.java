/*
 * Runs a speech dictation dialog with no layout of its own and turns its result into an activity
 * result. Partial results are parsed and appended to mText until the last one arrives; then both
 * the raw text and a copy without punctuation are returned and the activity finishes. An error
 * shows its description and finishes; cancelling just finishes.
 */
package com.iflytek.housekeep.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.housekeep.utils.lesscode.ToastLess;

/**
 * 语音输入：听写对话框识别完后以 RESULT_OK 返回 keyword（去掉标点的文字）和 keyword2（识别出的原文）；
 * 取消或出错时不返回结果。
 */
public class SpeechActivity extends Activity {

    private RecognizerDialog mIatDialog;
    /**
     * Collects the text of every partial result in order; it is read only when isLast is true.
     */
    private StringBuilder mText = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIatDialog = new RecognizerDialog(this);
        mIatDialog.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                mText.append(parseIatResult(results.getResultString()));
                if (isLast) {
                    String text = mText.toString();
                    Intent data = new Intent();
                    // \p{P} removes every Unicode punctuation character; for example, "Hello,
                    // world." becomes "Hello world".
                    data.putExtra("keyword", text.replaceAll("\\p{P}", ""));
                    data.putExtra("keyword2", text);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }

            @Override
            public void onError(SpeechError error) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
                ToastLess.$(SpeechActivity.this, error.getPlainDescription(true));
                finish();
            }
        });
        mIatDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        mIatDialog.show();
    }

    // 听写结果 {"ws":[{"cw":[{"w":"词"}]}]}：取每段的第一个候选词
    private static String parseIatResult(String json) {
        // Joins the first candidate word of each segment; for example, ws
        // [{cw:[{w:"turn"}]},{cw:[{w:"on"}]}] gives "turnon". Each segment must hold a non-empty
        // cw array whose first entry has a w.
        StringBuilder text = new StringBuilder();
        JsonObject result = JsonParser.parseString(json).getAsJsonObject();
        for (JsonElement ws : result.getAsJsonArray("ws")) {
            text.append(ws.getAsJsonObject().getAsJsonArray("cw").get(0).getAsJsonObject().get("w").getAsString());
        }
        return text.toString();
    }
}
