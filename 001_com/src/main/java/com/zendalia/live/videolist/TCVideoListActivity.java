/*
 * Shows a pull-to-refresh list of live playback videos, topped by an ad banner and, when a room is
 * live, an entry card for that room. onCreate binds the views, configures the banner and list,
 * then calls autoRefresh, whose listener fires three independent requests: ads, the first playback
 * page and the living room info. Load more only fetches the next playback page, tracked in mPage.
 * Each request's Subscription is kept so that a repeated request cancels the previous one, and
 * onDestroy cancels all three. Tapping a playback first reports the click to the server and opens
 * the player only on success; tapping the live card opens the audience screen only after a login
 * check succeeds.
 */
package com.zendalia.live.videolist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zendalia.live.R;
import com.zendalia.live.audience.TCAudienceActivity;
import com.zendalia.live.common.utils.GlideRoundTransform;
import com.zendalia.live.playback.TCPlaybackActivity;
import com.zendalia.qhzc.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import webbridge.H5Bridge;
import qhzc.zendalia.com.bean.ApiReqData;
import net.LoggingResultCallback;
import qhzc.zendalia.com.model.CheckLoginStatusReq;
import qhzc.zendalia.com.model.CheckLoginStatusResp;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.LiveClickPlaybackReq;
import qhzc.zendalia.com.model.LiveGetAdListReq;
import qhzc.zendalia.com.model.LiveGetAdListResp;
import qhzc.zendalia.com.model.LiveQueryLivingRoomInfoResp;
import qhzc.zendalia.com.model.LiveQueryPlaybackListReq;
import qhzc.zendalia.com.model.LiveQueryPlaybackListResp;
import app.util.MiscUtils;
import app.util.SubscriptionUtils;

import rx.Subscription;

public class TCVideoListActivity extends Activity {

    /**
     * The adapter holds this same list instance, so every change made here must be followed by a
     * notify call on the adapter.
     */
    private List<LiveQueryPlaybackListResp.LivePlaybackItem> mPlaybackList = new ArrayList<>();

    private ConstraintLayout mLivingContainer;
    private TextView mTvLivingName;
    private TextView mTvLivingViewCount;
    private ImageView mIvLivingCover;
    private Banner mBanner;
    private Group groupNoDataViews;

    private RecyclerView mPlaybackListRv;
    private SmartRefreshLayout mPlaybackListRefreshLayout;
    private TCVideoListAdapter mPlaybackListAdapter;
    /**
     * Next page number to request on load more; after a refresh that returns items it is 2.
     */
    private int mPage = 1;

    private Subscription mLiveAdListSub;      // 获取广告列表
    private Subscription mVideoListSub;       // 获取视频列表
    private Subscription mLivingRoomSub;
    /**
     * Mirrors the banner's images so that a banner position maps to the ad whose link is opened;
     * it is replaced only when a non-empty ad list arrives.
     */
    private List<LiveGetAdListResp.LiveAdItem> mAdList;
    /**
     * Banner item loader: each banner data object is cast to an ad item, so setImages must be
     * given LiveAdItem objects; the picture is center-cropped and rounded with a radius argument
     * of 14.
     */
    private class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object o, ImageView imageView) {
            LiveGetAdListResp.LiveAdItem banner = (LiveGetAdListResp.LiveAdItem) o;
            Glide.with(context).load(banner.adPic)
                    .transform(new CenterCrop(context), new GlideRoundTransform(context, 14))
                    .into(imageView);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        this.mBanner = findViewById(R.id.video_list_banner);
        this.mLivingContainer = findViewById(R.id.cl_living_container);
        this.mIvLivingCover = findViewById(R.id.iv_living_cover);
        this.mTvLivingName = findViewById(R.id.tv_living_name);
        this.mTvLivingViewCount = findViewById(R.id.tv_living_view_count);

        this.groupNoDataViews = findViewById(R.id.groupNoDataViews);
        this.mPlaybackListRefreshLayout = findViewById(R.id.srlVideoList);
        this.mPlaybackListRv = findViewById(R.id.rvVideoList);

        initBanner();
        initList();
        // Triggers the refresh listener set in initList, so the first load goes through the same
        // path as a user pull.
        mPlaybackListRefreshLayout.autoRefresh();
    }

    private void initBanner() {
        this.mAdList = new ArrayList<>();
        mBanner.setBannerStyle(1);
        mBanner.setImageLoader(new GlideImageLoader());
        mBanner.setBannerAnimation(Transformer.ZoomOutSlide);
        mBanner.isAutoPlay(true);
        mBanner.setDelayTime(3000);
        mBanner.setIndicatorGravity(6);
        // position indexes mAdList, which holds the same items passed to setImages in queryAdList;
        // the link opens only when the global bridge service is available.
        mBanner.setOnBannerListener((position) -> {
            LiveGetAdListResp.LiveAdItem adItem = mAdList.get(position);
            H5Bridge bridge = MiscUtils.getGlobalService();
            if (bridge != null) {
                bridge.go2h5(TCVideoListActivity.this, adItem.getAdLink(), true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending requests so their callbacks are not delivered after the activity is
        // gone.
        SubscriptionUtils.unsubscribe(mLiveAdListSub);
        SubscriptionUtils.unsubscribe(mVideoListSub);
        SubscriptionUtils.unsubscribe(mLivingRoomSub);
    }

    private void initList() {
        // A refresh reloads all three sections; a load more only requests the next playback page.
        mPlaybackListRefreshLayout.setOnRefreshListener(layout -> {
            queryAdList();
            queryVideoList(true);
            queryLivingRoomInfo();
        }).setOnLoadMoreListener(layout -> {
            queryVideoList(false);
        });

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.inset_recyclerview_divider));
        // Adds the divider only when the list has no decoration yet, so running this setup again
        // does not stack dividers.
        if (mPlaybackListRv.getItemDecorationCount() <= 0) {
            mPlaybackListRv.addItemDecoration(dividerItemDecoration);
        }

        mPlaybackListRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mPlaybackListAdapter = new TCVideoListAdapter(this, mPlaybackList);
        mPlaybackListRv.setAdapter(mPlaybackListAdapter);

        // The position comes from the adapter and indexes mPlaybackList directly, because that
        // list is the adapter's own data.
        mPlaybackListAdapter.setOnItemClickListener(position -> {
            clickLivePlayback(mPlaybackList.get(position));
        });

        mLivingContainer.setOnClickListener(v -> {
            go2LiveActivity();
        });
    }

    /**
     * Packs the playback fields into extras for the player screen; a null sourceId is sent as an
     * empty string, and timeToPlay is sent as a string under the member_count key.
     */
    private void startLivePlay(LiveQueryPlaybackListResp.LivePlaybackItem playbackItem) {
        Intent intent = new Intent(this, TCPlaybackActivity.class);
        intent.putExtra("pusher_name", playbackItem.anchor);
        intent.putExtra("cover_pic", playbackItem.coverPic);
        intent.putExtra("playback_id", playbackItem.id);
        intent.putExtra("source_id", playbackItem.sourceId != null ? playbackItem.sourceId: "");
        intent.putExtra("play_url", playbackItem.sourceLink);
        intent.putExtra("member_count", "" + playbackItem.timeToPlay);
        intent.putExtra("playback_desc", playbackItem.videoDesc);
        intent.putExtra("room_title", playbackItem.videoName);
        intent.putExtra("timestamp", playbackItem.dateUpdatedText);
        startActivity(intent);
    }

    private void queryAdList() {
        // Cancels any ad request still in flight so an older response cannot overwrite a newer
        // one.
        SubscriptionUtils.unsubscribe(mLiveAdListSub);
        LiveGetAdListReq req = new LiveGetAdListReq();
        // Asks for the first page of at most five ads with status 1.
        req.setPageNo(1);
        req.setPageSize(5);
        req.setStatus(1);
        mLiveAdListSub = MiscUtils.getApiService().liveQueryAdList(this, req, new ApiReqData(false), new LoggingResultCallback<LiveGetAdListResp>() {
            @Override
            public void onSuccess(LiveGetAdListResp resp) {
                super.onSuccess(resp);
                // A missing or empty list hides the banner but leaves mAdList's old items in
                // place; they cannot be clicked because the banner is gone.
                if (resp != null && resp.getList() != null && resp.getList().size() > 0) {
                    mAdList.clear();
                    mAdList.addAll(resp.getList());
                    mBanner.setVisibility(View.VISIBLE);
                    mBanner.setImages(resp.getList());
                    mBanner.start();
                } else {
                    mBanner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                ToastUtils.makeToast(TCVideoListActivity.this, msg);
                stopRefreshLayout(false, false);
            }
        });
    }

    private void queryLivingRoomInfo() {
        // Same cancel-before-request pattern as the ad query, so only the latest room info
        // response updates the card.
        SubscriptionUtils.unsubscribe(mLivingRoomSub);
        mLivingRoomSub = MiscUtils.getApiService().liveQueryLivingRoomInfo(this, new ApiReqData(false), new LoggingResultCallback<LiveQueryLivingRoomInfoResp>() {
            @Override
            public void onSuccess(LiveQueryLivingRoomInfoResp resp) {
                super.onSuccess(resp);
                // A null response or a room that is not live hides the entry card; otherwise the
                // card is filled and shown. An empty view count is shown as "0", and an empty room
                // name hides the name line.
                if (resp == null || !resp.isLiving()) {
                    mLivingContainer.setVisibility(View.GONE);
                } else {
                    mTvLivingViewCount.setText(TextUtils.isEmpty(resp.getLiveCount()) ? "0": resp.getLiveCount());
                    String roomName = resp.getRoomName();
                    if (!TextUtils.isEmpty(roomName)) {
                        mTvLivingName.setVisibility(View.VISIBLE);
                        mTvLivingName.setText(roomName);
                    } else {
                        mTvLivingName.setVisibility(View.GONE);
                    }
                    Glide.with(TCVideoListActivity.this)
                            .load(resp.getCoverPic())
                            .placeholder(R.drawable.ldy_live_playing_bg)
                            .transform(new CenterCrop(TCVideoListActivity.this), new GlideRoundTransform(TCVideoListActivity.this, 14))
                            .into(mIvLivingCover);
                    mLivingContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String code, String msg) {                    // 请求失败时隐藏直播间入口
                super.onFailure(code, msg);
                mLivingContainer.setVisibility(View.GONE);
            }
        });
    }

    private void queryVideoList(final boolean isRefresh) {
        // Refresh always asks for page 1; load more asks for mPage. Example: after a refresh
        // returns items mPage is 2, so the next load more requests page 2, and if that returns
        // items mPage becomes 3.
        int pageNo = isRefresh ? 1: mPage;
        SubscriptionUtils.unsubscribe(mVideoListSub);
        LiveQueryPlaybackListReq request = new LiveQueryPlaybackListReq();
        request.setPageNo(pageNo);
        request.setPageSize(10);
        mVideoListSub = MiscUtils.getApiService().liveQueryPlaybackList(this, request, new ApiReqData(false), new LoggingResultCallback<LiveQueryPlaybackListResp>(){
            @Override
            public void onSuccess(LiveQueryPlaybackListResp resp) {
                super.onSuccess(resp);
                // Clearing the list and resetting the page happen only on success, so a failed
                // refresh leaves the old rows on screen.
                if (isRefresh) {
                    mPlaybackList.clear();
                    mPage = 1;
                }
                if (resp.getList() != null && resp.getList().size() > 0) {
                    mPage++;
                    // start is the index of the first appended row, so a load more that adds 10
                    // rows to 20 existing ones notifies positions 20 to 29.
                    int start = mPlaybackList.size();
                    mPlaybackList.addAll(resp.getList());
                    if (isRefresh) {
                        mPlaybackListAdapter.notifyDataSetChanged();
                    } else {
                        mPlaybackListAdapter.notifyItemRangeInserted(start, resp.getList().size());
                    }
                    stopRefreshLayout(true, false);
                } else {
                    // An empty page marks no more data; on refresh the cleared list is redrawn so
                    // the old rows vanish and the empty-state views can show.
                    if (isRefresh) {
                        mPlaybackListAdapter.notifyDataSetChanged();
                    }
                    stopRefreshLayout(true, true);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                ToastUtils.makeToast(TCVideoListActivity.this, msg);
                stopRefreshLayout(false, false);
            }
        });
    }

    private void clickLivePlayback(final LiveQueryPlaybackListResp.LivePlaybackItem playbackItem) {
        // Items without an id are ignored; otherwise the click is reported first and the player
        // opens only when that request succeeds, so a failed report opens nothing.
        if (playbackItem == null || TextUtils.isEmpty(playbackItem.id)) {
            return;
        }
        LiveClickPlaybackReq request = new LiveClickPlaybackReq();
        request.setId(playbackItem.id);
        MiscUtils.getApiService().liveClickLivePlayback(this, request, new ApiReqData(false), new LoggingResultCallback<Empty>() {
            @Override
            public void onSuccess(Empty empty) {
                super.onSuccess(empty);
                startLivePlay(playbackItem);
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
            }
        });
    }

    private void go2LiveActivity() {
        CheckLoginStatusReq req = new CheckLoginStatusReq();
        // The login check is given the audience activity class; the audience screen opens only on
        // success, and a failure shows the message as a toast.
        MiscUtils.getApiService().checkLoginStatus(this, TCAudienceActivity.class, req,
                new ApiReqData(false), new LoggingResultCallback<CheckLoginStatusResp>() {
                    @Override
                    public void onSuccess(CheckLoginStatusResp data) {
                        Intent intent = new Intent(TCVideoListActivity.this, TCAudienceActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        ToastUtils.makeToast(TCVideoListActivity.this, msg);
                    }
                });
    }

    /**
     * 结束刷新和加载更多视图
     * @param noMoreData  noMoreData=true, 没有更多; 否则还有更多
     */
    private void stopRefreshLayout(boolean success, boolean noMoreData) {
        // Finishes whichever action is active, refresh or load more, with no delay; noMoreData
        // picks the variant that also stops further load more.
        if (mPlaybackListRefreshLayout.getState() == RefreshState.Refreshing) {
            if (noMoreData) {
                mPlaybackListRefreshLayout.finishRefreshWithNoMoreData();
            } else {
                mPlaybackListRefreshLayout.finishRefresh(0);
            }
        } else if (mPlaybackListRefreshLayout.getState() == RefreshState.Loading) {
            if (noMoreData) {
                mPlaybackListRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                mPlaybackListRefreshLayout.finishLoadMore(0);
            }
        }
        // Shows the empty-state group only while the list is empty and hides it otherwise,
        // changing visibility only when it differs.
        if (mPlaybackList.size() == 0 && groupNoDataViews.getVisibility() != View.VISIBLE) {
            groupNoDataViews.setVisibility(View.VISIBLE);
        } else if (mPlaybackList.size() > 0 && groupNoDataViews.getVisibility() != View.GONE) {
            groupNoDataViews.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Banner auto-play runs only while the activity is started and is stopped in onStop, so it
        // does not cycle in the background.
        if (mBanner != null) {
            mBanner.startAutoPlay();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mBanner != null) {
            mBanner.stopAutoPlay();
        }
    }
}
