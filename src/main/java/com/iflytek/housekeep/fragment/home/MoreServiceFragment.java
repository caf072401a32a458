/*
 * Lists every parent service type with its children laid out as a four-column grid. Tapping a
 * child or a whole row sends the chosen bean to the target fragment through onFragmentResult.
 * initAction builds the adapter and then tries the list cached under the class's canonical name
 * with "3" appended. Only when that cache is missing or empty does it issue a request through
 * BaseFragment. handlerResponse saves the returned list under the same key and refills the
 * adapter. Inherited members such as mInflater, act, mHandler, request and the title helpers come
 * from BaseFragment.
 */
package com.iflytek.housekeep.fragment.home;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.base.BaseFragment;
import com.iflytek.housekeep.bean.AllParentsAndChildrenServiceTypeBean;
import com.iflytek.housekeep.utils.DataCacheUtils;
import com.iflytek.housekeep.utils.ResourceLess;
import com.iflytek.housekeep.utils.lesscode.ViewLess;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.io.Serializable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_more_service)
public class MoreServiceFragment extends BaseFragment {

    @ViewById
    public ListView listView;

    @ViewById
    public TextView nodata;

    private QuickAdapter<AllParentsAndChildrenServiceTypeBean> adapter;

    private View leftView;

    private boolean hasData = false;

    @Override
    public void addChildView(ViewGroup contentLayout) {
        // Inflates the page into the shared content area, then adds a back button and a title to
        // the header.
        ViewGroup vg = (ViewGroup) mInflater.inflate(
                R.layout.fragment_more_service, null);
        contentLayout.addView(vg, layoutParamsFF);
        // 添加标题返回按钮
        leftView = mInflater.inflate(R.layout.back_view, null);
        addLeftView(leftView);
        // 返回按钮事件
        leftView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes back by popping the fragment back stack.
                getFragmentManager().popBackStack();
            }
        });
        // 标题
        setTitleText("全部服务");
    }

    @AfterViews
    public void initAction() {

        adapter = new QuickAdapter<AllParentsAndChildrenServiceTypeBean>(act,
                R.layout.fragment_moreservice_item) {
            @Override
            protected void convert(final BaseAdapterHelper helper,
                                   AllParentsAndChildrenServiceTypeBean item) {
                LinearLayout col0 = (LinearLayout) ViewLess.$(helper.getView(), R.id.col0);
                LinearLayout col1 = (LinearLayout) ViewLess.$(helper.getView(), R.id.col1);
                LinearLayout col2 = (LinearLayout) ViewLess.$(helper.getView(), R.id.col2);
                LinearLayout col3 = (LinearLayout) ViewLess.$(helper.getView(), R.id.col3);
                TextView title = (TextView) ViewLess.$(helper.getView(), R.id.title);

                // 清空数据
                col0.removeAllViews();
                col1.removeAllViews();
                col2.removeAllViews();
                col3.removeAllViews();

                // 显示数据
                title.setText(item.serviceTypeName);
                List<AllParentsAndChildrenServiceTypeBean> list = item.children;
                // Row count is size/4 rounded up: 9 children give 2 + 1 = 3 rows, and 8 give
                // exactly 2.
                int row = list.size() / 4
                        + ((list.size() % 4 == 0) ? 0 : 1);

                // The child at index i*4+j goes to column j. Columns therefore fill down, not
                // across: with 9 children, col0 holds 0, 4 and 8, and col1 holds 1 and 5.
                for (int i = 0, size = list.size(); i < row; i++) {
                    for (int j = 0; j < 4; j++) {
                        // Resolves the column by building the resource name "col"+j and looking it
                        // up by name.
                        LinearLayout col = (LinearLayout) ViewLess.$(helper.getView(),
                                ResourceLess.$id(act, "col" + j, ResourceLess.TYPE.ID));
                        // Stops the row once the children run out, so only the last row can be
                        // partly filled.
                        if (i * 4 + j >= size) {
                            break;
                        } else {
                            View v = MoreServiceFragment.this.mInflater.inflate(
                                    R.layout.fragment_moreservice_item_item, null);

                            // Each cell is a quarter of act.diaplayWidth wide and an eighth high;
                            // a width of 1080 gives 270×135.
                            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(act.diaplayWidth/4, act.diaplayWidth/8);
                            col.addView(v, ll);
                            TextView name = (TextView) ViewLess.$(v, R.id.name);
                            name.setText(list.get(i * 4 + j).serviceTypeName);
                            // The keyed tag holds the child, and the default tag, set just after,
                            // holds the parent row item; the click handler reads both.
                            name.setTag(R.layout.fragment_moreservice_item, list.get(i * 4 + j));
                            name.setTag(item);
                            name.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AllParentsAndChildrenServiceTypeBean parent = (AllParentsAndChildrenServiceTypeBean) view.getTag();
                                    final AllParentsAndChildrenServiceTypeBean item = (AllParentsAndChildrenServiceTypeBean) view.getTag(R.layout.fragment_moreservice_item);
                                    // Clears checked on every sibling before marking the tapped
                                    // child, so at most one child per parent ends up checked.
                                    for (AllParentsAndChildrenServiceTypeBean bean : parent.children) {
                                        bean.checked = false;
                                    }
                                    item.checked = true;
                                    // Delivers the child to the target fragment after 100 ms. If
                                    // no target fragment is set, the tap only changes the checked
                                    // flags.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            BaseFragment targetFragment = (BaseFragment) MoreServiceFragment.this.getTargetFragment();
                                            if (targetFragment != null) {
                                                targetFragment.onFragmentResult(0, 0, item);
                                            }
                                        }
                                    }, 100L);
                                }
                            });
                        }
                    }
                }
                // A tap on the row itself, outside a child cell, sends the parent item instead of
                // a child.
                helper.getView().setTag(R.layout.fragment_moreservice_item, item);
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final AllParentsAndChildrenServiceTypeBean bean = (AllParentsAndChildrenServiceTypeBean) view.getTag(R.layout.fragment_moreservice_item);
                        BaseFragment targetFragment = (BaseFragment) MoreServiceFragment.this.getTargetFragment();
                        if (targetFragment != null) {
                            targetFragment.onFragmentResult(0, 0, bean);
                        }
                    }
                });
            }
        };
        listView.setAdapter(adapter);

        // Cache key is the canonical class name plus "3", the same key handlerResponse writes.
        List<AllParentsAndChildrenServiceTypeBean> dataCollection = (List<AllParentsAndChildrenServiceTypeBean>) DataCacheUtils.getAppConfig(act).readObject(MoreServiceFragment.class.getCanonicalName() + "3");

        // A non-empty cached list is shown without any request; a null or empty one falls through
        // to getServiceData.
        if (dataCollection != null && dataCollection.size() > 0) {
            adapter.addAll(dataCollection);
            hasData = true;
        } else {
            getServiceData();
        }

    }

    private void getServiceData() {
        AllParentsAndChildrenServiceTypeBean singleDataBean = new AllParentsAndChildrenServiceTypeBean();
        // On the only call path hasData is still false, so the request is made with its dialog
        // flag on.
        singleDataBean.setIsShowDialog(!hasData);
        request(singleDataBean);
    }

    @Override
    public void handlerResponse(Object obj, Message msg) {
        // A null or empty-string response shows the nodata view instead of the list.
        if (obj != null && !"".equals(obj)) {
            switch (msg.what) {
                case 1:
                    // 缓存更多服务.
                    List<AllParentsAndChildrenServiceTypeBean> list = (List<AllParentsAndChildrenServiceTypeBean>) obj;
                    // Saved before display, so the next initAction reads from the cache. An empty
                    // list is saved too, but because initAction treats an empty cache as missing,
                    // it requests again.
                    DataCacheUtils.getAppConfig(act).saveObject(
                            (Serializable) list, MoreServiceFragment.class.getCanonicalName() + "3");
                    adapter.clear();
                    adapter.addAll(list);
                    adapter.notifyDataSetChanged();
                    // An empty list shows nodata; nothing in this class hides it again.
                    if (list == null || list.size() == 0) {
                        nodata.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        } else {
            nodata.setVisibility(View.VISIBLE);
        }
    }
}
