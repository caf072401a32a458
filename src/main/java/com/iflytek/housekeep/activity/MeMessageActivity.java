/*
 * Loads the user's messages once in onCreate and shows each with an unread marker. When the list
 * arrives, handlerResponse replaces the rows and then sends one mark-as-read request per unread
 * message, with no dialog. The replies to those requests carry HANDLE_READED and are ignored.
 * Nothing reloads afterwards, so the markers stay as first loaded.
 */
package com.iflytek.housekeep.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.base.BaseActivity;
import com.iflytek.housekeep.base.Constant;
import com.iflytek.housekeep.bean.NewMessageBean;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

/**
 * 我的消息：打开后列出消息，未读的标为已读
 */
public class MeMessageActivity extends BaseActivity {
    private static final int HANDLE_LIST = 1;
    private static final int HANDLE_READED = 2;
    private QuickAdapter<NewMessageBean> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_message);
        ListView listView = (ListView) findViewById(R.id.me_list);
        listView.setEmptyView(findViewById(R.id.me_empty));
        mAdapter = new QuickAdapter<NewMessageBean>(this, R.layout.me_message_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, NewMessageBean item) {
                helper.setText(R.id.me_name, item.title);
                helper.setText(R.id.me_info, item.content);
                helper.setText(R.id.me_time, item.createTime);
                // A readFlag of "0" means unread and shows the me_flag marker.
                helper.setVisible(R.id.me_flag, "0".equals(item.readFlag));
            }
        };
        listView.setAdapter(mAdapter);

        NewMessageBean bean = new NewMessageBean();
        bean.setWhitchPath(Constant.MESSAGE_LIST);
        bean.setMsgWhat(HANDLE_LIST);
        bean.put("userId", mApplication.getUserInfo().userId);
        request(bean);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handlerResponse(Object data, Message msg) {
        // Replies to the mark-as-read requests also arrive here and are dropped by the msg.what
        // check.
        if (data == null || msg.what != HANDLE_LIST) {
            return;
        }
        List<NewMessageBean> messages = (List<NewMessageBean>) data;
        mAdapter.replaceAll(messages);
        for (NewMessageBean message : messages) {
            if ("0".equals(message.readFlag)) {
                NewMessageBean bean = new NewMessageBean();
                bean.setWhitchPath(Constant.READED_MESSAGE);
                bean.setMsgWhat(HANDLE_READED);
                // No dialog for these background requests, since one is sent for every unread
                // message.
                bean.setIsShowDialog(false);
                bean.put("userId", mApplication.getUserInfo().userId);
                bean.put("messageId", message.messageId);
                request(bean);
            }
        }
    }
}
