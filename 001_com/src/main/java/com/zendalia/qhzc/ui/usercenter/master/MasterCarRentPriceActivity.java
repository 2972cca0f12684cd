/*
 * Lets the owner set three daily short-rent prices (weekend, weekday and holiday) for one car,
 * checked against guide price ranges. initData decodes the car from the intent JSON, hides the
 * form and calls loadGuidePrice. On success that call reveals the form, shows the guide text and
 * prefills any price already saved. On commit, submitPrice checks each input against the guide
 * range kept in guidePrice and opens a confirm dialog. Confirming builds and sends the update
 * request, and the activity finishes once the update succeeds.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.util.HtmlTextUtils;
import app.util.LoadingDialog;
import app.util.NumberFormatUtils;

import cn.com.gallelia.fszl.util.AppUtils2;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.ToastUtils;

import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.OwneredCarExtendListResp;
import qhzc.zendalia.com.model.QueryThirdCarPriceReq;
import qhzc.zendalia.com.model.QueryThirdCarPriceResp;
import qhzc.zendalia.com.model.UpdateThirdCarPriceReq;
import qhzc.zendalia.com.widget.CustomAlertDialog;

public class MasterCarRentPriceActivity extends BaseActivity {
  /**
   * The bean goes in as Gson JSON under the key "owneredCarBean", the same key and encoding
   * initData reads. Any exception is swallowed, so a failed launch just does nothing.
   */
  public static void start(Activity act, OwneredCarExtendListResp.OwneredCarBean carBean) {
    try {
      act
          .startActivity(new Intent(act, MasterCarRentPriceActivity.class)
              .putExtra("owneredCarBean", AppUtils2.getGson().toJson(carBean)));
    } catch (Exception e) {

    }
  }

  private ConstraintLayout contentLayout;
  private TextView weekendPriceView;
  private TextView dayPriceView;
  private TextView holidayPriceView;
  private EditText weekendPriceInput;
  private EditText dayPriceInput;
  private EditText holidayPriceInput;
  private Button commitButton;
  private OwneredCarExtendListResp.OwneredCarBean carBean;
  /**
   * Set by showGuidePrice from each load response, even when that response has no guide price.
   * submitPrice uses its min and max strings as the bounds and does nothing while this is null.
   */
  private QueryThirdCarPriceResp.CarGuidePriceBean guidePrice;

  @Override protected void initView() {
    contentLayout = (ConstraintLayout) findViewById(R.id.cl_content);
    weekendPriceView = (TextView) findViewById(R.id.tv_guide_price_weekday);
    dayPriceView = (TextView) findViewById(R.id.tv_guide_price_normal);
    holidayPriceView = (TextView) findViewById(R.id.tv_guide_price_holiday);
    weekendPriceInput = (EditText) findViewById(R.id.et_weekday_price);
    dayPriceInput = (EditText) findViewById(R.id.et_normal_price);
    holidayPriceInput = (EditText) findViewById(R.id.et_holiday_price);
    commitButton = (Button) findViewById(R.id.btn_commit);
  }

  @Override protected void initListener() {
    commitButton.setOnClickListener(v -> onCommitClick(v));
  }

  private void onCommitClick(View v) {
    submitPrice();
  }

  @Override protected void initData(Bundle savedInstanceState) {
    // A missing or empty extra shows a "data error" toast and finishes the screen. The return
    // keeps the code below from using a null carBean.
    String json = getIntent().getStringExtra("owneredCarBean");
    if (TextUtils.isEmpty(json)) {
      ToastUtils.makeToast(activity, "数据异常");
      finish();
      return;
    }
    carBean = AppUtils2.getGson().fromJson(json, OwneredCarExtendListResp.OwneredCarBean.class);
    // The form and commit button stay hidden until the guide price loads, so the user cannot
    // submit before bounds exist.
    contentLayout.setVisibility(View.GONE);
    commitButton.setVisibility(View.GONE);
    loadGuidePrice();
  }

  private void loadGuidePrice() {
    LoadingDialog.showLoadingCancelable(this, false);
    QueryThirdCarPriceReq req = new QueryThirdCarPriceReq();
    // The query is keyed by car id, model level and city number, all taken from the bean passed
    // in.
    req.setCarId(carBean.getCarId());
    req.setCarModelLevel(carBean.getModelLevel());
    req.setCityNo(carBean.getCityId());
    Network.getBNApi().queryThirdCarAndGuidPriceForApp(new OutMessage<QueryThirdCarPriceReq>(req))
        .compose(new ResponseTransformer(activity, 111).transformer()).subscribe(new ProgressSubscriber<QueryThirdCarPriceResp>(activity, true) {
      @Override public void _onNext(QueryThirdCarPriceResp resp) {
        LoadingDialog.dismissLoading();
        // On success the loading dialog is dismissed and the form is revealed before it is filled.
        contentLayout.setVisibility(View.VISIBLE);
        commitButton.setVisibility(View.VISIBLE);
        showGuidePrice(resp);
      }

      @Override public void _onError(String code, String msg) {
        ToastUtils.makeToast(activity, msg);
      }
    });
  }

  private void showGuidePrice(QueryThirdCarPriceResp resp) {
    // Stored before the null check, so a response without a guide price leaves guidePrice null and
    // disables submitting.
    guidePrice = resp.getThirdGuidePrice();
    if (resp.getThirdGuidePrice() != null) {
      QueryThirdCarPriceResp.CarGuidePriceBean priceBean = resp.getThirdGuidePrice();
      // Built as HTML, so the gap is written as &nbsp; entities that rendering keeps, where plain
      // spaces would collapse. The same layout is used for all three tiers: price per day, then
      // the (min-max) range.
      String weekendPrice = "周末价格：" + NumberFormatUtils.formatAtMostSixDecimalsOrSelf(priceBean.getWeekendAmount()) + "元/天&nbsp;&nbsp;&nbsp;&nbsp;浮动区间：(" + NumberFormatUtils.formatAtMostSixDecimalsOrSelf(priceBean.getWeekendAmountMin()) + "-" + NumberFormatUtils.formatAtMostSixDecimalsOrSelf(priceBean.getWeekendAmountMax()) + ")元";
      HtmlTextUtils.setHtmlText(weekendPriceView, weekendPrice);
      String dayPrice = "平日价格：" + NumberFormatUtils.formatAtMostSixDecimalsOrSelf(priceBean.getDayAmount()) + "元/天&nbsp;&nbsp;&nbsp;&nbsp;浮动区间：(" + NumberFormatUtils.formatAtMostSixDecimalsOrSelf(priceBean.getDayAmountMin()) + "-" + NumberFormatUtils.formatAtMostSixDecimalsOrSelf(priceBean.getDayAmountMax()) + ")元";
      HtmlTextUtils.setHtmlText(dayPriceView, dayPrice);
      String holidayPrice = "节假日价格：" + NumberFormatUtils.formatAtMostSixDecimalsOrSelf(priceBean.getHolidayAmount()) + "元/天&nbsp;&nbsp;&nbsp;&nbsp;浮动区间：(" + NumberFormatUtils.formatAtMostSixDecimalsOrSelf(priceBean.getHolidayAmountMin()) + "-" + NumberFormatUtils.formatAtMostSixDecimalsOrSelf(priceBean.getHolidayAmountMax()) + ")元";
      HtmlTextUtils.setHtmlText(holidayPriceView, holidayPrice);
    }
    // Inputs are prefilled only when a saved price exists with a non-empty car id; otherwise they
    // stay empty for the owner to fill.
    if (resp.getThirdCarPrice() != null && !TextUtils.isEmpty(resp.getThirdCarPrice().getCarId())) {
      QueryThirdCarPriceResp.CarPriceBean priceBean = resp.getThirdCarPrice();
      weekendPriceInput.setText(NumberFormatUtils.formatAtMostSixDecimalsOrSelf(priceBean.getWeekendAmount()));
      dayPriceInput.setText(NumberFormatUtils.formatAtMostSixDecimalsOrSelf(priceBean.getDayAmount()));
      holidayPriceInput.setText(NumberFormatUtils.formatAtMostSixDecimalsOrSelf(priceBean.getHolidayAmount()));
    }
  }

  /**
   * Fields are checked in the order weekend, weekday, holiday, and the first failure shows its own
   * toast and stops. Each value is trimmed, checked for emptiness, then parsed. For example, "
   * 12.5 " becomes 12.5, while "abc" makes Double.parseDouble throw and gives the "please fill in
   * correctly" toast for that field.
   */
  private void submitPrice() {
    if (guidePrice == null) return;
    String weekendPriceText = weekendPriceInput.getText().toString().trim();
    if (TextUtils.isEmpty(weekendPriceText)) {
      ToastUtils.makeToast(activity, "请先填写周末价格");
      return;
    }
    double weekendPrice;
    try {
      weekendPrice = Double.parseDouble(weekendPriceText);
    } catch (Exception e) {
      ToastUtils.makeToast(activity, "请正确填写周末价格");
      return;
    }
    String dayPriceText = dayPriceInput.getText().toString().trim();
    if (TextUtils.isEmpty(dayPriceText)) {
      ToastUtils.makeToast(activity, "请先填写平日价格");
      return;
    }
    double dayPrice;
    try {
      dayPrice = Double.parseDouble(dayPriceText);
    } catch (Exception e) {
      ToastUtils.makeToast(activity, "请正确填写平日价格");
      return;
    }
    String holidayPriceText = holidayPriceInput.getText().toString().trim();
    if (TextUtils.isEmpty(holidayPriceText)) {
      ToastUtils.makeToast(activity, "请先填写节假日价格");
      return;
    }
    double holidayPrice;
    try {
      holidayPrice = Double.parseDouble(holidayPriceText);
    } catch (Exception e) {
      ToastUtils.makeToast(activity, "请正确填写假日价格");
      return;
    }
    // The bounds are inclusive and are parsed from the guide's strings on every submit. With min
    // "100" and max "200", the inputs 100 and 200 pass while 99.9 and 200.1 are rejected. If a
    // bound is null or not a number, parseDouble throws and the generic message below is shown.
    try {
      if (weekendPrice < Double.parseDouble(guidePrice.getWeekendAmountMin()) || weekendPrice > Double.parseDouble(guidePrice.getWeekendAmountMax())) {
        ToastUtils.makeToast(activity, "周末价格需在周末指导价格的浮动区间内");
        return;
      }
      if (dayPrice < Double.parseDouble(guidePrice.getDayAmountMin()) || dayPrice > Double.parseDouble(guidePrice.getDayAmountMax())) {
        ToastUtils.makeToast(activity, "平日价格需在平日指导价格的浮动区间内");
        return;
      }
      if (holidayPrice < Double.parseDouble(guidePrice.getHolidayAmountMin()) || holidayPrice > Double.parseDouble(guidePrice.getHolidayAmountMax())) {
        ToastUtils.makeToast(activity, "节假日价格需在节假日指导价格的浮动区间内");
        return;
      }
    } catch (Exception e) {
      ToastUtils.makeToast(activity, "请正确填写价格信息");
      return;
    }
    // The parsed doubles are formatted back to strings once, so the dialog shows exactly the
    // values that the update request will send.
    showConfirmDialog(NumberFormatUtils.formatAtMostSixDecimals(weekendPrice), NumberFormatUtils.formatAtMostSixDecimals(dayPrice), NumberFormatUtils.formatAtMostSixDecimals(holidayPrice));
  }

  private void showConfirmDialog(String weekendPrice, String dayPrice, String holidayPrice) {
    // The message is HTML markup (line breaks, bold heading, coloured amounts), which is why the
    // builder's second-message HTML flag is set.
    String msg = "你设置的车辆租金如下：<br /><br /><strong>短租</strong><br />" + "周末价格：<font color=#0692fe>" + weekendPrice + "元</font><br />" + "平日价格：<font color=#0692fe>" + dayPrice + "元</font><br />" + "节假日价格：<font color=#0692fe>" + holidayPrice + "元</font>";
    // The left button has no listener and only closes the dialog so the user can edit again. The
    // right button passes the same three strings on to updateCarPrice.
    new CustomAlertDialog.CustomAlertDialogBuilder(this).setTitle("温馨提示").setSecondMessageHtml(true).setSecondMessage(msg).setLeftButton("重新输入", null).setRightButton("确定", (dialog, which) -> updateCarPrice(weekendPrice, dayPrice, holidayPrice, dialog, which)).show();
  }

  private void updateCarPrice(String weekendPrice, String dayPrice, String holidayPrice, CustomAlertDialog dialog, View which) {
    try {
      // The request identifies the car by id, city number, model level and plate from the bean.
      // The prices travel as strings inside a nested short-rent price object.
      UpdateThirdCarPriceReq req = new UpdateThirdCarPriceReq();
      req.setCarId(carBean.getCarId());
      req.setCityNo(carBean.getCityId());
      req.setCarModelLevel(carBean.getModelLevel());
      req.setPlateNo(carBean.getPlateNo());
      UpdateThirdCarPriceReq.ShortThirdCarPriceBean shortPrice = new UpdateThirdCarPriceReq.ShortThirdCarPriceBean();
      shortPrice.setWeekendAmountStr(weekendPrice);
      shortPrice.setDayAmountStr(dayPrice);
      shortPrice.setHolidayAmountStr(holidayPrice);
      req.setShortThirdCarPriceUpdateRequest(shortPrice);
      requestUpdatePrice(req);
    } catch (Exception e) {
      ToastUtils.makeToast(activity, "请输入正确的数字");
      return;
    }
  }

  /**
   * On success the screen finishes and goes back to the caller. On error the message is toasted
   * and the loading dialog is dismissed, leaving the form filled for another try.
   */
  private void requestUpdatePrice(UpdateThirdCarPriceReq req) {
    LoadingDialog.showLoadingCancelable(this, false);
    Network.getBNApi().updateThirdCarPriceForApp(new OutMessage<UpdateThirdCarPriceReq>(req)).compose(new ResponseTransformer(activity, 111).transformer()).subscribe(new ProgressSubscriber<Empty>(activity, false) {
      @Override public void _onNext(Empty empty) {
        LoadingDialog.dismissLoading();
        finish();
      }

      @Override public void _onError(String code, String msg) {
        ToastUtils.makeToast(activity, msg);
        LoadingDialog.dismissLoading();
      }
    });
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_master_car_rent_price;
  }

  /**
   * Clicks are wired in initListener, so this base-class hook has no body.
   */
  @Override protected void onViewClick(View v) {

  }
}
