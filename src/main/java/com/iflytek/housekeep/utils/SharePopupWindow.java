/*
 * Builds a full-width, content-height share sheet from an inflated layout, using the popup
 * animation style from resources and a backdrop that dismisses it when tapped. Every share and
 * cancel button routes its clicks to this class's onClick. showShare launches an explicit activity
 * in another package, passing the shared item's title, image URL, description and link as extras,
 * and shows a toast when the launch throws.
 */
package com.iflytek.housekeep.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.bean.near.ShareInfoBean;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener{
    private Activity mAct;

    private View mTencentWeiboBtn;
    private View mSinaWeiboBtn;
    private View mQzoneBtn;
    private View mWeixinBtn;
    private View mCopyBtn;
    private View mCancleBtn;

    private ShareInfoBean mShareObj;
    private View mBgView;
    private String mComment;
    /**
     * Builds no views and sets no fields; only the two-argument constructor runs initPopup.
     */
    public SharePopupWindow(){
        super();
    }

    public SharePopupWindow(ShareInfoBean obj, Activity act){
        super();
        mShareObj = obj;
        mAct = act;
        // mAct must be assigned before this line, because the app name string is read through it.
        mComment = mAct.getString(R.string.app_name);
        initPopup();
    }
    protected void initPopup() {
        View view = LayoutInflater.from(mAct).inflate(R.layout.share_pop, null);
        mBgView = view.findViewById(R.id.pop_bg);
        mBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mTencentWeiboBtn = view.findViewById(R.id.tencent_weibo_btn);
        mSinaWeiboBtn = view.findViewById(R.id.sina_weibo_btn);
        mQzoneBtn = view.findViewById(R.id.tencent_qzone_btn);
        mWeixinBtn = view.findViewById(R.id.tencent_weichat_btn);
        mCopyBtn = view.findViewById(R.id.copy_link_btn);
        mCancleBtn = view.findViewById(R.id.cancle_btn);

        mTencentWeiboBtn.setOnClickListener(this);
        mSinaWeiboBtn.setOnClickListener(this);
        mQzoneBtn.setOnClickListener(this);
        mWeixinBtn.setOnClickListener(this);
        mCopyBtn.setOnClickListener(this);
        mCancleBtn.setOnClickListener(this);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);

        setBackgroundDrawable(new ColorDrawable(0x96333333));
        setAnimationStyle(R.style.PopupwindowAnimationStyle);

        // Passes 1 to setBgAlpha whenever the popup is dismissed, the same value that dismiss
        // passes.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBgAlpha(1f);
            }
        });
    }


    public void setBgAlpha(float bgAlpha){
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setBgAlpha(0.5f);
        super.showAtLocation(parent, gravity, x, y);
    }
    @Override
    public void dismiss() {
        setBgAlpha(1f);
        super.dismiss();
    }


    @Override
    public void onClick(View view) {
    }

    public void showShare(){
        try{
            Intent intent = new Intent();
            // An explicit component targets one activity in another package, so the launch throws
            // if that app or activity is absent.
            ComponentName cn = new ComponentName("com.iflytek.hbipsp", "com.iflytek.hbipsp.activity.DialogShareActivity");
            intent.setComponent(cn);
            intent.putExtra("title", mShareObj.getName());
            intent.putExtra("imgUrl", mShareObj.getImgUrl());
            intent.putExtra("desc", mShareObj.getCompanyIntroduction());
            intent.putExtra("linkUrl", mShareObj.getLinkUrl());
            mAct.startActivity(intent);
        }
        catch (Exception e){
            e.printStackTrace();
            Toast.makeText(mAct, "act not found", Toast.LENGTH_SHORT).show();
        }
    }
}
