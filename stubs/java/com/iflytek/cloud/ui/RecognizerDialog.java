// Stand-in for the iflytek speech SDK: the recognizer dialog. A text box takes the microphone's place; "说完了" hands
// the text on as one last result (ending in "。" as the recognizer punctuates), an empty box as error 10118; "取消"
// cancels the dialog.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public class RecognizerDialog extends Dialog {
    private RecognizerDialogListener listener;
    private final EditText input;

    public RecognizerDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("请说话");
        title.setTextSize(18);
        root.addView(title);
        input = new EditText(context);
        input.setHint("在此输入要说的话");
        root.addView(input);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        Button done = new Button(context);
        done.setText("说完了");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSpeaking();
            }
        });
        buttons.addView(cancel);
        buttons.addView(done);
        root.addView(buttons);
        setContentView(root);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    private void finishSpeaking() {
        String text = input.getText().toString().trim();
        if (listener != null) {
            if (text.length() == 0) {
                listener.onError(new SpeechError(10118, "您好像没有说话哦"));
            } else {
                JsonArray ws = new JsonArray();
                ws.add(word(text));
                if (!text.matches(".*\\p{P}$")) {
                    ws.add(word("。"));
                }
                JsonObject result = new JsonObject();
                // sn 1 and ls true make the whole text a single final segment, so one onResult
                // call with isLast true is all a listener gets, whereas the SDK streams several
                // results.
                result.addProperty("sn", 1);
                result.addProperty("ls", true);
                result.add("ws", ws);
                listener.onResult(new RecognizerResult(result.toString()), true);
            }
        }
        dismiss();
    }

    private static JsonObject word(String w) {
        JsonObject cw = new JsonObject();
        cw.addProperty("w", w);
        JsonArray cws = new JsonArray();
        cws.add(cw);
        JsonObject item = new JsonObject();
        item.add("cw", cws);
        return item;
    }
}
