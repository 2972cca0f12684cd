/*
 * Renders a single goods card shown during a push stream. setData fills the image, name and a
 * points/price label, and stores the goods id and link that the card's click handler reads later.
 * Tapping the card opens the stored link through the global H5Bridge and logs a statistics event
 * with the goods id. Tapping the close icon only hides the card. Before setData is called a tap
 * does neither, because both stored fields are still null.
 */
package com.zendalia.live.common.ui;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zendalia.live.R;
import com.zendalia.live.common.utils.GlideRoundTransform;

import java.util.HashMap;

import app.umeng.Statistics;

import webbridge.H5Bridge;
import app.util.MiscUtils;

/**
 * @description :  直播推流商品item
 */
public class PushGoodsItemView extends ConstraintLayout {

    private ImageView mIv;
    private TextView mNameTv;
    private TextView mPointsTv;
    private ImageView mPointsIconIv;
    private ImageView mCloseIv;
    /**
     * Written by setData and read only by the card's click handler at tap time.
     */
    private String mGoodsId;
    private String mLinkUrl;
    private Context mContext;

    public PushGoodsItemView(Context context) {
        this(context, null);
    }

    public PushGoodsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PushGoodsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_push_goods_item, this);
        setBackgroundResource(R.drawable.pub_bg_white_14);

        mIv = findViewById(R.id.iv_goods_pic);
        mNameTv = findViewById(R.id.tv_goods_name);
        mPointsTv = findViewById(R.id.tv_goods_point);
        mPointsIconIv = findViewById(R.id.iv_goods_point_icon);
        mCloseIv = findViewById(R.id.iv_close_goods);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转
                H5Bridge h5Bridge = MiscUtils.getGlobalService();
                if(!TextUtils.isEmpty(mLinkUrl) && h5Bridge!=null){
                    // context is the constructor argument and must be an Activity for this cast.
                    h5Bridge.go2h5((Activity) context, mLinkUrl, false);
                }
                //统计
                if(!TextUtils.isEmpty(mGoodsId)){
                    HashMap<String, String> maps  = new HashMap<>(1);
                    maps.put("goodsId", mGoodsId);// 统计商品ID
                    Statistics.INSTANCE.liveEvent(mContext, "live_goods_list", maps);
                }
            }
        });

        mCloseIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭
                setVisibility(GONE);
            }
        });
    }

    /**
     * 填充内容
     * @param points  积分
     * @param payPrice 价格
     * @param url  H5 链接地址
     */
    public void setData(String goodsId, String goodsImgUrl, String goodsName, String points, String payPrice, String url){
        Glide.with(mContext)
                .load(goodsImgUrl)
                .asBitmap()
                .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 14))
                .into(mIv);

        mNameTv.setText(goodsName);

        // 需要用到积分显示
        if(!TextUtils.isEmpty(points) && Double.parseDouble(points)>0){
            mPointsIconIv.setVisibility(VISIBLE);
            if(!TextUtils.isEmpty(payPrice) && Double.parseDouble(payPrice)>0){
                mPointsTv.setText(points+"+"+payPrice+"元");
            }else {
                mPointsTv.setText(points);
            }
        }else {
            mPointsIconIv.setVisibility(GONE);
            // With no positive points and an empty price the label is not touched and keeps any
            // text from an earlier call.
            if(!TextUtils.isEmpty(payPrice)){
                mPointsTv.setText(payPrice+"元");
            }
        }

        // Stored after the display is updated, so a tap always uses the values from the latest
        // call.
        mGoodsId = goodsId;
        mLinkUrl = url;
    }

}
