/*
 * Shows a web page whose address and title come from intent extras, with a back button that closes
 * the screen.
 */
package com.iflytek.housekeep.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.housekeep.R;
import com.iflytek.housekeep.base.SysCode;

/**
 * 协议页：显示 intent 参数 url 指向的网页，标题取参数 title
 */
public class ProtocolActivity extends BaseActivity {
	@ViewInject(id = R.id.protocol_btnBack, listenerName = "onClick", methodName = "onClick")
	private LinearLayout btnBack;
	@ViewInject(id = R.id.protocol_txtTitle)
	private TextView txtTitle;
	@ViewInject(id = R.id.protocol_webView)
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		String title = getIntent().getStringExtra(SysCode.INTENT_PARAM.TITLE);
		// A blank title keeps the layout's own title text.
		if (StringUtils.isNotBlank(title)) {
			txtTitle.setText(title);
		}
		// The client is set before loading, so the first page and its redirects also stay in this
		// WebView.
		webView.setWebViewClient(new WebViewClient());// 链接在本页内打开
		String url = getIntent().getStringExtra(SysCode.INTENT_PARAM.URL);
		// With no url the WebView simply stays empty.
		if (StringUtils.isNotBlank(url)) {
			webView.loadUrl(url);
		}
	}

	public void onClick(View view) {
		if (view.getId() == R.id.protocol_btnBack) {
			finish(); // 返回
		}
	}
}
