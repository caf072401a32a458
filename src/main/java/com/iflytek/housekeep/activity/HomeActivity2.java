/*
 * Hosts a two-tab home screen (online booking and local service) and keeps the signed-in user's
 * data in sync at startup. Once views are bound, initAction takes user fields from a push-message
 * payload, a JSON account string or the plain extras, and stores them in app preferences, the
 * object cache and the account DAO. It can also request the identity-verification status, which
 * myHandler writes back to the stored account. Address-list and order-cancel replies both arrive
 * in handlerResponse, told apart by message code 5; the chosen default address is cached for
 * reading from anywhere.
 */
package com.iflytek.housekeep.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.housekeep.R;
import com.iflytek.housekeep.base.MyApp;
import com.iflytek.housekeep.base.SoapResult;
import com.iflytek.housekeep.base.SysCode;
import com.iflytek.housekeep.base.VolleyUtils;
import com.iflytek.housekeep.bean.Account;
import com.iflytek.housekeep.bean.MeAddressBean;
import com.iflytek.housekeep.bean.OrderCancelBean;
import com.iflytek.housekeep.bean.OrderMessageItemBean;
import com.iflytek.housekeep.bean.PushMessage;
import com.iflytek.housekeep.bean.UserInfoBean;
import com.iflytek.housekeep.dao.AccountDao;
import com.iflytek.housekeep.fragment.NearFragment_;
import com.iflytek.housekeep.fragment.OrderToFragment;
import com.iflytek.housekeep.fragment.home.FastAppointmentFragment2;
import com.iflytek.housekeep.fragment.home.FastAppointmentFragment2_;
import com.iflytek.housekeep.ui.UIImageView;
import com.iflytek.housekeep.utils.CommUtils;
import com.iflytek.housekeep.utils.DataCacheUtils;
import com.iflytek.housekeep.utils.lesscode.ToastLess;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.RequestData;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.NoTitle;

@EActivity
@NoTitle
public class HomeActivity2 extends BaseVPIndicatorActivity{

    private FastAppointmentFragment2 tab1;
    private NearFragment_ tab2;

    /**
     * A non-zero value becomes tabIndex in initAction; zero keeps the first tab.
     */
    @Extra
    public int index;

    @Extra
    public String userId;
    @Extra
    public String userName;
    @Extra
    public String loginName;
    @Extra
    public String identify;
    @Extra
    public String sfzh;

    @Extra
    String user_info;

    @Extra
    String PushMessage;

    @Extra
    String community_code;

    SharedPreferences.Editor isNewEditor;
    SharedPreferences.Editor versionEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setIndicatorWidthPercent(1);
        mTopbarTitleView.setText("家政服务");
        // tabIndex is changed only in initAction, from a non-zero index extra.
        mViewPager.setCurrentItem(tabIndex);

    }

    /**
     * Sources take precedence in this order: the push message's "user_info" action parameter
     * replaces the user_info extra, and the parsed Account then replaces userId, userName,
     * loginName and sfzh. If the JSON is malformed, the exception is caught and the fields keep
     * their extra values.
     */
    void setUserInfo(){
          if(StringUtils.isNotBlank(PushMessage)){
              /* 消息对象*/
              PushMessage pm = new GsonBuilder().disableHtmlEscaping().create().fromJson(this.PushMessage, PushMessage.class);
              if(pm != null && pm.getActionParam() != null){
                  user_info = (String) pm.getActionParam().get("user_info");
              }
          }
          if(user_info != null){
              try{
                  mAccount = new Gson().fromJson(user_info,Account.class);

                  this.userId = mAccount.userId;
                  this.userName = mAccount.name;
                  this.loginName = mAccount.loginName;
                  this.sfzh = mAccount.sfzh;
              }catch (JsonSyntaxException e){
                  e.printStackTrace();
              }
          }
     }

    Account mAccount;

    private AccountDao accountDao;

    public String mobilePhome;

    @AfterViews
    public void initAction(){


        final UIImageView rightBtn = (UIImageView) findViewById(R.id.rightbtn);
        rightBtn.setImageResource(R.drawable.common_search_icon);
        /**
         * 跳转 搜索页
         */
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity2.this,SearchServiceActivity.class);
                startActivity(intent);
            }
        });

        accountDao = new AccountDao(this);
        setUserInfo();

        // A user record is built and saved only when some source supplied a userId; sex is always
        // stored as "0".
        if(userId != null){
            UserInfoBean userInfoBean = new UserInfoBean();
            userInfoBean.userId = userId;
            userInfoBean.loginName = loginName;
            userInfoBean.identify = identify;
            userInfoBean.sex = "0";

            if(userName != null)
                userInfoBean.setName(userName);
            if(mobilePhome != null)
                userInfoBean.setMobilePhone(mobilePhome);
            if(sfzh != null){
                userInfoBean.setSfzh(sfzh);
                // The verification lookup runs only when an ID-card number is known; its reply is
                // handled in myHandler.
                getCertifyInfo(sfzh);
            }

            //保存用户信息
            MyApp.sInstance.setString("USER_NAME", userInfoBean.loginName);
            MyApp.sInstance.setString("USER_ID", userInfoBean.userId );
            // The same bean goes to three places: preferences (name and id), the object cache
            // under "UserInfoBean", and the DAO.
            DataCacheUtils.getAppConfig(getBaseContext()).saveObject(userInfoBean,"UserInfoBean");
            accountDao.saveOrUpdateAccount(userInfoBean);
        }

        if(index != 0){
            tabIndex = index;
        }
        // Addresses are fetched only for a logged-in user, because loadAddressDatas reads the
        // userId of the app's current user info.
        if(getMyApplication().isLogin()){
            /** 查询地址列表 */
            loadAddressDatas();
        }
    }

    /**
     * Handles the verification reply from getCertifyInfo. It updates the account stored under the
     * USER_ID preference, or a new bean if none exists. The reply's "code" maps to isAuthority as
     * follows: USER_NOTAUTH → "0", USER_AUTH_CHECKING → "1", USER_AUTHED → "2", any other code →
     * "3". For example, {"code":"USER_AUTHED","value":"x"} stores "2" and certifyImgUrl "x".
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            // The catch covers bad JSON, a missing "code" or "value" key, and a null msg.obj, so a
            // malformed reply leaves the stored account unchanged.
            try {// 一定要捕捉异常

                //  UserInfoBean 身份认证标注
                UserInfoBean accountinfo = accountDao
                        .getAccountByID(HomeActivity2.this.getMyApplication().getString(
                                "USER_ID", ""));
                if (accountinfo == null) {
                    accountinfo = new UserInfoBean();
                }

                SoapResult result = ((SoapResult) msg.obj);
                if (result.isFlag()) {

                    Log.d("HomeActivityy", "HANDLER_THIRD="+result.getData());

                    String data = result.getData();
                    if (StringUtils.isNotBlank(data)) {
                        JsonObject jo = new JsonParser().parse(data)
                                .getAsJsonObject();
                        String certifyFlag = jo.get("code").getAsString();
                        String certifyImg = jo.get("value").getAsString();
                        if ("USER_NOTAUTH".equals(certifyFlag)) {
                            // 未实名认证
                            accountinfo.setIsAuthority("0");
                        } else if ("USER_AUTH_CHECKING".equals(certifyFlag)) {
                            // 实名认证审核中
                            accountinfo.setIsAuthority("1");
                        } else if ("USER_AUTHED".equals(certifyFlag)) {
                            // 实名认证已通过
                            accountinfo.setIsAuthority("2");
                        } else {
                            // 实名认证不通过
                            accountinfo.setIsAuthority("3");
                        }
                        accountinfo.setCertifyImgUrl(certifyImg);

                        // The cache copy and the DAO row are both rewritten so they hold the same
                        // verification state.
                        DataCacheUtils.getAppConfig(getMyApplication()).saveObject(accountinfo,"UserInfoBean");

                        accountDao.saveOrUpdateAccount(accountinfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };

    private void getCertifyInfo(String sfzh) {

        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("sfzh", sfzh);

        // The sfzh map is wrapped into a RequestData under service code B1006, then serialized
        // again as the "data" field of the POST body.
        RequestData data = CommUtils.sendRequestData("B1006",new Gson().toJson(dataMap));

        Map<String, String> map = new HashMap<String, String>();
        map.put("key", "");
        map.put("data", new Gson().toJson(data));

        // The handler does not check msg.what, so HANDLER_THIRD here only labels the request.
        new VolleyUtils(this, "", map, myHandler,
                SysCode.HANDLE_MSG.HANDLER_THIRD, SysCode.REQUEST_POST, true, "")
                .sendRequest();
    }

    /**
     * Always throws; the single View parameter matches the signature a layout click handler needs.
     */
    public void forceCrash(View view){
        throw new RuntimeException("This is a crash");
    }

    @Override
    protected void initFragment() {
        // Tabs are added in order, so position 0 is the booking fragment and position 1 the
        // local-service fragment, matching the order of mTitles in fillDatas.
        tab1 = new FastAppointmentFragment2_();
        tab2 = new NearFragment_();
        mFragmentList.add(tab1);
        mFragmentList.add(tab2);
    }

    @Override
    protected void fillDatas() {
        /** 需要同步修改 */
        mTitles = new String[] {"在线预约","本地服务"};
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    private int tabIndex = 0;

    /**
     * Otto bus handler. ctroltype 0x01 sends an order-cancel request for the given order and
     * service, 0x90 reloads the address list, and any other value is ignored.
     */
    @Subscribe
    public void excuteAction(OrderMessageItemBean.OrderMessageItem.OrderMessageItemInfo resp){
        if(resp.ctroltype == 0x01){
            OrderCancelBean bean = new OrderCancelBean();
            bean.put("orderId", resp.orderId);
            bean.put("serviceId", resp.serviceId);
            request(bean);
        }else if(resp.ctroltype == 0x90){
            /** 重新获取地址列表 */
            loadAddressDatas();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void handlerResponse(Object bean,Message msg){
        // Code 5 is set only by loadAddressDatas; every other reply is treated as the order-cancel
        // result.
        if(msg.what == 5){
            pareseDefaultAddress(bean);
        } else{
            if (bean != null) {
                ToastLess.$(HomeActivity2.this, "订单取消成功，订单状态变为已取消.");
                // Posts a string event keyed by the OrderToFragment class name so that listener
                // can reload its order list.
                mBasicBus.post( OrderToFragment.class.toString()+"_refreshlist");
            } else {
                ToastLess.$(HomeActivity2.this, "订单取消失败");
            }
        }
    }

    /** 获取用户地址列表 */
    public void loadAddressDatas(){
        MeAddressBean addressBean = new MeAddressBean();
        addressBean.setMsgWhat(5);
        addressBean.put("userId", mApplication.getUserInfo().userId);
        request(addressBean);
    }

    /** 筛选默认地址 */
    public void pareseDefaultAddress(Object bean){
        if(bean != null){
            DataCacheUtils.getAppConfig(MyApp.sInstance).removeObject("default_address");
            // Unchecked cast: the address request's parsed reply is assumed to be a list of
            // MeAddressBean.
            List<MeAddressBean> infos = (List<MeAddressBean> )bean;
            for (MeAddressBean address : infos){
                /** 1：默认地址 地址获取**/
                if(TextUtils.equals(address.getFlag(), "1")){
                    updateDefaultAddress(address);
                }
            }
        }
    }

    /** 读取本地保存的默认地址 */
    public static MeAddressBean getDefaultAddress(){
        // Static and keyed "default_address" in the app-wide cache, so any screen can read the
        // address saved by updateDefaultAddress.
        return (MeAddressBean) DataCacheUtils.getAppConfig(MyApp.sInstance).readObject("default_address");
    }

    public static void updateDefaultAddress(MeAddressBean address){
        DataCacheUtils.getAppConfig(MyApp.sInstance).saveObject(address, "default_address");
    }
}
