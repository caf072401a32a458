/*
 * Shows a service's HTML introduction in a WebView; fillData works only after onCreateView has
 * assigned wv.
 */
package com.iflytek.housekeep.fragment.near;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.housekeep.R;

/**
 * 简介
 */
public class NearServerInfoFragment extends Fragment {
	private TextView mIntroView;
	private TextView mNumTextView;
	private WebView wv;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.near_service_intro_fragment, null);
		wv = (WebView) root.findViewById(R.id.wv);
		return root;
	}
	/**
	 * 填充数据
	 * @param businessNo
	 * @param intro HTML 简介
	 */
	public void fillData(String businessNo, String intro){
		// A blank intro leaves the WebView unchanged; otherwise the HTML loads as UTF-8 text/html
		// with an empty base URL.
		if(StringUtils.isNotBlank(intro)){
			wv.loadDataWithBaseURL("", intro, "text/html", "UTF-8", "");
		}
		
	}
}
