/*
 * Shows a provider's rating and pages through its comments. The rating header comes from the
 * CompanyInfoBean passed as "objInfo". loadDatas fetches the list ten rows at a time, using the
 * service id and mCurrentPageNo. Each response appends its rows to mDatas, advances the page
 * number and turns off pull-up once all totalRows are loaded. Pulling at the end of the list calls
 * loadDatas for the next page.
 */
package com.iflytek.housekeep.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.housekeep.R;
import com.iflytek.housekeep.adapter.NearCommentAdapter;
import com.iflytek.housekeep.base.BaseVolleyActivity;
import com.iflytek.housekeep.bean.near.CommentInfoBean;
import com.iflytek.housekeep.bean.near.CommentListObj;
import com.iflytek.housekeep.bean.near.CompanyInfoBean;
import com.iflytek.housekeep.ui.StarView;
import com.iflytek.housekeep.utils.CommUtils;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.RequestData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务商的全部评价：评分及评论列表（上拉加载下一页）
 */
public class NearCommentDetailActivity extends BaseVolleyActivity implements PullToRefreshBase.OnRefreshListener2 {
    @ViewInject(id = R.id.near_star)
    private StarView mStarView;
    @ViewInject(id = R.id.near_score)
    private TextView mScoreView;
    @ViewInject(id = R.id.near_comment_total)
    private TextView mTotalView;
    @ViewInject(id = R.id.near_comment_list)
    private PullToRefreshListView mListView;
    @ViewInject(id = R.id.empty_textview)
    private View mEmptyView;

    private ArrayList<CommentInfoBean> mDatas = new ArrayList<CommentInfoBean>();
    private NearCommentAdapter mAdapter;
    private String mServiceId = "";
    /**
     * The 1-based page to request next. It advances only after a usable response, so the next pull
     * retries a failed page.
     */
    private int mCurrentPageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.near_comment_detail_activity);
        String id = getIntent().getStringExtra("id");
        if (id != null) {
            // Without an "id" extra the service id stays an empty string and is still sent.
            mServiceId = id;
        }
        Serializable obj = getIntent().getSerializableExtra("objInfo");
        if (obj != null) {
            CompanyInfoBean info = (CompanyInfoBean) obj;
            mStarView.setRating(info.getScore());
            mScoreView.setText(String.format(getString(R.string.comment_score), info.getScore()));
        }
        // Only pulling from the end is enabled; pull-down does nothing.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(this);
        mAdapter = new NearCommentAdapter(mDatas, this);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mEmptyView);
        loadDatas();
    }

    private void loadDatas() {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("serviceId", mServiceId);
        dataMap.put("currentPageNo", "" + mCurrentPageNo);
        dataMap.put("pageSize", "10");
        String data = new Gson().toJson(dataMap);
        Log.d("NearCommentDetail", "loadDatas data=" + data);
        RequestData requestData = CommUtils.sendRequestData("Jzmd0022", data);
        // paramsMap is shared state read by sendRequest, so it must be filled before that call.
        paramsMap.put("key", "");
        paramsMap.put("data", new Gson().toJson(requestData));
        // Only the first page passes true; later page loads pass false.
        sendRequest(1, mCurrentPageNo == 1);
    }

    @Override
    protected void handlerResponse(int msgWhat, String data, String msg) {
        // Ends the pull spinner first, even when the response turns out to be unusable.
        mListView.onRefreshComplete();
        CommentListObj obj = mGson.fromJson(data, new TypeToken<CommentListObj>() {
        }.getType());
        if (obj == null || obj.getRows() == null) {
            return;
        }
        mTotalView.setText(String.format(getString(R.string.comment_num), obj.getTotalRows()));
        mDatas.addAll(obj.getRows());
        mAdapter.notifyDataSetChanged();
        mCurrentPageNo++;
        // E.g. with totalRows 25, pull-up stays on after pages 1 and 2 hold 20 rows; page 3 brings
        // the count to 25 and disables it.
        mListView.setMode(mDatas.size() < obj.getTotalRows() ? PullToRefreshBase.Mode.PULL_FROM_END
                : PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected void handlerError(int what, String errorName) {
        // Only stops the spinner; the page number is unchanged, so the next pull asks for the same
        // page.
        mListView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadDatas();
    }
}
