/*
 * Lets the owner mark days on which one car is not to be rented, in a multi-select calendar that
 * runs from today to maxDays + 1 days ahead. initData reads the car id and brand, showCarBrand
 * builds the calendar and the three bulk date lists, and loadUnRentTimes then fetches the saved
 * days and preselects them. The three bulk buttons push sets of dates into the calendar through
 * calendarInitializer. The confirm button reads the calendar's close dates, joins them with commas
 * and sends them with editUnRentTime.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.calendar.MasterCalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import qhzc.zendalia.com.model.EditUnRentTimeReq;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.QueryUnRentTimeListReq;
import qhzc.zendalia.com.model.QueryUnRentTimeListResp;
import app.util.DateUtils2;
import rx.Subscription;

public class MasterCalandarActivity extends BaseActivity {
    public static final String TAG = MasterCalandarActivity.class.getSimpleName();
    /**
     * Intent extra keys written by start and read back in initData; both values must be non-empty
     * or the screen closes at once.
     */
    private static String EXTRA_CAR_ID = "carId";
    private static String EXTRA_CAR_BRAND = "carBrand";
    /**
     * 页面中使用的各种控件
     **/
    private MasterCalendarPickerView calendarView;

    private TextView saturdayTextView;// 周六全选
    private TextView workTextView;// 工作日全选
    private TextView sundayTextView;// 周日全选
    private MasterCalendarPickerView.FluentInitializer calendarInitializer;

    /**
     * Toggle state of the three bulk buttons, flipped on every click and mirrored into each
     * button's selected state; they start false on every launch and are not derived from the saved
     * days.
     */
    boolean workSelected = false;
    boolean saturdaySelected = false;
    boolean sundaySelected = false;
    /**
     * 工作日、周六、周日所要数据
     **/
    private List<Date> workDates;
    private List<Date> saturdayDates;
    private List<Date> sundayDates;

    /**
     * 选中的日期
     **/
    private List<Date> selectedDates = new ArrayList<>();
    /**
     * 默认显示多少天
     **/
    private int maxDays = 60;
    private String carId;// 车辆编号
    private TextView carBrandTextView;

    /**
     * carModelName travels under EXTRA_CAR_BRAND and is shown as the brand text.
     */
    public static void start(Context context, String carId, String carModelName) {
        Intent intent = new Intent(context, MasterCalandarActivity.class);
        intent.putExtra(EXTRA_CAR_ID, carId);
        intent.putExtra(EXTRA_CAR_BRAND, carModelName);
        context.startActivity(intent);
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initView() {
        calendarView = (MasterCalendarPickerView) findViewById(R.id.calendar_view);
        saturdayTextView = (TextView) findViewById(R.id.tv_saturday);
        workTextView = (TextView) findViewById(R.id.tv_work);
        sundayTextView = (TextView) findViewById(R.id.tv_sunday);
        carBrandTextView = (TextView) findViewById(R.id.tv_car_brand);
    }


    @Override
    protected void initListener() {
        workTextView.setOnClickListener(view -> onWorkClick(view));
        saturdayTextView.setOnClickListener(view -> onSaturdayClick(view));
        sundayTextView.setOnClickListener(view -> onSundayClick(view));
        findViewById(R.id.bn_sure).setOnClickListener(view -> onSureClick(view));
    }

    /**
     * Bulk toggle for work days. The close dates are read from the calendar and passed through
     * DateUtils2.excludeWeekends. When turning on, workDates minus those dates (via excludeDates)
     * goes to withSelectedDates, or all of workDates if there are none. When turning off, only the
     * filtered close dates are passed again, and nothing is passed if that list is empty. Any
     * exception is printed, and the toggle flag stays flipped.
     */
    private void onWorkClick(View view) {
        workSelected = !workSelected;
        workTextView.setSelected(workSelected);
        try {
            List<Date> closeDates = DateUtils2.excludeWeekends(calendarView.getCloseDates());
            if (workSelected) {
                if (closeDates.size() > 0) {
                    calendarInitializer.withSelectedDates(excludeDates(closeDates, workDates));
                } else {
                    calendarInitializer.withSelectedDates(workDates);
                }
            } else {
                if (closeDates.size() > 0) {
                    calendarInitializer.withSelectedDates(closeDates);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as onWorkClick, using DateUtils2.filterSaturdays on the close dates and
     * saturdayDates as the full set.
     */
    private void onSaturdayClick(View view) {
        saturdaySelected = !saturdaySelected;
        saturdayTextView.setSelected(saturdaySelected);
        try {
            List<Date> closeDates = DateUtils2.filterSaturdays(calendarView.getCloseDates());
            if (saturdaySelected) {
                if (closeDates.size() > 0) {
                    calendarInitializer.withSelectedDates(excludeDates(closeDates, saturdayDates));
                } else {
                    calendarInitializer.withSelectedDates(saturdayDates);
                }
            } else {
                if (closeDates.size() > 0) {
                    calendarInitializer.withSelectedDates(closeDates);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow again for Sundays, with DateUtils2.filterSundays and sundayDates.
     */
    private void onSundayClick(View view) {
        sundaySelected = !sundaySelected;
        sundayTextView.setSelected(sundaySelected);
        try {
            List<Date> closeDates = DateUtils2.filterSundays(calendarView.getCloseDates());
            if (sundaySelected) {
                if (closeDates.size() > 0) {
                    calendarInitializer.withSelectedDates(excludeDates(closeDates, sundayDates));
                } else {
                    calendarInitializer.withSelectedDates(sundayDates);
                }
            } else {
                if (closeDates.size() > 0) {
                    calendarInitializer.withSelectedDates(closeDates);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the unRentDays string from every close date in the calendar. Example: three dates
     * formatted as d1, d2, d3 become "d1,d2,d3"; a single date is sent without a comma, and an
     * empty calendar still submits, with an empty string.
     */
    private void onSureClick(View view) {
        List<Date> closeDates = calendarView.getCloseDates();
        if (closeDates.size() > 0) {
            List<String> strings = DateUtils2.formatDates(closeDates);
            if (strings.size() == 1) {
                submitUnRentTimes(strings.get(0));
            } else {
                StringBuilder sb = new StringBuilder();
                // The comma goes only between items, so there is no trailing separator.
                for (int i = 0; i < strings.size(); i++) {
                    sb.append(strings.get(i));
                    if (i != strings.size() - 1) {
                        sb.append(",");
                    }
                }
                submitUnRentTimes(sb.toString());
            }
        } else {
            submitUnRentTimes("");
        }
    }

    /**
     * Sends the joined days for carId; on success only a toast is shown, and the calendar is left
     * as it is. The subscription goes into the same subscriptions list that loadUnRentTimes uses.
     */
    private void submitUnRentTimes(String unRentDays) {
        EditUnRentTimeReq req = new EditUnRentTimeReq();
        req.setUnRentDays(unRentDays);
        req.setCarId(carId);

        Subscription subscription = Network.getBNApi().editUnRentTime(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<Empty>(activity, true) {
                    @Override
                    public void _onNext(Empty result) {
                        handleSuccess(result);
                    }

                    public void handleSuccess(Empty result) {
                        showToast("设置时间成功");
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        showToast(msg);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 剔除多余的日期
     *
     * @param closeDates 被关闭表哥的日期
     * @param allDates   所有的最完整的日期
     */
    private List<Date> excludeDates(List<Date> closeDates, List<Date> allDates) {
        // Works on a copy so workDates, saturdayDates and sundayDates keep every date for later
        // toggles. Each close date removes every entry that DateUtils2.isSameDay matches,
        // duplicates included. Example: allDates [Mon 1, Tue 2, Wed 3] with closeDates [Tue 2]
        // returns [Mon 1, Wed 3]; empty closeDates returns a full copy.
        List<Date> allDatesCopy = new ArrayList<>(allDates);
        for (Date closeDate : closeDates) {
            // A fresh iterator per close date, with removal through that iterator, avoids
            // ConcurrentModificationException while the copy shrinks.
            Iterator<Date> allDatesIterator = allDatesCopy.iterator();
            while (allDatesIterator.hasNext()) {
                Date allDate = allDatesIterator.next();
                if (DateUtils2.isSameDay(allDate, closeDate)) {
                    allDatesIterator.remove();
                }
            }
        }
        return allDatesCopy;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both extras are checked before anything else; returning right after finish keeps the
        // calendar and the query from being set up with a missing car id.
        carId = getIntent().getStringExtra(EXTRA_CAR_ID);
        String carBrand = getIntent().getStringExtra(EXTRA_CAR_BRAND);

        if (TextUtils.isEmpty(carId) || TextUtils.isEmpty(carBrand)) {
            ToastUtils.toast(activity, "数据异常");
            finish();
            return;
        }
        // Order matters: showCarBrand creates calendarInitializer, which the query's result
        // handler needs in order to preselect the saved days.
        showCarBrand(carBrand);
        loadUnRentTimes();
    }

    /**
     * Besides setting the brand text, this sets up the calendar and fills the three bulk lists for
     * maxDays days. If DateUtils2 throws, all three lists become empty, so the bulk buttons have
     * nothing to add instead of hitting null.
     */
    private void showCarBrand(String brand) {
        setupCalendarPicker();
        try {
            workDates = DateUtils2.getWorkdaysFrom(maxDays);
            saturdayDates = DateUtils2.getSaturdaysFrom(maxDays);
            sundayDates = DateUtils2.getSundaysFrom(maxDays);
        } catch (Exception e) {
            workDates = new ArrayList<>();
            saturdayDates = new ArrayList<>();
            sundayDates = new ArrayList<>();
        }

        carBrandTextView.setText(brand);
    }

    /**
     * Queries the saved unrentable days for carId and preselects them in the calendar once the
     * reply arrives.
     */
    private void loadUnRentTimes() {
        QueryUnRentTimeListReq req = new QueryUnRentTimeListReq();
        req.setCarId(carId);

        Subscription subscription = Network.getBNApi().queryUnRentTimeList(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<QueryUnRentTimeListResp>(activity, true) {
                    @Override
                    public void _onNext(QueryUnRentTimeListResp result) {
                        handleResult(result);
                    }

                    public void handleResult(QueryUnRentTimeListResp result) {
                        // This local list shadows the selectedDates field; it stays null when the
                        // reply or its unRentDays is null or empty.
                        List<Date> selectedDates = null;
                        if (result != null && !TextUtils.isEmpty(result.getUnRentDays())) {
                            // A comma means several days, which DateUtils2.parseDates parses
                            // together; otherwise the single value is parsed, and a parse failure
                            // leaves an empty list, so nothing is preselected.
                            if (result.getUnRentDays().contains(",")) {
                                selectedDates = DateUtils2.parseDates(result.getUnRentDays().split(","));
                            } else {
                                selectedDates = new ArrayList<>();
                                try {
                                    Date date = DateUtils2.parseDate(result.getUnRentDays());
                                    selectedDates.add(date);
                                } catch (Exception ignored) {

                                }
                            }
                        }
                        // Skips the calendar when it failed to initialise or nothing was parsed,
                        // so an empty reply keeps the current selection.
                        if (calendarInitializer != null && selectedDates != null && selectedDates.size() > 0) {
                            calendarInitializer.withSelectedDates(selectedDates);
                        }

                    }

                    @Override
                    public void _onError(String code, String msg) {
                        showToast(msg);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 设置日历显示的最大时间
     */
    private void setupCalendarPicker() {
        try {
            // The end bound is today plus maxDays + 1 days; with maxDays 60 the calendar reaches
            // 61 days ahead, starting from new Date().
            Calendar maxCalendar = Calendar.getInstance();
            maxCalendar.add(Calendar.DATE, maxDays + 1);
            ArrayList<Calendar> customizeDates = new ArrayList<>();
            // No decorators and an empty customizeDates list are given, and MULTIPLE mode allows
            // any number of days to be picked.
            calendarView.setDecorators(Collections.emptyList());
            // withSelectedDates gets the selectedDates field, which is still an empty list here;
            // the saved days arrive later through loadUnRentTimes.
            calendarInitializer = calendarView.init(new Date(), maxCalendar.getTime(), customizeDates)
                    .inMode(MasterCalendarPickerView.SelectionMode.MULTIPLE)
                    .withSelectedDates(selectedDates);
            // The listener does nothing on select or unselect; the days are read from
            // getCloseDates only in onSureClick and the bulk handlers.
            calendarView.setOnDateSelectedListener(new MasterCalendarPickerView.OnDateSelectedListener() {
                @Override
                public void onDateSelected(Date date) {
                }

                @Override
                public void onDateUnselected(Date date) {
                }
            });

        } catch (Exception ignored) {
            // On failure calendarInitializer stays null; the handler in loadUnRentTimes checks for
            // this, and the bulk handlers' calls then throw inside their own try blocks and are
            // printed.
            ignored.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_master_calendar;
    }

}
