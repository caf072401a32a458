/*
 * Builds the home screen of a housekeeping-service app. The screen has an auto-scrolling banner,
 * up to eight service-type tiles, an area picker popup and a list of nearby companies. Cached
 * lists are read in initAction so the screen fills at once; network requests then refresh them.
 * Every response comes back through handlerResponse, keyed by msg.what, which caches the data and
 * redraws the matching section. A single taskRun refreshes home data, banner images and the nearby
 * list; it runs on pull-to-refresh and once, two minutes after each onResume. Tile taps, the
 * "more" result and voice input all open FastAppointmentFragment_, detouring through LoginActivity
 * when the user is logged out.
 */
package com.iflytek.housekeep.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshCustomScrollView;
import com.iflytek.android.framework.util.PreferencesUtils;
import com.iflytek.housekeep.R;
import com.iflytek.housekeep.activity.HomeActivity;
import com.iflytek.housekeep.activity.HomeActivity2;
import com.iflytek.housekeep.activity.LoginActivity;
import com.iflytek.housekeep.activity.NearServiceActivity;
import com.iflytek.housekeep.activity.SearchServiceActivity;
import com.iflytek.housekeep.adapter.ImagePagerAdapter;
import com.iflytek.housekeep.adapter.NearAdapter;
import com.iflytek.housekeep.base.BaseFragment;
import com.iflytek.housekeep.bean.AllParentsAndChildrenServiceTypeBean;
import com.iflytek.housekeep.bean.AreaComboboxBean;
import com.iflytek.housekeep.bean.AudioSpeekInfoBean;
import com.iflytek.housekeep.bean.DestBean;
import com.iflytek.housekeep.bean.HomeDataBean;
import com.iflytek.housekeep.bean.HomeImageDataBean;
import com.iflytek.housekeep.bean.near.NearCompanyItemBean;
import com.iflytek.housekeep.fragment.home.FastAppointmentFragment;
import com.iflytek.housekeep.fragment.home.FastAppointmentFragment_;
import com.iflytek.housekeep.fragment.home.MoreServiceFragment;
import com.iflytek.housekeep.fragment.home.MoreServiceFragment_;
import com.iflytek.housekeep.ui.AutoScrollViewPager;
import com.iflytek.housekeep.utils.DataCacheUtils;
import com.iflytek.housekeep.utils.ResourceLess;
import com.iflytek.housekeep.utils.lesscode.DisplayLess;
import com.iflytek.housekeep.utils.lesscode.ViewLess;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_home)
public class HomeFragment extends BaseFragment {

    /**
     * Static, so every instance shares it. canBack() requires it to be true. noBackDoSomething
     * resets it to true after dismissing FastAppointmentFragment.dialogPlus.
     */
    public static boolean canBack = true;
    @ViewById
    public AutoScrollViewPager view_pager;
    @ViewById
    public RadioGroup radioGroup;
    @ViewById
    public LinearLayout c7;
    // 图片显示个数，根据个数建立滚动点指示器
    private int imgSize;
    /**
     * Banner data. It is replaced whenever initViewPager receives a non-null list.
     */
    private ArrayList<HomeImageDataBean> imageList;
    private List<HomeDataBean> dataList;
    /**
     * Area choices with a leading all-areas entry. It is also the list the area popup adapter is
     * refilled from, and the list cached under suffix "2".
     */
    private List<AreaComboboxBean> AreaComboboxBeans;
    private QuickAdapter<AreaComboboxBean> areaComboboxBeanAdapter;

    /**
     * Created once, by the first initArea call. Until then showSelectArea can fetch areas but
     * cannot show anything.
     */
    private PopupWindow popupWindow;

    /**
     * leftView is the area selector; its tag holds the currently chosen AreaComboboxBean.
     * leftView2 is the back button, used only when a user id is present.
     */
    private View leftView, leftView2;
    /**
     * The same list instance is handed to NearAdapter. It must be mutated in place, never
     * reassigned, or the adapter would stop seeing updates.
     */
    private ArrayList<NearCompanyItemBean> mDatas;

    @ViewById
    public PullToRefreshCustomScrollView scrollView;

    @ViewById
    public ListView listView;
    @ViewById
    public TextView nodata;
    @ViewById
    public TextView titlename;

    private NearAdapter mAdapter;
    /**
     * Assigned at the end of initAction. The pull listener and the onResume/onPause posting depend
     * on that assignment having happened.
     */
    private Runnable taskRun;


    /**
     * Used only to schedule and cancel taskRun. Other delayed work goes through mHandler.
     */
    private Handler handler = new Handler();
    private boolean hasData = false;

    @Override
    public void addChildView(ViewGroup contentLayout) {
        // The inflated layout is attached to the content area supplied by BaseFragment with
        // layoutParamsFF.
        ViewGroup vg = (ViewGroup) mInflater.inflate(R.layout.fragment_home, null);
        contentLayout.addView(vg, layoutParamsFF);
        String userId = null;
        // The host is either HomeActivity or HomeActivity2; any other activity type would fail
        // this cast. Under HomeActivity2 the shared title bar is hidden.
        if (act instanceof HomeActivity) {
            userId = ((HomeActivity) act).userId;
        } else {
            userId = ((HomeActivity2) act).userId;
            titleLayout.setVisibility(View.GONE);
        }
        // With a user id, a back button is added and the area selector takes the title slot.
        // Without one, the app name is the title and the selector goes on the left. Both selectors
        // open the area popup.
        if (userId != null) {
            leftView2 = mInflater.inflate(R.layout.back_view, null);
            addLeftView(leftView2);
            leftView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    act.finish();
                }
            });
            leftView = mInflater.inflate(R.layout.home_left_view2, null);
            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSelectArea(true);
                }
            });
            setTitleView(leftView);

        } else {
            setTitleText(getString(R.string.app_name));
            leftView = mInflater.inflate(R.layout.home_left_viewl, null);
            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSelectArea(true);
                }
            });
            addLeftView2(leftView);

        }
    }

    @AfterViews
    public void initAction() {


        // Each section's cache is read independently. A null read leaves that section to be filled
        // by the first network response.
        dataList = (List<HomeDataBean>) DataCacheUtils.getAppConfig(act).readObject(HomeFragment.class.getCanonicalName() + "0");

        if (dataList != null) {
            hasData = true;
            initPageCol();
        }

        imageList = (ArrayList<HomeImageDataBean>) DataCacheUtils.getAppConfig(act).readObject(HomeFragment.class.getCanonicalName() + "1");

        if (imageList != null) {
            initViewPager(imageList);
        }

        AreaComboboxBeans = (List<AreaComboboxBean>) DataCacheUtils.getAppConfig(act).readObject(HomeFragment.class.getCanonicalName() + "2");

        if (AreaComboboxBeans != null) {
            initArea();
        }


        // A null cache means no nearby data yet, so an empty list is created and the "no data"
        // text is shown. The adapter therefore never receives null.
        mDatas = (ArrayList<NearCompanyItemBean>) DataCacheUtils.getAppConfig(act).readObject(HomeFragment.class.getCanonicalName() + "33");
        if (mDatas != null) {
            nodata.setVisibility(View.GONE);
        } else {
            mDatas = new ArrayList<>();
            nodata.setVisibility(View.VISIBLE);
        }

        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                // Pulling down reruns the same refresh as the two-minute timer. handlerResponse
                // ends the spinner through onRefreshComplete.
                taskRun.run();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
            }
        });


        mAdapter = new NearAdapter(mDatas, act);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(act, NearServiceActivity.class);
                // The position i maps straight into mDatas, because the adapter is backed by that
                // same list.
                intent.putExtra("id", mDatas.get(i).getServiceId());
                act.startActivity(intent);
            }
        });
        // Sizes the list to its content before any refresh, so the list fits inside the
        // pull-to-refresh scroll view.
        setListViewHeight();
        // With showLoad false, this only fetches areas when none were cached; no popup is shown.
        showSelectArea(false);

        getServiceData();
        getHotServiceDatas(false);

        // The refresh task does not repost itself. onResume schedules it once, and pull-to-refresh
        // calls it directly.
        taskRun = new Runnable() {
            @Override
            public void run() {
                getHomeData();
                getImageData();
                getHotServiceDatas(false);
            }
        };

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * When the area list is null or empty, a request is issued, and its response builds the popup
     * in initArea. The popup is shown only if it already exists, so a tap before any area data has
     * arrived only starts the fetch.
     */
    public void showSelectArea(boolean showLoad) {
        if (AreaComboboxBeans == null || AreaComboboxBeans.size() == 0) {
            getArea(showLoad);
        }
        if (showLoad) {
            if (popupWindow != null) {
                popupWindow.showAsDropDown(leftView);
            }
        }
    }


    /**
     * Every row is given a fixed height of 0.286 of the screen width, truncated to int before
     * multiplying. For example, a width of 1080 gives 308 px per row, so 3 companies make the list
     * 924 px tall. Margins are zeroed each time.
     */
    private void setListViewHeight() {
        if (mDatas != null) {
            int totalHeight = (int) ((DisplayLess.$width(act) * 0.286)) * mDatas.size();

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight;
            ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
            listView.setLayoutParams(params);
        }
    }

    /**
     * Start empty and keep the last known value whenever the application has no location.
     */
    private String mMap_Latitude = "";
    private String mMap_Longitude = "";

    private void getHotServiceDatas(boolean showLoad) {

        BDLocation bdLocation = act.getMyApplication().getBdLocation(false);
        if (bdLocation != null) {
            mMap_Latitude = "" + bdLocation.getLatitude();
            mMap_Longitude = "" + bdLocation.getLongitude();
        }

        NearCompanyItemBean bean = new NearCompanyItemBean();
        bean.showToast = false;
        // This value routes the reply to case 5 of handlerResponse.
        bean.setMsgWhat(5);
        bean.setIsShowDialog(showLoad);
        bean.showToast = false;
        // An area whose value is the empty string (the synthetic all-areas entry) or no selection
        // at all is sent as "-1". Any other selection sends its own value.
        bean.put("site", mApplication.selectArea != null && !"".equals(mApplication.selectArea.value) ? mApplication.selectArea.value : "-1");
        bean.put("mapLongitude", mMap_Longitude);
        bean.put("mapLatitude", mMap_Latitude);
        request(bean);
    }

    private void getArea(boolean showLoad) {
        AreaComboboxBean bean = new AreaComboboxBean();
        bean.showToast = false;
        bean.setMsgWhat(3);
        bean.setIsShowDialog(showLoad);
        bean.showToast = false;
        // Children of the current city are requested. The reply is handled by case 3.
        bean.put("parentId", mApplication.cityArea.value);
        request(bean);
    }

    private void getImageData() {
        HomeImageDataBean bean = new HomeImageDataBean();
        bean.setIsShowDialog(false);
        bean.showToast = false;
        bean.setMsgWhat(2);
        // The reply is handled by case 2, which caches it and rebuilds the banner.
        bean.put("advSite", "2");
        request(bean);
    }

    private void getServiceData() {
        AllParentsAndChildrenServiceTypeBean bean = new AllParentsAndChildrenServiceTypeBean();
        bean.setIsShowDialog(false);
        // Handled by case 4. The reply is only cached, under MoreServiceFragment's key, where
        // excuteAudioSpeek later reads it.
        bean.setMsgWhat(4);
        request(bean);
    }


    /**
     * A null list keeps the previous imageList. Because of this, the method must only be reached
     * once imageList is non-null.
     */
    private void initViewPager(List<HomeImageDataBean> list) {
        if (list != null) {
            imageList = (ArrayList<HomeImageDataBean>) list;
        }

        imgSize = imageList.size();
        // At most five images get dots and are handed to the adapter. For example, seven images
        // give five dots, and only five pages cycle.
        if (imgSize > 5) imgSize = 5;

        // Dots are rebuilt from scratch each time, so the number of RadioGroup children always
        // equals imgSize. onPageSelected depends on this.
        radioGroup.removeAllViews();
        RadioButton r1;
        RadioGroup.LayoutParams ll;
        for (int i = 0; i < imgSize; i++) {
            r1 = new RadioButton(act);

            ll = new RadioGroup.LayoutParams(20, 20);
            ll.leftMargin = 8;
            ll.rightMargin = 8;
            ll.topMargin = 8;
            ll.bottomMargin = 18;
            r1.setLayoutParams(ll);
            r1.setButtonDrawable(R.drawable.dot);
            r1.setClickable(false);
            radioGroup.addView(r1);
        }

        ImagePagerAdapter adapter = new ImagePagerAdapter(act, imageList, imgSize, titlename).setInfiniteLoop(true);
        view_pager.setAdapter(adapter);
        view_pager.setOnPageChangeListener(new MyOnPageChangeListener());

        view_pager.setInterval(2000);
        view_pager.startAutoScroll();
        // Starts near the middle of the infinite range at a multiple of imgSize, so the user can
        // swipe both ways and page 0 lines up with dot 0. With 5 images: 2147483647/2 =
        // 1073741823, 1073741823 % 5 = 3, start = 1073741820.
        if (imgSize != 0)
            view_pager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % imgSize);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll and the pending refresh are both stopped. This keeps them from running while
        // the fragment is not visible.
        view_pager.stopAutoScroll();
        handler.removeCallbacks(taskRun);
    }

    @Override
    public void onResume() {
        super.onResume();
        view_pager.startAutoScroll();//开始自动滚动
        // Fresh data is requested on every resume. The combined refresh is also scheduled for 2
        // minutes (120000 ms) later.
        getHomeData();
        getImageData();
        handler.postDelayed(taskRun, 2 * 60 * 1000);
    }

    /**
     * No msgWhat is set here, unlike the other requests. The reply is expected to arrive as case
     * 1.
     */
    private void getHomeData() {
        HomeDataBean bean = new HomeDataBean();
        bean.setIsShowDialog(false);
        bean.showToast = false;
        request(bean);
    }

    @Override
    public void handlerResponse(Object bean, Message msg) {
        // Called before the null check, so the pull spinner stops even when a request yields no
        // data.
        scrollView.onRefreshComplete();
        if (bean != null) {
            switch (msg.what) {
                case 1:
                    dataList = (List<HomeDataBean>) bean;
                    if (dataList != null) {
                        DataCacheUtils.getAppConfig(act).saveObject((Serializable) dataList, HomeFragment.class.getCanonicalName() + "0");
                    }
                    initPageCol();
                    break;
                case 2:
                    List<HomeImageDataBean> data = (List<HomeImageDataBean>) bean;
                    if (data != null) {
                        DataCacheUtils.getAppConfig(act).saveObject((Serializable) data, HomeFragment.class.getCanonicalName() + "1");
                    }
                    initViewPager(data);
                    break;
                case 3:
                    AreaComboboxBeans = (List<AreaComboboxBean>) bean;
                    if (AreaComboboxBeans != null) {
                        // An all-areas entry with an empty value is inserted at index 0 before
                        // caching. The cached list and the picker therefore both start with it.
                        AreaComboboxBean all = new AreaComboboxBean();
                        all.text = "全城";
                        all.value = "";
                        AreaComboboxBeans.add(0, all);
                        DataCacheUtils.getAppConfig(act).saveObject((Serializable) AreaComboboxBeans, HomeFragment.class.getCanonicalName() + "2");
                    }

                    initArea();
                    break;
                case 4:
                    List<AllParentsAndChildrenServiceTypeBean> datas = (List<AllParentsAndChildrenServiceTypeBean>) bean;
                    // Saved under MoreServiceFragment's key with suffix "3", so that
                    // excuteAudioSpeek can read the same service types later.
                    DataCacheUtils.getAppConfig(act).saveObject((Serializable) datas, MoreServiceFragment.class.getCanonicalName() + "3");
                    break;
                case 5:
                    ArrayList<NearCompanyItemBean> beans = (ArrayList<NearCompanyItemBean>) bean;
                    // The list is cleared even when the reply is null, so a failed lookup empties
                    // the displayed list and shows the "no data" text.
                    mDatas.clear();
                    if (beans != null) {
                        mDatas.addAll(beans);
                        if (beans.size() == 0) {
                            nodata.setVisibility(View.VISIBLE);
                        } else {
                            nodata.setVisibility(View.GONE);
                        }
                    } else {
                        nodata.setVisibility(View.VISIBLE);
                    }
                    mAdapter.notifyDataSetChanged();
                    // The list height must be recomputed after the row count changes, or rows
                    // would be clipped or leave blank space.
                    setListViewHeight();
                    DataCacheUtils.getAppConfig(act).saveObject(mDatas, HomeFragment.class.getCanonicalName() + "33");
                    break;
            }
        }

    }

    /**
     * On the first call, this builds the grid adapter, the full-screen popup and the dismiss
     * handler. Later calls only refill the adapter and, while no area is chosen yet, pick the
     * initial one.
     */
    private void initArea() {
        if (areaComboboxBeanAdapter == null) {
            View view = mInflater.inflate(R.layout.home_area_dialog, null);
            GridView gridView = (GridView) ViewLess.$(view, R.id.gridView);
            View view1 = ViewLess.$(view, R.id.view1);

            areaComboboxBeanAdapter = new QuickAdapter<AreaComboboxBean>(act, R.layout.home_area_dialog_item) {
                @Override
                protected void convert(BaseAdapterHelper baseAdapterHelper, AreaComboboxBean areaComboboxBean) {
                    TextView tv = (TextView) ViewLess.$(baseAdapterHelper.getView(), R.id.tv);
                    tv.setText(areaComboboxBean.text);
                    // Binding a checked item also makes it the application-wide selection. The
                    // checked flag is therefore the persisted source of the selected area.
                    if (areaComboboxBean.checked) {
                        baseAdapterHelper.getView().setBackgroundResource(R.color.app_bar_bg);
                        tv.setTextColor(getResources().getColor(R.color.white));
                        mApplication.selectArea = areaComboboxBean;
                    } else {
                        baseAdapterHelper.getView().setBackgroundResource(R.color.bg);
                        tv.setTextColor(getResources().getColor(R.color.black));
                    }
                    // The bean is stored on the row view so the shared click listener can tell
                    // which area was tapped.
                    baseAdapterHelper.getView().setTag(R.layout.home_area_dialog_item, areaComboboxBean);
                    baseAdapterHelper.getView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (popupWindow != null) {
                                AreaComboboxBean bean = (AreaComboboxBean) view.getTag(R.layout.home_area_dialog_item);
                                leftView.setTag(bean);
                                // The choice is saved to preferences and posted on the event bus.
                                // The checked flags are moved to the tapped bean, and the list is
                                // re-cached so the choice survives a restart.
                                PreferencesUtils.putString(act, "area_code", bean.value);
                                PreferencesUtils.putString(act, "area_name", bean.text);
                                mBasicBus.post(bean);

                                for (AreaComboboxBean item : AreaComboboxBeans) {
                                    item.checked = false;
                                }
                                bean.checked = true;
                                mApplication.selectArea = bean;

                                ((TextView) leftView.findViewById(R.id.name)).setText(bean.text);
                                leftView.setTag(bean);

                                setTitleLayoutGravity(Gravity.CENTER, Gravity.CENTER);
                                areaComboboxBeanAdapter.notifyDataSetChanged();
                                if (AreaComboboxBeans != null) {
                                    DataCacheUtils.getAppConfig(act).saveObject((Serializable) AreaComboboxBeans, HomeFragment.class.getCanonicalName() + "2");
                                }
                                // Dismissal and the nearby-company refresh wait 100 ms, letting
                                // the grid redraw the new highlight first.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (popupWindow != null) {
                                            popupWindow.dismiss();
                                            getHotServiceDatas(false);
                                        }
                                    }
                                }, 100);
                            }
                        }
                    });

                }
            };
            gridView.setAdapter(areaComboboxBeanAdapter);

            // The popup covers the whole display. view1 is the area outside the grid, and tapping
            // it closes the popup.
            popupWindow = new PopupWindow(view, act.diaplayWidth, act.diaplayHeight);
            popupWindow.setOutsideTouchable(true);

            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });

        }

        areaComboboxBeanAdapter.clear();
        areaComboboxBeanAdapter.addAll(AreaComboboxBeans);
        if (AreaComboboxBeans != null && AreaComboboxBeans.size() > 0) {
            TextView name = (TextView) leftView.findViewById(R.id.name);
            AreaComboboxBean item = AreaComboboxBeans.get(0);
            // Runs only while no area is on the selector yet. It picks the last checked item in
            // the list, or else the all-areas entry at index 0.
            if (leftView.getTag() == null) {
                for (AreaComboboxBean item2 : AreaComboboxBeans) {
                    if (item2.checked) {
                        item = item2;
                    }
                }

                name.setText(item.text);
                item.checked = true;
                leftView.setTag(item);
                mApplication.selectArea = item;
            }

            PreferencesUtils.putString(act, "area_code", item.value);
            PreferencesUtils.putString(act, "area_name", item.text);
        }
    }


    /**
     * Fills tiles c1..c8, img1..img8 and tx1..tx8, looked up by resource name, from the first
     * eight service types. For example, with 3 types only c1..c3 are filled and made visible. Each
     * tile's tag carries the bean that colClick reads.
     */
    private void initPageCol() {
        int size = dataList.size();
        int len = 8;
        if (size < len) len = size;
        for (int i = 0; i < len; i++) {
            final HomeDataBean data = dataList.get(i);
            int imgId = ResourceLess.$id(act, "img" + (i + 1), ResourceLess.TYPE.ID);
            ImageView img = (ImageView) ViewLess.$(getView(), imgId);

            int txId = ResourceLess.$id(act, "tx" + (i + 1), ResourceLess.TYPE.ID);
            TextView tx = (TextView) ViewLess.$(getView(), txId);
            act.mImageLoader.displayImage2(data.parent.appImgUrl, new ImageViewAware(img), act.mOption);
            tx.setText(data.parent.serviceTypeName);

            int colId = ResourceLess.$id(act, "c" + (i + 1), ResourceLess.TYPE.ID);
            View col = ViewLess.$(getView(), colId);
            col.setTag(data);
            col.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean canBack() {
        // Back navigation is blocked while the area popup is open, or while the static canBack
        // flag is false.
        return (popupWindow == null || !popupWindow.isShowing()) && canBack;
    }

    @Override
    public void noBackDoSomething() {
        // Called when back is blocked. It closes the popup, and if the static flag is false it
        // also closes the appointment dialog and clears the flag.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (!canBack) {
            if (FastAppointmentFragment.dialogPlus != null) {
                FastAppointmentFragment.dialogPlus.dismiss();
                canBack = true;
            }
        }
    }

    @Subscribe
    public void dest_uuid_action(final DestBean action) {
        // Receives the DestBean built before sending the user to login. The tile's view id sits
        // after "||", so "exc_dest_uuid_action||123" yields 123. Clicking that tile 200 ms later
        // reruns colClick, this time as a logged-in user.
        if (action.key.equals(HomeFragment.class.getCanonicalName())) {
            String dest_uuid_action = (String) action.extras.get("exc_dest_uuid_action");
            String id = dest_uuid_action.split("\\|\\|")[1];
            final View v = ViewLess.$(getView(), Integer.parseInt(id));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.performClick();
                }
            }, 200);
        } else if (action.key.equals("exc_dest_uuid_action_more")) {
            AllParentsAndChildrenServiceTypeBean src = (AllParentsAndChildrenServiceTypeBean) action.extras.get("exc_dest_uuid_action_more");
            FastAppointmentFragment_ f1 = new FastAppointmentFragment_();
            f1.setTargetFragment(HomeFragment.this, 0);
            Bundle b = new Bundle();
            b.putString("serviceTypeId", src.serviceTypeId);
            b.putString("serviceTypeName", src.serviceTypeName);
            f1.setArguments(b);
            gotoFragment(android.R.id.content, f1, true);
        }
    }

    /**
     * A logged-out tap stores this tile's id in a DestBean and opens login. After login,
     * dest_uuid_action replays the click. A logged-in tap opens the appointment for the tile's
     * service type; a tile without data has a null tag and does nothing.
     */
    @Click({R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5, R.id.c6, R.id.c7, R.id.c8})
    public void colClick(View v) {
        int id = v.getId();

        if (!act.getMyApplication().isLogin()) {
            HomeDataBean tag = (HomeDataBean) v.getTag();

            String dest_uuid_action = "exc_dest_uuid_action||" + v.getId();
            DestBean bean = new DestBean();

            bean.extras.put("exc_dest_uuid_action", dest_uuid_action);
            bean.key = HomeFragment.class.getCanonicalName();


            Intent it = new Intent();
            it.setClass(act, LoginActivity.class);
            it.putExtra("DestBean", bean);
            startActivity(it);
        } else {
            HomeDataBean homeData = (HomeDataBean) v.getTag();
            if (homeData != null) {
                FastAppointmentFragment_ f1 = new FastAppointmentFragment_();
                f1.setTargetFragment(HomeFragment.this, 0);
                Bundle b = new Bundle();
                b.putString("serviceTypeId", homeData.parent.serviceTypeId);
                b.putString("serviceTypeName", homeData.parent.serviceTypeName);
                f1.setArguments(b);
                gotoFragment(android.R.id.content, f1, true);
            }
        }

    }

    // 全部服务，选中的类型回到 onFragmentResult
    @Click(R.id.home_more)
    public void moreService() {
        MoreServiceFragment_ f1 = new MoreServiceFragment_();
        f1.setTargetFragment(HomeFragment.this, 0);
        gotoFragment(android.R.id.content, f1, true);
    }

    /**
     * A null result is ignored. If logged out, the chosen type is carried through login under key
     * "exc_dest_uuid_action_more", which dest_uuid_action handles later.
     */
    @Override
    public void onFragmentResult(int requestid, int responeid, Object o) {
        if (o != null) {
            final AllParentsAndChildrenServiceTypeBean src = (AllParentsAndChildrenServiceTypeBean) o;
            if (!act.getMyApplication().isLogin()) {
                String dest_uuid_action = "exc_dest_uuid_action_more";
                DestBean bean = new DestBean();

                bean.extras.put("exc_dest_uuid_action_more", src);
                bean.key = dest_uuid_action;

                Intent it = new Intent();
                it.setClass(act, LoginActivity.class);
                it.putExtra("DestBean", bean);
                startActivity(it);
            } else {
                FastAppointmentFragment_ f1 = new FastAppointmentFragment_();
                f1.setTargetFragment(HomeFragment.this, 0);
                Bundle b = new Bundle();
                b.putString("serviceTypeId", src.serviceTypeId);
                b.putString("serviceTypeName", src.serviceTypeName);
                f1.setArguments(b);
                gotoFragment(android.R.id.content, f1, true);
            }

        }

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Maps the virtual infinite position back to a dot. For example, position 1073741822 with
         * 5 images gives 1073741822 % 5 = 2, so the third dot is checked.
         */
        @Override
        public void onPageSelected(int position) {
            if (imgSize != 0) {
                int index = position % imgSize;
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(index);
                radioButton.setChecked(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    /**
     * Runs 200 ms after the event. When the event targets HomeFragment, the cached service types
     * are matched against the spoken text. A match opens the appointment and returns. Otherwise,
     * or for events aimed at other classes, the text is handed to SearchServiceActivity.
     */
    @Subscribe
    public void excuteAudioSpeek(final AudioSpeekInfoBean bean) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bean.cls == HomeFragment.class) {
                    String msg = bean.msg;
                    List<AllParentsAndChildrenServiceTypeBean> data = (List<AllParentsAndChildrenServiceTypeBean>) DataCacheUtils.getAppConfig(act).readObject(MoreServiceFragment.class.getCanonicalName() + "3");
                    if (data != null) {
                        int size = data.size();
                        for (int i = 0; i < size; i++) {
                            AllParentsAndChildrenServiceTypeBean item = data.get(i);
                            // The first pass is a loose substring match in either direction. The
                            // type name is also tried without its "服务" suffix, so the bare word
                            // alone still matches.
                            if (msg.contains(item.serviceTypeName) ||
                                    msg.contains(item.serviceTypeName.replaceAll("服务", "")) ||
                                    item.serviceTypeName.contains(msg)) {
                                FastAppointmentFragment_ f1 = new FastAppointmentFragment_();
                                f1.setTargetFragment(HomeFragment.this, 0);
                                Bundle b = new Bundle();
                                b.putString("serviceTypeId", item.serviceTypeId);
                                b.putString("serviceTypeName", item.serviceTypeName);
                                f1.setArguments(b);
                                gotoFragment(android.R.id.content, f1, true);
                                return;
                            }
                        }
                    }

                    if (data != null) {
                        String msg2 = bean.msg2;
                        // The second pass drops the last character of msg2 and then uses the rest
                        // as a regular expression. The pattern must match the whole type name. An
                        // empty msg2 stays empty.
                        if (msg2.length() > 0) {
                            msg2 = msg2.substring(0, msg2.length() - 1);
                        }

                        Pattern pattern = Pattern.compile(msg2);

                        int size = data.size();
                        for (int i = 0; i < size; i++) {
                            AllParentsAndChildrenServiceTypeBean item = data.get(i);
                            Matcher matcher = pattern.matcher(item.serviceTypeName);
                            if (matcher.matches()) {
                                FastAppointmentFragment_ f1 = new FastAppointmentFragment_();
                                f1.setTargetFragment(HomeFragment.this, 0);
                                Bundle b = new Bundle();
                                b.putString("serviceTypeId", item.serviceTypeId);
                                b.putString("serviceTypeName", item.serviceTypeName);
                                f1.setArguments(b);
                                gotoFragment(android.R.id.content, f1, true);
                                return;
                            }
                        }
                    }
                }

                // Fallback when nothing matched. SINGLE_TOP reuses an existing search screen when
                // it is already on top.
                Intent speechIntent = new Intent(act, SearchServiceActivity.class);
                speechIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                speechIntent.putExtra("key", bean.msg);
                act.startActivity(speechIntent);
            }
        }, 200);

    }

}
