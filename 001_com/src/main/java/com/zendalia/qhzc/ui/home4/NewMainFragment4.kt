package com.zendalia.qhzc.ui.home4

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import cn.com.gallelia.fszl.activity.UseCarActivity
import cn.com.gallelia.fszl.bean.BleControlBean
import cn.com.gallelia.fszl.data.CacheData
import cn.com.gallelia.fszl.url.WebUrls
import cn.com.gallelia.fszl.util.ToastHelper
import cn.com.gallelia.fszl.widget.NewSimpleUseCarView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.example.lib.randomdoor.RandomDoorPopup
import com.zendalia.live.common.utils.GlideRoundTransform
import com.zendalia.live.videolist.TCVideoListActivity
import com.zendalia.qhzc.R
import com.zendalia.qhzc.bean.AdvertiResp
import com.zendalia.qhzc.bean.SelectCarBean
import com.zendalia.qhzc.changyouzu.ChangyouzuCarListActivity
import com.zendalia.qhzc.constant.Constans
import com.zendalia.qhzc.model.TimeReq
import com.zendalia.qhzc.nowUseCar.NowUseCarActivity
import com.zendalia.qhzc.redcar.RedCarActivity
import com.zendalia.qhzc.selfSupport.SelfSupportBookSelectCarActivity
import com.zendalia.qhzc.ui.activity.ChooseCarTimeActivity
import com.zendalia.qhzc.ui.activity.ProvisionTransparentDialogActivity
import com.zendalia.qhzc.ui.activity.TakeCarParksActivity
import com.zendalia.qhzc.ui.activity.UpdateAddressActivity
import com.zendalia.qhzc.ui.activity.WebviewActivity
import com.zendalia.qhzc.ui.appointfs.FSBookUseCarActivity
import com.zendalia.qhzc.ui.appointrentcar.DZBookUseCarActivity
import com.zendalia.qhzc.ui.home.ChooseCityActivity
import com.zendalia.qhzc.ui.home.GiftShowView
import com.zendalia.qhzc.ui.home.WelcomeView
import com.zendalia.qhzc.ui.nowrentcar.DZNowUseCarActivity
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity
import com.zendalia.qhzc.ui.order.OrderListActivity
import com.zendalia.qhzc.ui.preferential.PreferentialCarListActivity
import com.zendalia.qhzc.ui.usercenter.CenterActivity
import com.zendalia.qhzc.ui.usercenter.login.LoginPreActivity
import com.zendalia.qhzc.utils.GoLdyPageProxy
import com.zendalia.qhzc.utils.LoginUtils
import com.zendalia.qhzc.utils.SPUtil
import com.zendalia.qhzc.utils.ToastUtils
import com.zendalia.qhzc.utils.VolumeChangeObserver
import com.zendalia.qhzc.utils.VolumeUtil
import com.zendalia.qhzc.view.AlertDialog
import com.zendalia.qhzc.view.slidepager.DataBean
import com.zendalia.qhzc.view.slidepager.GridViewAdapter
import com.zendalia.qhzc.view.slidepager.SlViewPagerAdapter
import com.zendalia.qhzc.view.slidepager.indicator.CirclePageIndicator
import com.zendalia.qhzc.view.slidepager.indicator.OnGridViewViewItemClickListener
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

import app.umeng.Statistics

import mqj.com.amap.MyLocation

import qhzc.zendalia.com.bean.OpenedCityBean
import qhzc.zendalia.com.event2.ListenerRegistry
import qhzc.zendalia.com.event2.MainThreadListener
import qhzc.zendalia.com.model.CheckProvisionAcceptResp
import qhzc.zendalia.com.model.HomeTabItemBean
import qhzc.zendalia.com.model.ParkBean
import qhzc.zendalia.com.model.QueryPreferenceCarListResp
import app.util.DateUtils
import app.util.DialogUtils
import app.util.MiscUtils
import app.util.UrlUtils
import app.util.UserSession

import rx.functions.Action0

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

class NewMainFragment4 : Fragment(), View.OnClickListener, AMapLocationListener, MainContract4.View2, VolumeChangeObserver.VolumeChangeListener {
    /**
     * Only stores the presenter; it is started later from onViewCreated.
     */
    override fun setPresenter(presenter: MainContract4.Presenter) {
        bindPresenter(presenter)
    }

    /**
     * Remembers the last non-zero media volume in preferences and puts it back when the volume
     * drops to 0. Example: a change to 7 stores 7; a later change to 0 reads 7 and sets media
     * volume 7 again. Any exception, including one caused by a null context, is swallowed.
     */
    override fun onVolumeChanged(volume: Int) {
        Log.e(TAG, "onVolumeChanged()--->volume = $volume")
        try {
            val spUtil = SPUtil(context)
            if (volume > 0) {
                spUtil.putInt("sys_mediavolume", volume)
            }

            val storeVolume = spUtil.getInt("sys_mediavolume", -1)
            // -1 is the default when nothing was ever stored, so a change to 0 before any non-zero
            // value does nothing.
            if (storeVolume > 0 && volume == 0) {
                Log.e(TAG, "onVolumeChanged()--->设置媒体音量 = $storeVolume")
                VolumeUtil.getInstance(context).setMediaVolume(storeVolume)
                spUtil.putInt("sys_mediavolume", storeVolume)
            }
        } catch (e: Exception) {

        }
    }

    override fun showRedEnvelope(visible:Boolean){
        hbcView?.visibility = if (visible)View.VISIBLE else View.GONE
    }
    /**
     * Maps an action constant to a booking mode and the matching radio button. Which button means
     * self-service depends on zcType: with zcType 1, rb_one is self-service and rb_two is
     * platform, and with any other value the roles swap, matching the tab listener in initPage. A
     * null or unknown action does nothing.
     */
    override fun navigateTo(action: String?) {
        if (null != action) {
            if (action == Constans.selfServiceRentalHomeAction) {
                // The mode is also set directly because RadioGroup.check on the already-checked
                // button fires no change event, so the tab listener would not run.
                switchBookMode(true)
                if (zcType == 1) {
                    tabGroup!!.check(R.id.rb_one)
                } else {
                    tabGroup!!.check(R.id.rb_two)
                }
            } else if (action == Constans.polymericRentalHomeAction) {
                switchBookMode(false)
                if (zcType == 1) {
                    tabGroup!!.check(R.id.rb_two)
                } else {
                    tabGroup!!.check(R.id.rb_one)
                }
            }else if (action == Constans.polymerRentalListAction) {
                switchBookMode(false)
                if (zcType == 1) {
                    tabGroup!!.check(R.id.rb_two)
                } else {
                    tabGroup!!.check(R.id.rb_one)
                }
                // This action additionally opens the platform car list right after switching to
                // platform mode.
                gotoChangyouCarList()
            }
        }
    }

    /**
     * Resumes goUseCar after login, which still checks locationSuccess and nowMode before
     * launching anything.
     */
    override fun onLoginSuccess() {
        goUseCar()
    }

    /**
     * Unlike showHomeParkText, this writes msg to the park text without waiting for a location
     * result, and marks the park as chosen; parkSelected later changes how the notice icon and the
     * time-picker result behave.
     */
    override fun showParkBeanFor(msg: String?, parkBean: ParkBean?) {
        Log.d(TAG, "setTakeCarParkBean msg2===$msg")
        Log.d(TAG, "setTakeCarParkBean parkBean?.parkName2===" + parkBean?.parkName)
        parkMsgView?.text = msg
        this.parkBean = parkBean
        parkSelected = true
    }

    /**
     * 接收选择城市页面传过来的城市
     */
    override fun showOpenedCity(bean: OpenedCityBean?) {
        // A null bean is ignored; otherwise the city goes through the same handling as one
        // returned by the city picker, without the setCarListVisible step done in
        // onActivityResult.
        bean?.let {
            Log.d("dkkkk", "onEvent========ChoosedCityEvent" + it.toString())
            onCityChosen(it)
        }
    }

    /**
     * Returns false only when giftView exists and is already GONE. In every other case, including
     * a null giftView, it hides the view and returns true.
     */
    override fun isActive(): Boolean {
        return if (giftView?.visibility == View.GONE) {
            false
        } else {
            giftView?.visibility = View.GONE
            true
        }
    }

    /**
     * Walks every entry and keeps the last one with a non-empty formatAddress as loc2 and as the
     * shown book address; entries with empty addresses are skipped, and an empty list changes
     * nothing.
     */
    override fun showRouteLocations(mLocations: MutableList<MyLocation>) {
        if (mLocations.size > 0) {
            for (index in 0..mLocations.size - 1) {
                if (!TextUtils.isEmpty(mLocations[index].formatAddress)) {
                    bookAddress = mLocations[index].formatAddress
                    loc2 = mLocations[index]
                    bookAddressView?.text = bookAddress
                    Log.d(TAG, "updateBookAddress zoomMapWithPoints bookAddress:$bookAddress")
                }

            }
        }
    }

    /**
     * Holds the hotTip from showRentSummary; switchBookMode shows the hot badges only when it
     * equals "1".
     */
    var hot: String = ""
    /**
     * Applies the tab titles (an empty title keeps the current text), the rent type and the hot
     * flag, then selects the booking mode again.
     */
    override fun showRentSummary(
        tabOneTitle: String?,
        tabTwoTitle: String?,
        zcTypeTemp: Int,
        hotTip: String
    ) {
        hot = hotTip
        if (!TextUtils.isEmpty(tabOneTitle)) {
            tabOneButton?.text = tabOneTitle
        }
        if (!TextUtils.isEmpty(tabTwoTitle)) {
            tabTwoButton?.text = tabTwoTitle
        }
        zcType = zcTypeTemp
        // If rb_two is checked, checking rb_one lets the tab listener pick the mode. Otherwise no
        // change event would arrive, so the mode is set directly from zcType. Both routes give
        // rb_one's mode: self-service for zcType 1, platform for any other value.
        if (tabTwoButton!!.isChecked) {
            tabGroup?.check(R.id.rb_one)
        } else if (zcType == 1) {
            switchBookMode(true)
        } else {
            switchBookMode(false)
        }
        onTabRequestSuccess = true
    }

    /**
     * Resets both location texts to the authorization prompt and hides the notice icon;
     * onLocationChanged shows the icon again on the next location result.
     */
    override fun onRefreshDone() {
        parkMsgView?.text = "请授权获取定位匹配网点"
        bookAddressView?.text = "请授权获取定位匹配网点"
        noticeView?.visibility = View.GONE
    }

    /**
     * 跳转到订单详情
     */
    override fun showWarning(orderNo: String?) {
        // activity2 is captured in onCreateView, so this launch depends on the view having been
        // created.
        val intent = Intent(activity2, OrderDetailsMixActivity::class.java)
        intent.putExtra("orderinfoid", orderNo)
        startActivity(intent)
    }

    override fun showLogout() {
        kcthLayout?.visibility = View.GONE
    }

    /**
     * Fills at most three offer cards from the first three entries; any further entries are
     * ignored. A null list hides the whole section. An empty list shows the section, but no card
     * is made visible here. Nothing here hides an individual card again.
     */
    override fun showPreferenceCars(cars: MutableList<QueryPreferenceCarListResp.PreferenceCarBean>?) {
        kcthLayout?.visibility = View.GONE
        if (null != cars) {
            kcthLayout?.visibility = View.VISIBLE
            if (cars.size > 0) {
                kcconeLayout?.visibility = View.VISIBLE
                var model = cars[0]
                carOneStartView?.text = model.getOutCityName()
                // The end city comes from the first entry of getInCityVoList and is left as it was
                // when that list is missing or empty, or the name is empty.
                if (model.getInCityVoList() != null && model.getInCityVoList().size > 0) {
                    if (!TextUtils.isEmpty(model.getInCityVoList()[0].getInCityName())) {
                        carOneEndView?.text = model.getInCityVoList()[0].getInCityName()
                    }
                }
                // The price reads "减" (minus), then the amount, then "元" (yuan); for example, an
                // amount of 20 shows 减20元.
                carOnePriceView?.text = "减" + model.getReduceAmount() + "元"
            }
            if (cars.size > 1) {
                kcctwoLayout?.visibility = View.VISIBLE
                var model = cars[1]
                carTwoStartView?.text = model.getOutCityName()
                if (model.getInCityVoList() != null && model.getInCityVoList().size > 0) {
                    if (!TextUtils.isEmpty(model.getInCityVoList()[0].getInCityName())) {
                        carTwoEndView?.text = model.getInCityVoList()[0].getInCityName()
                    }
                }
                carTwoPriceView?.text = "减" + model.getReduceAmount() + "元"
            }

            if (cars.size > 2) {
                kccthreeLayout?.visibility = View.VISIBLE
                var model = cars[2]
                carThreeStartView?.text = model.getOutCityName()
                if (model.getInCityVoList() != null && model.getInCityVoList().size > 0) {
                    if (!TextUtils.isEmpty(model.getInCityVoList()[0].getInCityName())) {
                        carThreeEndView?.text = model.getInCityVoList()[0].getInCityName()
                    }
                }
                carThreePriceView?.text = "减" + model.getReduceAmount() + "元"
            }

        }
    }

    /**
     * A null list hides the banner. Any non-null list, even an empty one, shows the banner and
     * restarts it. The list is also kept in bannerList so that clicks can be mapped back by
     * position.
     */
    override fun showAdverts(adverts: MutableList<AdvertiResp.AdvertListBean>?) {
        bannerView?.visibility = View.GONE
        adverts?.let {
            bannerList = it
            bannerView?.visibility = View.VISIBLE
            bannerView?.setImages(it)
            bannerView?.start()
        }
    }

    /**
     * Rebuilds the swipeable menu. It clears the old items and pages, converts each tab to a
     * DataBean, and then creates one GridView per page. Each page's adapter receives the whole
     * list plus its own page index.
     */
    override fun showHomeTabs(list: MutableList<HomeTabItemBean>?) {
        if (dataList.size > 0) {
            dataList.clear()
        }
        if (gridList.size > 0) {
            gridList.clear()
        }

        if (list != null) {
            for (index in 0..list.size - 1) {
                var d = DataBean(
                    list[index].tabName,
                    list[index].iconUrl,
                    list[index].tabId,
                    list[index].requestUrl
                )
                dataList.add(d)
            }
        }
        // Ceiling division. For example, 10 items with a page size of 8 give 10/8 + 1 = 2 pages,
        // 16 items give exactly 2, and 0 items give 0 pages, so no grid is created.
        val pageSize =
            if (dataList.size % GridViewAdapter.PAGE_SIZE == 0) dataList.size / GridViewAdapter.PAGE_SIZE else (dataList.size / GridViewAdapter.PAGE_SIZE + 1)
        // The dot indicator appears only when there are two or more pages.
        if (pageSize > 1) {
            indicatorView?.visibility = View.VISIBLE
        } else {
            indicatorView?.visibility = View.GONE
        }

        for (index in 0 until pageSize) {
            val gv2 = GridView(activity)
            val gv2Adapter = GridViewAdapter(dataList, index)
            gv2.numColumns = GridViewAdapter.COLUMN_COUNT
            gv2.adapter = gv2Adapter

            gridList.add(gv2)

            gv2Adapter.setOnItemClickListener(object : OnGridViewViewItemClickListener<DataBean> {
                override fun onItemClick(d: DataBean?, position: Int, parentView: View?, moreView: View?) {
                    if (d != null) {
                        // Branches on the iconId string; any id not listed falls through to
                        // opening requestUrl in the web view.
                        if ("50" == d.iconId) {
                            startActivity(
                                Intent(
                                    activity,
                                    TCVideoListActivity::class.java
                                )
                            )
                        } else if ("60" == d.iconId) {
                            //特惠租车
                            LoginUtils.go2AppointNeedLoginActivity(activity, PreferentialCarListActivity::class.java, true)
                        } else if ("65" == d.iconId) {
                            // The popup is anchored to the tapped cell for grid positions 0, 1, 4
                            // and 5, and to moreView for all other positions, with a different
                            // second argument in each case.
                            bnRandomDoor?.run {
                                if (position == 0 || position == 1 || position == 4 || position == 5) {
                                    this.show2(parentView, 3)
                                } else {
                                    this.show2(moreView, 5)
                                }
                            }
                        } else if ("45" == d.iconId) {
                            // Logs an experience event with the last cached city, the login ticket
                            // and a source label before opening requestUrl; activity!! throws if
                            // the fragment is detached.
                            var map: HashMap<String, String> = HashMap(1)
                            var city = CacheData.INSTANCE.lastLocation.city
                            map.put("cityName", city)
                            map.put("memberNo", UserSession.getLoginTicket(activity!!))
                            map.put("source", "示例租车首页")
                            Statistics.INSTANCE.appExperienceEvent(
                                activity2,
                                "cooperation_wow",
                                map
                            )
                            WebviewActivity.startXcf(activity2, d.requestUrl, false)
                        } else if ("20" == d.iconId) {
                            // In this branch requestUrl is handed to the presenter as a city name
                            // instead of being opened as a page.
                            presenter!!.setCityName(d.requestUrl)
                        }else{
                            WebviewActivity.start(activity, d.requestUrl)
                        }
                    }

                }

            })
        }
        // Replaces the pager's pages with the rebuilt list; menuAdapter is created in initMenu,
        // and before that this call does nothing.
        menuAdapter?.setData(gridList)
    }

    /**
     * loc2 is replaced even when the new value is null, while the book address text changes only
     * for a non-null loc2. loc1 is only logged, not stored.
     */
    override fun showLocations(loc1: MyLocation?, loc2: MyLocation?) {
        Log.d(TAG, "updateBookAddress address1===" + loc1?.lon)
        Log.d(TAG, "updateBookAddress address1===" + loc1?.lat)
        Log.d(TAG, "updateBookAddress address1===" + loc1?.formatAddress)

        Log.d(TAG, "updateBookAddress address2===" + loc2?.lon)
        Log.d(TAG, "updateBookAddress address2===" + loc2?.lat)
        Log.d(TAG, "updateBookAddress address2===" + loc2?.formatAddress)

        this.loc2 = loc2
        loc2?.run {
            bookAddress = this.formatAddress
            bookAddressView?.text = bookAddress
        }
    }

    /**
     * parkBean and the message are always stored, but the text is shown only after a successful
     * location result. A known park shows its name; otherwise the message is shown.
     */
    override fun showHomeParkText(msg: String?, parkBean: ParkBean?) {
        Log.d(TAG, "setTakeCarParkBean msg===$msg")
        Log.d(TAG, "setTakeCarParkBean parkBean?.parkName===" + parkBean?.parkName)
        this.parkBean = parkBean
        takeCarParkMsg = msg
        if (!locationSuccess) return
        if (null != parkBean) {
            parkMsgView?.text = parkBean.parkName
        } else {
            parkMsgView?.text = msg
        }
    }

    /**
     * A non-empty message is shown as a Snackbar anchored to the city label. When submitting is
     * not allowed, the quick use-car panel is reset and hidden.
     */
    override fun showFlagFor(msg: String?, allowSubmit: Boolean) {
        if (!TextUtils.isEmpty(msg)) {
            Snackbar.make(selectCityView!!, msg!!, Snackbar.LENGTH_LONG).show()
        }

        if (!allowSubmit) {
            setSimpleUseCarVisibility(false, true)
        }
    }

    /**
     * Opens the given page and records a gift-page statistics event.
     */
    override fun showMessage(webUrl: String?) {
        WebviewActivity.start(activity, webUrl)
        Statistics.INSTANCE.userCenterEvent(activity, "gift_all_page")
    }

    /**
     * Shows nothing if the activity is gone. Both buttons log the same order event and differ only
     * in the "result" value; only the positive button opens the order list.
     */
    override fun showTip(msg: String?) {
        if (!checkAlive()) return
        var map = HashMap<String, String>()
        AlertDialog(activity2).build()
            .setTitle("温馨提示")
            .setMessage(resources.getString(R.string.debt_prompt_warn))
            .setPositiveButton("去支付", View.OnClickListener {
                startActivity(Intent(activity2, OrderListActivity::class.java))
                map.put("result", "去支付")
                Statistics.INSTANCE.orderEvent(activity2, "order_arrears_index", map)
            })
            .setNegativeButton("稍后处理", View.OnClickListener {
                map.put("result", "稍后处理")
                Statistics.INSTANCE.orderEvent(activity2, "order_arrears_index", map)
            })
            .setMessageGravity(Gravity.START)
            .show()
    }

    /**
     * The provision list is cast to Serializable for the extra, so a list that is not serializable
     * throws here; checkAlive keeps the screen from starting on a finishing activity.
     */
    override fun showProvisions(provisionList: MutableList<CheckProvisionAcceptResp.ProvisionListBean>?) {
        if (!checkAlive()) return
        Statistics.INSTANCE.userCenterEvent(activity2, " lawRules_alert")//统计法律法规弹框展示
        val intent = Intent(activity2, ProvisionTransparentDialogActivity::class.java)
        intent.putExtra("contentData", provisionList as Serializable)
        startActivity(intent)
    }

    /**
     * The flag only toggles the message icon.
     */
    override fun setSubmitEnabled(enable: Boolean) {
        messageView?.visibility = if (enable) View.VISIBLE else View.GONE
    }

    /**
     * With directlyGo, the use-car page opens at once and the panel is not updated. Otherwise, if
     * the panel already holds a BleControlBean, only its data is refreshed; if it holds none, the
     * page is opened first and the panel is filled as well.
     */
    override fun showBleControlState(order: BleControlBean?, directlyGo: Boolean) {
        if (!checkAlive()) return
        if (directlyGo) {//直接跳转
            openBleControlPage(order)
            return
        }
        if (getData4UseCar() != null) {
            showBleControl(order)
        } else {
            openBleControlPage(order)
            showBleControl(order)
        }

    }

    override fun onBleConnected() {
        simpleUseCarView?.visibility = View.VISIBLE
    }

    override fun setRefreshEnabled(enable: Boolean) {
        simpleUseCarView?.visibility = View.GONE
    }

    /**
     * Any failure, such as a null message or a missing anchor view, is caught and printed instead
     * of propagating.
     */
    override fun showError(msg: String?) {
        try {
            Snackbar.make(selectCityView!!, msg!!, Snackbar.LENGTH_LONG).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showError(msgId: Int) {
        try {
            Snackbar.make(selectCityView!!, getString(msgId), Snackbar.LENGTH_LONG).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var onViewCreatedSuccess = false
    var onTabRequestSuccess = false
    /**
     * Stays null until bindPresenter runs; paths using ?. then skip their work, while paths using
     * !! throw.
     */
    private var presenter: MainContract4.Presenter? = null
    private var menuAdapter: SlViewPagerAdapter? = null
    fun bindPresenter(presenter: MainContract4.Presenter) {
        this.presenter = presenter
    }

    private val TAG = "NewMainFragment4"

    /**
     * The current pickup park, written by presenter callbacks and by the park pickers in
     * onActivityResult; go2ChooseCarTime and the notice icon need it.
     */
    private var parkBean: ParkBean? = null
    /**
     * loc1 is the latest device position with positive coordinates from onLocationChanged; loc2 is
     * the use-car location set by the presenter or by the address editor result.
     */
    var loc1: MyLocation? = null
    var loc2: MyLocation? = null
    private var takeCarParkMsg: String? = null
    private var bookAddress: String = ""
    private var noServiceInCityDialog: Dialog? = null


    /**
     * Created and registered in onViewCreated and unregistered in onDestroyView, so it lives as
     * long as the view.
     */
    var volumeObserver: VolumeChangeObserver? = null
    /**
     * Kept so that onDestroy can unregister exactly the listener registered in onCreate.
     */
    private var appShowListener: MainThreadListener? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // activity2 must be set before initView and before any presenter callback, since several
        // methods start screens or dialogs with it.
        val rootView = inflater.inflate(R.layout.fragment_new_main4, container, false)
        activity2 = activity
        initView(rootView)
        return rootView
    }

    /**
     * The order matters. Location starts first, and initPage wires the tab, click and book views
     * before presenter.start(), so callbacks caused by start() find them in place. The volume
     * observer is set up last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreatedSuccess = true
        initLocation()
        initPage()
        presenter?.start()
        volumeObserver = VolumeChangeObserver(activity)
        volumeObserver?.setVolumeChangeListener(this)
        volumeObserver?.registerReceiver()
    }

    private var chooseCarView: TextView? = null
    private var bluegoView: ImageView? = null
    private var kfView: TextView? = null

    private var parkMsgView: TextView? = null
    private var bookAddressView: TextView? = null

    private var selectCityView: TextView? = null
    private var homeNotifyView: TextView? = null
    private var carOneStartView: TextView? = null
    private var carOneEndView: TextView? = null
    private var carOnePriceView: TextView? = null
    private var carTwoStartView: TextView? = null
    private var carTwoEndView: TextView? = null
    private var carTwoPriceView: TextView? = null
    private var carThreeStartView: TextView? = null
    private var carThreeEndView: TextView? = null
    private var carThreePriceView: TextView? = null
    private var giftView: GiftShowView? = null
    private var tabOneButton: RadioButton? = null
    private var tabTwoButton: RadioButton? = null
    private var tabGroup: RadioGroup? = null
    private var homeGoodsView: NewHomeGoodsView? = null
    private var noticeView: ImageView? = null
    private var kcthLayout: LinearLayout? = null
    private var kcconeLayout: LinearLayout? = null
    private var kcctwoLayout: LinearLayout? = null
    private var kccthreeLayout: LinearLayout? = null

    private var bannerView: Banner? = null
    private var indicatorView: CirclePageIndicator? = null

    private var bookView: NewBookView2? = null
    private var nowBookView: NewBookView2? = null
    private var simpleUseCarView: NewSimpleUseCarView? = null
    private var welcomeView: WelcomeView? = null

    private var noticeLayout: RelativeLayout? = null
    private var chooseCarLayout: RelativeLayout? = null
    private var locLayout: RelativeLayout? = null
    private var loc2Layout: RelativeLayout? = null
    private var noticeCloseView: ImageView? = null
    private var messageView: ImageView? = null
    private var homeMeView: ImageView? = null
    private var messageBgView: ImageView? = null
    private var homeGiftsView: ImageView? = null
    private var kfImageView: ImageView? = null
    private var timesView: ImageView? = null

    private var menuPager: ViewPager? = null
    private var hbcView: ImageView? = null

    private var hot1Layout: LinearLayout? = null
    private var hot2Layout: LinearLayout? = null

    private val LENGTH_NOTIFY_MAX = 20

    /**
     * Looks up every view once. All later access goes through these nullable fields, so an id
     * missing from the layout leaves its field null and most uses then do nothing.
     */
    fun initView(v: View) {
        chooseCarView = v.findViewById(R.id.textViewChooseCar)
        bluegoView = v.findViewById(R.id.tv_bluego)
        kfView = v.findViewById(R.id.tv_kf)
        parkMsgView = v.findViewById(R.id.tv_desms)
        bookAddressView = v.findViewById(R.id.tv_desms2)
        selectCityView = v.findViewById(R.id.tv_home_select_city)
        homeNotifyView = v.findViewById(R.id.tv_home_notify)

        carOneStartView = v.findViewById(R.id.tv_carone_locstart)
        carOneEndView = v.findViewById(R.id.tv_carone_locend)
        carOnePriceView = v.findViewById(R.id.tv_carone_price)
        carTwoStartView = v.findViewById(R.id.tv_cartwo_locstart)
        carTwoEndView = v.findViewById(R.id.tv_cartwo_locend)
        carTwoPriceView = v.findViewById(R.id.tv_cartwo_price)
        carThreeStartView = v.findViewById(R.id.tv_carthree_locstart)
        carThreeEndView = v.findViewById(R.id.tv_carthree_locend)
        carThreePriceView = v.findViewById(R.id.tv_carthree_price)
        giftView = v.findViewById(R.id.giftview_home)

        tabOneButton = v.findViewById(R.id.rb_one)
        tabTwoButton = v.findViewById(R.id.rb_two)
        tabGroup = v.findViewById(R.id.rg_zctype)

        homeGoodsView = v.findViewById(R.id.homeGoodsView)
        noticeView = v.findViewById(R.id.iv_notice)
        kcthLayout = v.findViewById(R.id.layout_kcth)

        kcconeLayout = v.findViewById(R.id.layout_kccone)
        kcctwoLayout = v.findViewById(R.id.layout_kcctwo)
        kccthreeLayout = v.findViewById(R.id.layout_kccthree)

        bannerView = v.findViewById(R.id.banner_newhome)
        indicatorView = v.findViewById(R.id.idcr_newhomemenu)

        bookView = v.findViewById(R.id.book_view)
        nowBookView = v.findViewById(R.id.nowbook_view)
        simpleUseCarView = v.findViewById(R.id.mSimpleUseCarView)
        welcomeView = v.findViewById(R.id.welcomeview_main)

        noticeLayout = v.findViewById(R.id.layout_xx)
        chooseCarLayout = v.findViewById(R.id.layout_xzusercar)
        locLayout = v.findViewById(R.id.layout_loc)
        loc2Layout = v.findViewById(R.id.layout_loc2)
        noticeCloseView = v.findViewById(R.id.iv_xxclose)
        messageView = v.findViewById(R.id.iv_message)
        homeMeView = v.findViewById(R.id.iv_home_me)
        messageBgView = v.findViewById(R.id.iv_message_bg)
        homeGiftsView = v.findViewById(R.id.iv_home_gifts)
        kfImageView = v.findViewById(R.id.iv_kf)
        timesView = v.findViewById(R.id.iv_times)
        menuPager = v.findViewById(R.id.vp_newhomemenu)
        hbcView = v.findViewById(R.id.iv_hbc)

        hot1Layout = v.findViewById(R.id.layout_hot1)
        hot2Layout = v.findViewById(R.id.layout_hot2)
    }

    /**
     * Restarts the location client when the app comes to the foreground and stops it when the app
     * goes to the background. This registration lives from onCreate to onDestroy, which is longer
     * than the view. Between onDestroyView and the next initLocation, locationClient is null, so
     * these calls do nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ListenerRegistry.getInstance().register(
            object : MainThreadListener() {
                override fun handleMessage(eventType: String, data: ByteArray) {
                    if ("SYSTEM_APP_SHOW" == eventType) {
                        locationClient?.startLocation()
                    } else if ("SYSTEM_APP_HIDE" == eventType) {
                        locationClient?.stopLocation()
                    }
                }

            }.also { appShowListener = it },
            "SYSTEM_APP_SHOW",
            "SYSTEM_APP_HIDE"
        )
    }

    /**
     * Sets the tab listener first so that later check() calls drive switchBookMode. It then wires
     * clicks, the menu, the popup, the banner, the goods view and the book views, and finally
     * turns on the marquee for the three single-line texts. The !! throws if the layout lacks one
     * of them.
     */
    fun initPage() {
        tabGroup?.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_one -> {
                    if (zcType == 1) {
                        switchBookMode(true)
                    } else {
                        switchBookMode(false)
                    }
                }
                R.id.rb_two -> {
                    if (zcType == 1) {
                        switchBookMode(false)
                    } else {
                        switchBookMode(true)
                    }
                }
            }
        }


        initListener()
        initMenu()
        initBnDoor()
        initBanner()

        homeGoodsView?.refresh()
        initBookListeners()

        setMarquee(homeNotifyView!!)
        setMarquee(parkMsgView!!)
        setMarquee(bookAddressView!!)
    }

    /**
     * Self mode shows the location row and, depending on login, either the choose-car row or the
     * instant book view. Platform mode shows the address row and the reservation book view and
     * logs a statistics event with the city label. Both modes record nowMode and then update the
     * hot badges.
     */
    private fun switchBookMode(mAppointRentCar: Boolean) {
        if (mAppointRentCar) {//自营模式(默认)
            nowMode = mAppointRentCar
            // Only the view for the current login state is made visible here; the other one is not
            // hidden in this branch.
            if (presenter!!.isLoggedIn) {
                chooseCarLayout?.visibility = View.VISIBLE
            } else {
                nowBookView?.visibility = View.VISIBLE
            }

            locLayout?.visibility = View.VISIBLE
            loc2Layout?.visibility = View.GONE
            bookView?.visibility = View.GONE
        } else {//平台模式
            nowMode = mAppointRentCar
            chooseCarLayout?.visibility = View.GONE
            nowBookView?.visibility = View.GONE

            locLayout?.visibility = View.GONE
            loc2Layout?.visibility = View.VISIBLE
            bookView?.visibility = View.VISIBLE

            //自定义事件  埋点
            try {
                val map = java.util.HashMap<String, String>()
                map["cityName"] = selectCityView?.text.toString()
                Statistics.INSTANCE.appExperienceEvent(activity2, "rentCar_cooperation_Click", map)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        // Hot badges appear only when hot is "1". Example: zcType 1 with rb_one checked makes hot1
        // INVISIBLE (it keeps its space) and hot2 VISIBLE, while rb_two checked hides both. For
        // other zcType values the badges swap: rb_two checked makes hot1 VISIBLE and hot2
        // INVISIBLE.
        if (zcType == 1) {
            if (TextUtils.equals(hot, "1")) {
                if (tabTwoButton!!.isChecked) {
                    hot1Layout?.visibility = View.GONE
                    hot2Layout?.visibility = View.GONE
                } else {
                    hot1Layout?.visibility = View.INVISIBLE
                    hot2Layout?.visibility = View.VISIBLE
                }
            } else {
                hot1Layout?.visibility = View.GONE
                hot2Layout?.visibility = View.GONE
            }
        } else {
            if (TextUtils.equals(hot, "1")) {
                if (tabOneButton!!.isChecked) {
                    hot1Layout?.visibility = View.GONE
                    hot2Layout?.visibility = View.GONE
                } else {
                    hot1Layout?.visibility = View.VISIBLE
                    hot2Layout?.visibility = View.INVISIBLE
                }
            } else {
                hot1Layout?.visibility = View.GONE
                hot2Layout?.visibility = View.GONE
            }

        }
    }

    /**
     * true only makes the panel visible; false hides it and, when reset is set, clears its data
     * first.
     */
    private fun setSimpleUseCarVisibility(visible: Boolean, reset: Boolean) {
        if (visible) {
            simpleUseCarView?.run {
                if (this.visibility != View.VISIBLE) {
                    this.visibility = View.VISIBLE
                }
            }
        } else {
            simpleUseCarView?.run {
                if (reset) {
                    this.reset()
                }
                this.visibility = View.GONE
            }
        }
    }

    private var nowMode = true//true 自营：即时租车，false 平台租车

    /**
     * Returns the panel's current BleControlBean, or null when the panel view is missing;
     * showBleControlState uses a null result to decide whether to open the use-car page as well.
     */
    fun getData4UseCar(): BleControlBean? {
        simpleUseCarView?.run {
            return this.getBleControlBean()
        }
        return null
    }

    fun setMarquee(tView: TextView) {
        tView.ellipsize =
            TextUtils.TruncateAt.MARQUEE  //loop/marquee_forever属性只有在textview被设置成选中状态才有效。如果一定要获取焦点，那么设置textview可以获取焦点的属性。
        tView.isSingleLine = true  //marquee_forever的前提是,必须让TextView单行显示,不支持多行,否则走马灯效果不显示.
        tView.isSelected = true //必须在在java在代码中让textview处于选定状态,才能看到效果
        tView.isFocusable = true
        tView.isFocusableInTouchMode = true
        // -1 makes the marquee repeat without limit.
        tView.marqueeRepeatLimit = -1
    }

    /**
     * The rent type from showRentSummary, 1 by default; it decides which tab button stands for
     * self-service and how the hot badges are placed.
     */
    private var zcType = 1

    /**
     * Distinct values, so onActivityResult can tell each returning screen apart.
     */
    private val REQUEST_CODE_SELECT_CITY = 1001
    private val REQUEST_CODE_SEARCH_ADDRESS = 2002

    private val REQUEST_CODE_UPDATE_ADDRESS = 2003

    private val REQUEST_CODE_BOOK_DAY_SELECT_TIME = 2004
    private val REQUEST_CODE_NOW_DAY_SELECT_TIME = 2005
    private val REQUEST_TACK_STORE1 = 2006
    private val REQUEST_TACK_STORE2 = 2007
    private val REQUEST_REDCAR = 2008


    /**
     * 预定取还车时间监听
     */
    fun initBookListeners() {

        // Both book views receive the presenter's default and current locations before their
        // listeners are set; without a presenter they receive nulls.
        bookView?.run {
            this.setDatas(presenter?.getDefaultLocation(), presenter?.getCurrentLocation())
        }

        nowBookView?.run {
            this.setDatas(presenter?.getDefaultLocation(), presenter?.getCurrentLocation())
        }
        //预约
        bookView?.run {
            // The reservation view supplies its own intent, which is launched for a result handled
            // under REQUEST_CODE_BOOK_DAY_SELECT_TIME.
            this.setOnBookClickListener(object :
                NewBookView2.OnBookClickListener {
                override fun onBookClick(bookView: NewBookView2, intent: Intent) {
                    this@NewMainFragment4.startActivityForResult(
                        intent,
                        REQUEST_CODE_BOOK_DAY_SELECT_TIME
                    )
                }
            })
        }
        //即时
        nowBookView?.run {
            // The instant view's intent is ignored; go2ChooseCarTime(false) builds its own intent
            // and needs parkBean.
            this.setOnBookClickListener(object :
                NewBookView2.OnBookClickListener {
                override fun onBookClick(bookView: NewBookView2, intent: Intent) {
                    go2ChooseCarTime(false)
                }
            })
        }
    }

    /**
     * Most views share this fragment as their listener and are dispatched by id in onClick. The
     * choose-car text, the quick use-car panel and the welcome view get their own listeners that
     * hand off to the presenter. showTitleFlags may later replace the close icon's listener.
     */
    fun initListener() {
        noticeCloseView?.setOnClickListener(this)
        homeMeView?.setOnClickListener(this)
        messageBgView?.setOnClickListener(this)
        homeGiftsView?.setOnClickListener(this)

        selectCityView?.setOnClickListener(this)
        noticeLayout?.setOnClickListener(this)
        noticeView?.setOnClickListener(this)
        loc2Layout?.setOnClickListener(this)

        locLayout?.setOnClickListener(this)
        kcthLayout?.setOnClickListener(this)
        kfImageView?.setOnClickListener(this)
        kfView?.setOnClickListener(this)
        chooseCarLayout?.setOnClickListener(this)
        bluegoView?.setOnClickListener(this)
        timesView?.setOnClickListener(this)
        hbcView?.setOnClickListener(this)

        chooseCarView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                presenter?.run {
                    this.go2ChooseCar()
                }
            }

        })

        simpleUseCarView?.setOnSimpleUseCarListener(object :
            NewSimpleUseCarView.OnSimpleUseCarListener {
            override fun go2useCar(bleControl: NewSimpleUseCarView) {
                presenter?.run {
                    this.queryOpenedCities()
                }
            }

        })

        welcomeView?.setOnFinishListener(object : Action0 {
            override fun call() {
                presenter?.run {
                    this.startBleControl()
                }
            }

        })


    }

    /**
     * Needs a successful location result. It opens the red-car screen with the default location
     * and the current park; on return, onActivityResult stops location through the presenter.
     */
    fun gotoRedCar() {
        if (!locationSuccess) {
            ToastUtils.toast(activity, "请先选择城市后再搜索网点哦~")
            return
        }
        var intent = Intent(activity, RedCarActivity::class.java)
        intent.putExtra("cur_location", presenter?.getDefaultLocation())
        intent.putExtra("now_parkbean", parkBean)
        startActivityForResult(intent, REQUEST_REDCAR)
    }

    /**
     * Needs a successful location result. In self mode, a logged-in user goes straight to the
     * instant use-car page with location and park, and a logged-out user goes to the self-support
     * selection with loc1, the park and the instant view's times. Platform mode opens the car
     * list.
     */
    fun goUseCar() {
        if (!locationSuccess) {
            ToastUtils.toast(activity, "请先选择取车网点")
            return
        }

        if (nowMode) {//自营 即时用车
            if (presenter!!.isLoggedIn) {//登录状态
                var intent = Intent(activity, NowUseCarActivity::class.java)
                intent.putExtra("cur_location", presenter?.getDefaultLocation())
                intent.putExtra("now_parkbean", parkBean)
                startActivity(intent)
            } else {
                SelfSupportBookSelectCarActivity.launch(
                    requireActivity(), loc1, parkBean,
                    nowBookView?.bookStartTime,
                    nowBookView?.bookEndTime, nowBookView?.rentDay
                )
            }

        } else {
            gotoChangyouCarList()

        }

    }

    /**
     * 进入车辆列表
     */
    fun gotoChangyouCarList() {
        // loc2 is modified in place before the launch: its city becomes the city label text (empty
        // for the locating placeholder) and its citycode becomes the presenter's current one. A
        // null loc2 is passed on unchanged.
        loc2?.run {
            this.city = getBleStartAddress()
        }
        loc2?.run {
            this.citycode = presenter?.getCurrentLocation()?.citycode
        }
        ChangyouzuCarListActivity.startActivity(
            requireActivity(),
            loc1,
            loc2,
            bookView?.bookStartTime,
            bookView?.bookEndTime,
            bookView?.rentDay
        )
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_hbc -> {
                gotoRedCar()
            }
            // These icons only ask the presenter to load data; any screen change comes from the
            // presenter's later callbacks.
            R.id.iv_home_gifts -> {
                presenter?.loadHomeTabs()

            }
            R.id.iv_home_me -> {
                presenter?.loadCity()
            }
            R.id.iv_kf, R.id.tv_kf -> {
                WebviewActivity.start(activity, WebUrls.getHelpCenterUrl(activity))
            }
            R.id.iv_message_bg -> {
                // A logged-out user is sent to login; a logged-in user gets the message center
                // page with a current-timestamp query value.
                if (!UserSession.isLoggedIn(activity!!)) {
                    UserSession.startLoginActivity(activity!!)
                } else {
                    val intent = Intent(activity, WebviewActivity::class.java)
                    intent.putExtra(
                        Constans.htmlUrlKey,
                        "https://m.carshare.example/app/massageCenter/massageCenter.html?r=" + System.currentTimeMillis()
                    )
                    startActivity(intent)
                }
            }
            R.id.iv_notice -> {
                // Park detail opens whenever a park is known, except when the park was chosen
                // (parkSelected) and nobody is logged in. Example: with parkBean set, parkSelected
                // true and no login, the prompt appears; with parkSelected false, the page opens
                // whatever the login state.
                if (parkBean != null) {
                    var goNetPintFlag = true
                    if (parkSelected) {
                        if (!presenter!!.isLoggedIn) {
                            goNetPintFlag = false
                        }
                    }
                    if (goNetPintFlag) {
                        goWebStoreDetail(parkBean!!.parkNo)
                    } else {
                        ToastUtils.toast(activity, "请先选择取车网点")
                    }
                } else {
                    ToastUtils.toast(activity, "请先选择取车网点")
                }
            }
            R.id.iv_times, R.id.tv_bluego -> {
                go2ChooseCarTime(true)
            }

            R.id.iv_xxclose -> {
                noticeLayout?.visibility = View.GONE
            }

            R.id.layout_kcth -> {
                LoginUtils.go2AppointNeedLoginActivity(
                    activity,
                    PreferentialCarListActivity::class.java, true
                )
            }

            R.id.layout_loc -> {//取车网点
                // Both location rows need a successful location result first; the pickup row then
                // chooses between the logged-in node picker and the guest park list.
                if (!locationSuccess) {
                    ToastUtils.toast(activity, "请先选择城市后再搜索网点哦~")
                    return
                }
                if (presenter!!.isLoggedIn) {//登录状态选网点
                    go2NowPark()
                } else {

                    go2TakeCarParks()
                }

            }
            R.id.layout_loc2 -> {//用车城市
                if (!locationSuccess) {
                    ToastUtils.toast(activity, "请先选择城市后再搜索网点哦~")
                    return
                }
                // Opens the address editor only when both loc1 and loc2 exist; otherwise the tap
                // does nothing.
                loc1?.run {
                    loc2?.run {
                        openUpdateAddress(loc1!!, loc2!!)
                    }
                }
            }
            R.id.layout_xx -> {
                presenter?.loadAdverts()
            }

            R.id.layout_xzusercar -> {
                go2ChooseCarTime(true)
            }
            R.id.tv_home_select_city -> {
                presenter?.run {
                    this.chooseCity()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Always reads the times from nowBookView, whatever isNow is. Each date-time is split into
     * date and time parts. Without a parkBean only a prompt is shown.
     */
    fun go2ChooseCarTime(isNow: Boolean) {
        if (parkBean == null) {
            ToastUtils.toast(activity, "请先选择取车网点")
            return
        }
        var beginTimeStr: String? = nowBookView?.bookStartTime
        var endTimeStr: String? = nowBookView?.bookEndTime
        var rentDays: String? = nowBookView?.rentDay

        var reqPara = TimeReq()
        val intent = Intent(activity, ChooseCarTimeActivity::class.java)
        // Each time string is converted twice from FORMAT_DATE_TIME, once to FORMAT_DATE and once
        // to FORMAT_TIME, filling the pick and return pairs of TimeReq.
        reqPara.pick_date = DateUtils.convertFormat(beginTimeStr, DateUtils.FORMAT_DATE_TIME, DateUtils.FORMAT_DATE)
        reqPara.pick_time = DateUtils.convertFormat(beginTimeStr, DateUtils.FORMAT_DATE_TIME, DateUtils.FORMAT_TIME)
        reqPara.return_date = DateUtils.convertFormat(endTimeStr, DateUtils.FORMAT_DATE_TIME, DateUtils.FORMAT_DATE)
        reqPara.return_time = DateUtils.convertFormat(endTimeStr, DateUtils.FORMAT_DATE_TIME, DateUtils.FORMAT_TIME)
        reqPara.rent_days = rentDays
        intent.putExtra("selectTime", reqPara)
        intent.putExtra("isNow", isNow)
        intent.putExtra("parkNo", parkBean!!.parkNo)
        // The result is handled in onActivityResult under REQUEST_CODE_NOW_DAY_SELECT_TIME, which
        // reads sureTypeNow, startTime, endTime and rentDay.
        startActivityForResult(intent, REQUEST_CODE_NOW_DAY_SELECT_TIME)
    }

    /**
     * Guest park picker. It builds the city from loc2's code and coordinates plus the city label,
     * then sends the current park and the instant view's times. Coordinates become strings by
     * concatenation, and any launch exception is swallowed.
     */
    private fun go2TakeCarParks() {
        if (loc2 == null) {
            ToastHelper.showLongToast(activity, "请先选择城市后再搜索网点哦~")
            return
        }
        var location = OpenedCityBean()
        location.cityId = (loc2!!.citycode)
        location.cityName = (getBleStartAddress())
        location.latitude = ("" + loc2!!.lat)
        location.longitude = ("" + loc2!!.lon)
        try {
            val intent = Intent(activity, TakeCarParksActivity::class.java)
            intent.putExtra("current_city", location)
            intent.putExtra("park_info", parkBean)
            intent.putExtra("startTime", nowBookView?.bookStartTime)
            intent.putExtra("endTime", nowBookView?.bookEndTime)
            startActivityForResult(intent, REQUEST_TACK_STORE1)
        } catch (e: Exception) {
        }
    }

    /**
     * Logged-in node picker. It uses the same kind of city bean, sent under two keys, with the
     * current park and no times; the result comes back as REQUEST_TACK_STORE2.
     */
    private fun go2NowPark() {
        if (loc2 == null) {
            ToastHelper.showLongToast(activity, "请先选择城市后再搜索网点哦~")
            return
        }
        var location = OpenedCityBean()
        location.cityId = (loc2?.citycode)
        location.cityName = (getBleStartAddress())
        location.latitude = ("" + loc2?.lat)
        location.longitude = ("" + loc2?.lon)
        try {
            val intent = Intent(activity, NowUseCarSelectNodeActivity::class.java)
            intent.putExtra("current_city", location)
            intent.putExtra("current_city222", location)
            intent.putExtra("park_info", parkBean)
            startActivityForResult(intent, REQUEST_TACK_STORE2)
        } catch (e: Exception) {
        }
    }

    /**
     * The first location takes its city name from addr1, while the second takes the city label
     * text instead of addr2.city. The result returns as REQUEST_CODE_UPDATE_ADDRESS.
     */
    private fun openUpdateAddress(addr1: MyLocation, addr2: MyLocation) {
        val location1 = OpenedCityBean()
        location1.cityId = (addr1.citycode)
        location1.cityName = (addr1.city)
        location1.latitude = ("" + addr1.lat)
        location1.longitude = ("" + addr1.lon)

        val location2 = OpenedCityBean()
        location2.cityId = (addr2.citycode)
        location2.cityName = (getBleStartAddress())
        location2.latitude = ("" + addr2.lat)
        location2.longitude = ("" + addr2.lon)

        UpdateAddressActivity.start(this, location1, location2, REQUEST_CODE_UPDATE_ADDRESS)
    }

    /**
     * Builds the park detail page from a fresh timestamp, the park number and a fixed navigation
     * type; unionNetPointNo!! throws if the number is null.
     */
    private fun goWebStoreDetail(unionNetPointNo: String?) {
        val intent = Intent(activity, WebviewActivity::class.java)
        var params: Map<String, String> = HashMap()
        params = params.plus(Pair("r", System.currentTimeMillis().toString())).plus(
            Pair(
                "parkNo",
                unionNetPointNo!!
            )
        ).plus(Pair("naviType", "2"))
        intent.putExtra(
            Constans.htmlUrlKey, UrlUtils.buildUrl(
                "https://m.carshare.example/app/siteDetail/siteDetail.html", params
            )
        )
        startActivity(intent)
    }

    /**
     * 跳转用车页面
     */
    private fun openBleControlPage(info: BleControlBean?) {
        // A null bean or a non-self order does nothing. businessType picks the target screen. With
        // a value that matches none of the four branches, the intent has no class set, and any
        // exception from startActivity is caught and ignored.
        if (info == null) return
        try {
            if (!info.isSelfOrder) return

            var intent: Intent = Intent()
            if (TextUtils.equals(info.businessType, "1")) {
                intent.setClass(activity2, UseCarActivity::class.java)
            } else if (TextUtils.equals(info.businessType, "4")) {
                intent.setClass(activity2, DZNowUseCarActivity::class.java)//自营即时
            } else if (TextUtils.equals(info.businessType, "0")) {
                intent.setClass(activity2, DZBookUseCarActivity::class.java)//自营预约
            } else if (TextUtils.equals(info.businessType, "3")) {
                intent.setClass(activity2, FSBookUseCarActivity::class.java)//非自营预约
            }
            intent.putExtra("BleControlBean", info)
            startActivity(intent)
        } catch (e: Exception) {
        }
    }

    /**
     * False when the fragment is detached or its activity is finishing or destroyed; it guards
     * dialogs and launches that come from presenter callbacks.
     */
    private fun checkAlive(): Boolean {
        val a = getActivity()
        return a != null && !a.isFinishing() && !a.isDestroyed()
    }

    /**
     * Pushes the bean into the quick use-car panel, where getData4UseCar reads it back.
     */
    override fun showBleControl(data: BleControlBean?) {
        simpleUseCarView?.run {
            this.setDatas(data)
        }
    }


    /**
     * 跳转到个人中心
     */
    override fun dismissLoading() {
        startActivity(Intent(activity, CenterActivity::class.java))
    }

    /**
     * 中转页面到登录页面
     */
    override fun showEmpty() {
        startActivity(Intent(activity, LoginPreActivity::class.java))
    }

    /**
     * 中转页面到选取城市
     */
    override fun startActivityWith(intent: Intent) {
        // Whatever target the presenter set on the intent is replaced by the city picker, while
        // the extras are kept; the result returns under REQUEST_CODE_SELECT_CITY.
        intent.setClass(activity, ChooseCityActivity::class.java)
        startActivityForResult(intent, REQUEST_CODE_SELECT_CITY)
    }

    override fun hideLoading() {
        bookView?.refreshIfExpired()
        nowBookView?.refreshIfExpired()
    }

    /**
     * 获取首页活动
     */
    override fun testCheckProvision() {
        homeGoodsView?.refresh()
    }

    /**
     * 消失持续状态当前loadingView
     */
    override fun dismissDialog() {
        // Only touches the welcome view while the activity is alive.
        if (checkAlive()) {
            welcomeView?.setTimedOut()
        }
    }

    /**
     * 显示城市
     */
    override fun showCityName(cityname: String) {
        // An empty name hides the label entirely; getBleStartAddress later reads this label back
        // as the city.
        if (TextUtils.isEmpty(cityname)) {
            selectCityView?.visibility = View.GONE
        } else {
            selectCityView?.visibility = View.VISIBLE
            selectCityView?.text = cityname
        }
    }

    override fun setTabVisible(tabVisible: Boolean) {

    }

    override fun showTitleFlag(message: String?, isToast: Boolean) {

    }

    override fun setButtonStates(isShowAnim: Boolean, isNotifyCloseBookCar: Boolean) {

    }

    override fun canSubmit(
        locationCity: Boolean,
        drag: Boolean,
        cityLocation: MyLocation?,
        mOrderStatus: String?
    ): Boolean {
        return false
    }

    override fun dismissProgressDialog() {

    }

    override fun showProgressDialog() {

    }

    override fun showProgressDialog(msg: String?) {

    }

    /**
     * 显示提示信息
     */
    override fun showTitleFlags(sb: String?, show: Boolean, cache: Boolean) {
        // A non-null message with show set displays the notice bar. With cache, the close icon
        // hides the bar. Without cache, an arrow icon gets a listener that does nothing, which
        // replaces the one set in initListener, so tapping it no longer hides the bar.
        if (show && sb != null) {
            noticeLayout?.visibility = View.VISIBLE
            homeNotifyView?.text = sb
            if (cache) {
                noticeCloseView?.setImageResource(R.drawable.ldy_icon_black_close)
                noticeCloseView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        noticeLayout?.visibility = View.GONE
                    }

                })
            } else {
                noticeCloseView?.setImageResource(R.drawable.ic_arrow_right)
                noticeCloseView?.setOnClickListener {

                }
            }
        } else {
            noticeLayout?.visibility = View.GONE
        }
    }

    /**
     * Captured in onCreateView and never cleared in this class, so later callbacks keep using it.
     */
    private var activity2: Activity? = null

    /**
     * dataList feeds every page's adapter, and gridList holds one GridView per page and is handed
     * to menuAdapter; showHomeTabs clears and refills both.
     */
    private var dataList: MutableList<DataBean> = ArrayList()
    private val gridList: ArrayList<GridView> = ArrayList()

    /**
     * Must run before showHomeTabs delivers data, because that path only updates an existing
     * menuAdapter.
     */
    fun initMenu() {
        menuAdapter = SlViewPagerAdapter()
        menuPager?.adapter = menuAdapter
        indicatorView?.setViewPager(menuPager)
    }

    private var bnRandomDoor: RandomDoorPopup? = null
    fun initBnDoor() {
        // This listener only logs the chosen target name and shows a notice that a browser page
        // will open.
        bnRandomDoor = RandomDoorPopup(activity, object : RandomDoorPopup.ItemClickListener {
            override fun onItemClick(position: Int, title: String?, targetAppName: String) {
                var map = HashMap<String, String>(1)
                map.put("name", targetAppName)
                Statistics.INSTANCE.appExperienceEvent(activity, "homePage_BNAnydoor", map)
                ToastUtils.toast(
                    activity,
                    "您将离开“示例网络平台”，打开浏览器访问其他页面，该页面将由第三方提供服务，请您注意个人信息安全和访问风险。"
                )
            }

        })
    }

    /**
     * Images come from the AdvertListBean objects set by showAdverts and are drawn by
     * GlideImageLoader; slides change every 3000 ms. Clicks index bannerList, so it must match the
     * list given to the banner.
     */
    fun initBanner() {
        //设置banner样式  指示器
        bannerView?.setBannerStyle(1)
        //设置图片加载器
        bannerView?.setImageLoader(GlideImageLoader())


        //设置banner动画效果
        bannerView?.setBannerAnimation(Transformer.Default)

        //设置自动轮播
        bannerView?.isAutoPlay(true)

        //设置轮播时间
        bannerView?.setDelayTime(3000)

        //设置指示器位置（当banner模式中有指示器时）
        bannerView?.setIndicatorGravity(6)

        //banner点击事件
        bannerView?.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                bannerList?.run {
                    openBannerAd(this[position])
                }
            }

        })
    }
    private var bannerList: MutableList<AdvertiResp.AdvertListBean>? = null

    private inner class GlideImageLoader : ImageLoader() {
        /**
         * Each path is an AdvertListBean passed to setImages, so the cast holds only for that list
         * type. The image is center-cropped and then rounded with a radius of 14.
         */
        override fun displayImage(context: Context, path: Any, iv: ImageView) {
            Glide.with(context)
                .load((path as AdvertiResp.AdvertListBean).picUrl)
                .transform(
                    CenterCrop(context),
                    GlideRoundTransform(context, 14)
                )
                .into(iv)
        }

    }


    /**
     * Ads without a link are ignored. Others log a click event with the ad name and key, then open
     * through the page proxy with the link type, URL and appId, the last passed in two argument
     * slots.
     */
    private fun openBannerAd(advertisBean: AdvertiResp.AdvertListBean?) {
        if (advertisBean == null || TextUtils.isEmpty(advertisBean.linkUrl)) {
            return
        }

        var map = HashMap<String, String>()
        Statistics.INSTANCE.adCollectEvent(
            activity,
            "gift_home_check",
            map,
            advertisBean.advertName, advertisBean.key
        )
        GoLdyPageProxy.getInstance().goPage(
            activity, advertisBean.linkType,
            advertisBean.linkUrl, advertisBean.appId, advertisBean.appId
        )
    }

    private var locationClient: AMapLocationClient? = null

    /**
     * Does nothing if a client already exists; stopLoc clears the field so that a client can be
     * created again. The options ask for address lookup, repeated results every 3000 ms, active
     * Wi-Fi scans and no mock locations, and the client starts at once.
     */
    private fun initLocation() {
        if (null != locationClient) return
        locationClient = AMapLocationClient(activity)
        locationClient?.setLocationListener(this)

        val mLocationOption = AMapLocationClientOption()
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mLocationOption.isNeedAddress = true
        mLocationOption.isOnceLocation = false
        mLocationOption.setWifiActiveScan(true)
        mLocationOption.setMockEnable(false)
        mLocationOption.interval = 3000
        locationClient?.setLocationOption(mLocationOption)
        locationClient?.startLocation()
    }

    /**
     * Stops and destroys the client, then clears the field; app-show events arriving afterwards
     * call startLocation on null, which does nothing.
     */
    private fun stopLoc() {
        locationClient?.let {
            it.stopLocation()
            it.onDestroy()
        }
        locationClient = null
    }

    /**
     * Set by each location result; navigation paths check it before using location or park data.
     */
    private var locationSuccess = false
    override fun onLocationChanged(aMapLocation: AMapLocation) {
        // locaType falls back to 4 when the result has no extras bundle. An errorCode of 12 in the
        // extras makes the presenter run locate().
        var locaType = 4
        val extras = aMapLocation.getExtras()
        extras?.run {
            val code = extras.getInt("errorCode")
            val info = extras.getString("errorInfo")
            locaType = extras.getInt("locationType")
            Log.d(TAG, "amap， code: $code errorInfo: $info locationType: $locaType")
            if (code == 12) {
                presenter?.locate()
            }
        } ?: Log.e(TAG, "amap， bundle is null ")

        Log.d(
            TAG, "onMyLocationChange 定位成功， lat: " + aMapLocation.latitude + " lon: " + aMapLocation.longitude
        )
        Log.d(TAG, "555")
        // The flag is set true before the coordinates are checked, and it is reset only on the
        // real-device path with non-positive coordinates.
        locationSuccess = true
        // Shows the notice icon again if onRefreshDone had hidden it.
        if (null != noticeView && View.GONE == noticeView?.visibility) {
            noticeView?.visibility = View.VISIBLE
        }

        // Only strictly positive latitude and longitude are accepted; MyLocation.Builder takes
        // longitude first. Example: 0, 0 on a real device sets the flag back to false and retries
        // locate(), while on an emulator a fixed position is sent to the presenter and loc1 is
        // left unchanged.
        if (aMapLocation.latitude > 0 && aMapLocation.longitude > 0) {
            val mylocation =
                MyLocation.Builder(aMapLocation.longitude, aMapLocation.latitude).build()
            mylocation.locationSourceType = locaType
            presenter?.setLocation(mylocation)
            loc1 = mylocation
        } else {
            if (MiscUtils.isEmulator()) {//尝试深圳
                val mylocation = MyLocation.Builder(114.053675, 22.540183).build()
                mylocation.locationSourceType = locaType
                presenter?.setLocation(mylocation)
            } else {
                Log.e(TAG, "定位失败 location = 0")
                Log.d(TAG, "666")
                locationSuccess = false
                presenter?.locate()
            }
        }
    }

    /**
     * Only a city the presenter reports as opened clears parkSelected and becomes the active city;
     * the statistics event and tab reset run for any city. A null cityName is logged as an empty
     * string. The tab reset follows showRentSummary: check rb_one so its listener switches modes,
     * or else set the mode directly.
     */
    fun onCityChosen(cityBean: OpenedCityBean) {
        if (presenter!!.isCityOpened(cityBean)) {
            parkSelected = false
            presenter?.setOpenedCity(cityBean)
        }
        var map = HashMap<String, String>(1)
        var city = if (cityBean.cityName == null) "" else cityBean.cityName
        map.put("cityName", city)
        Statistics.INSTANCE.appExperienceEvent(activity, "rentmin_changeCityFromList", map)
        if (tabTwoButton!!.isChecked) {
            tabGroup?.check(R.id.rb_one)
        } else if (zcType == 1) {
            switchBookMode(true)
        } else {
            switchBookMode(false)
        }
    }


    /**
     * True after the presenter or a picker set a park; cleared when an opened city is chosen.
     */
    private var parkSelected: Boolean = false

    /**
     * Returns the trimmed city label, or an empty string when the label is empty or still shows
     * the locating placeholder.
     */
    fun getBleStartAddress(): String {
        var addr = selectCityView?.text.toString().trim()
        if (TextUtils.isEmpty(addr) || resources.getString(R.string.in_the_geolocation) == addr) {
            return ""
        } else {
            return addr
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled; a cancelled screen leaves all state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_CITY) {
                val cityBean = data?.getParcelableExtra<OpenedCityBean?>("OpenedCityBean")
                if (cityBean != null) {
                    // For an opened city, the car list is hidden before onCityChosen applies the
                    // city.
                    if (presenter!!.isCityOpened(cityBean)) {
                        presenter?.setCarListVisible(false)
                    }
                    onCityChosen(cityBean)
                }

            } else if (requestCode == REQUEST_CODE_SEARCH_ADDRESS) {
                val cityBean = data?.getParcelableExtra<OpenedCityBean?>("city_bean")
                if (cityBean != null) {
                    presenter?.setSelectedCity(cityBean)
                }
            } else if (requestCode == REQUEST_CODE_BOOK_DAY_SELECT_TIME) {

                val selectCar = data?.getSerializableExtra("selecgt_car") as SelectCarBean
                // Passes the returned SelectCarBean to the reservation book view.
                bookView?.setDayTime(selectCar)
            } else if (requestCode == REQUEST_CODE_UPDATE_ADDRESS) {
                val location1 = data?.getParcelableExtra<OpenedCityBean?>("city_bean")
                val location2 = data?.getParcelableExtra<MyLocation?>("select_addr")
                // Both extras must be present, but only the selected address is used; the first
                // location comes from the presenter's default, not from the returned city bean.
                if (location1 != null && location2 != null) {
                    var addr1 = presenter?.getDefaultLocation()
                    showLocations(addr1, location2)
                }
            } else if (requestCode == REQUEST_CODE_NOW_DAY_SELECT_TIME) {
                if (data != null) {
                    val sureTypeNow = data.getBooleanExtra("sureTypeNow", false)
                    val startTime = data.getStringExtra("startTime")
                    val endTime = data.getStringExtra("endTime")
                    val rentDay = data.getStringExtra("rentDay")
                    Log.d("aaaa", "startTime" + startTime)
                    Log.d("aaaa", "endTime" + endTime)
                    Log.d("aaaa", "rentDay" + rentDay)
                    if (sureTypeNow) { //选取立即租用
                        if (parkSelected == true && parkBean != null) {
                            parkMsgView?.text = parkBean?.parkName
                        }
                        presenter?.run {
                            this.setRefreshing(true)
                        }
                        // The self-service tab is active when zcType is 1 with rb_one checked, or
                        // zcType is 0 with rb_two checked. In any other case, choosing instant use
                        // only refreshes the park text and the presenter state and leaves the
                        // layouts alone. Example: zcType 1 with rb_two checked returns here.
                        if (!((zcType == 1 && tabOneButton!!.isChecked) || (zcType == 0 && tabTwoButton!!.isChecked))) {
                            return
                        }
                        chooseCarLayout?.visibility = View.VISIBLE
                        nowBookView?.visibility = View.GONE
                        bookView?.visibility = View.GONE
                    } else {
                        presenter?.run {
                            this.setRefreshing(false)
                        }
                        if ((zcType == 1 && tabOneButton!!.isChecked) || (zcType == 0 && tabTwoButton!!.isChecked)) {
                            chooseCarLayout?.visibility = View.GONE
                            nowBookView?.visibility = View.VISIBLE
                            bookView?.visibility = View.GONE
                        }
                        // The picked times are always written to the instant view. For a park
                        // whose isAppoint is "0", a dialog asks the user to confirm the park, and
                        // checkAuthStatus runs when it is dismissed.
                        nowBookView?.setDayTime(SelectCarBean(startTime, endTime, rentDay))
                        parkBean?.run {
                            if ("0".equals(this.isAppoint)) {
                                if (this@NewMainFragment4.checkAlive() == true) {
                                    DialogUtils.showPositiveDialogNoCancel(
                                        activity2,
                                        "温馨提示",
                                        "用车时间变更，将重新自动适配可取车网点请确认取车网点",
                                        "知道了"
                                    ) { dialog, v -> presenter?.checkAuthStatus() }
                                }
                            }
                        }
                    }
                }


            } else if (requestCode == REQUEST_TACK_STORE1 ||
                requestCode == REQUEST_TACK_STORE2
            ) {
                // Both park pickers return the chosen ParkBean, which replaces the current park;
                // its name updates the text only when it is not empty.
                val parkBean2 = data?.getSerializableExtra("park_info") as ParkBean
                Log.d("dkkkk", "parkBean2:" + parkBean2.parkName)
                this.parkBean = parkBean2
                if (!TextUtils.isEmpty(parkBean2.parkName)) {
                    parkMsgView?.text = parkBean2.parkName
                }
                var mylocation = MyLocation.Builder(parkBean2.lng, parkBean2.lat).build()
                mylocation.city = parkBean2.cityName
                mylocation.citycode = parkBean2.cityId

            } else if (requestCode == REQUEST_REDCAR) {
                // Coming back from the red-car screen stops location through the presenter.
                presenter?.run {
                    this.stopLocation()
                }
            }
        }
    }

    /**
     * Banner auto-play follows the fragment's started state: it turns on in onStart and off in
     * onStop.
     */
    override fun onStart() {
        super.onStart()
        //开始轮播
        bannerView?.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()

        //结束轮播
        bannerView?.stopAutoPlay()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the registration in onCreate, because the app-show listener lives longer
        // than the view.
        ListenerRegistry.unregisterSafely(appShowListener)
    }

    /**
     * Releases view-scoped resources: presenter teardown, the popup, the location client and the
     * volume receiver. The next onViewCreated creates a new location client through initLocation.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        presenter?.run {
            this.destory()
        }
        bnRandomDoor?.release()
        stopLoc()
        volumeObserver?.unregisterReceiver()
    }

}
