/*
 * Provides a list-based test screen where each row triggers one call into the authentication
 * helper, the network API, a date picker or a payment task. onListItemClick shows a shared
 * ProgressDialog first; the branch for the tapped position then dismisses it either at once or
 * from its callbacks. The payment result is produced on a worker thread and comes back to the main
 * thread through payHandler. A face-capture result arrives in onActivityResult, which uploads the
 * saved image and then submits ID-card data with it.
 */
package com.zendalia.qhzc.demo;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.DateWithLongTimePicker;

import com.alipay.sdk.app.PayTask;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import zendalia.com.qhzc.auth.callback.ResultCallback;
import zendalia.com.qhzc.auth.UserAuthHelper;
import zendalia.com.qhzc.auth.bean.DrivingLicenseBean;
import zendalia.com.qhzc.auth.bean.EmergencyBean;
import zendalia.com.qhzc.auth.bean.FaceVerifBean;
import zendalia.com.qhzc.auth.bean.IDCardBackBean;
import zendalia.com.qhzc.auth.bean.IDCardFrontBean;
import zendalia.com.qhzc.auth.bean.IdentityFlowStatusEnum;
import zendalia.com.qhzc.auth.bean.IdentityStatisticsReq;
import zendalia.com.qhzc.auth.bean.UserAuthStepEnum;
import zendalia.com.qhzc.auth.util.IdentityStatistics;
import zendalia.com.qhzc.auth.util.ImageFiles;
import zendalia.com.qhzc.auth.ui.AuthInfoActivity;

import qhzc.zendalia.com.bean.PayResult;
import qhzc.zendalia.com.model.AliFrozenAssetsReq;
import qhzc.zendalia.com.model.AliFrozenAssetsResp;
import qhzc.zendalia.com.model.CheckIdentityInfoFullResp;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.FaceDetectReq;
import qhzc.zendalia.com.model.QueryIdentifyMethodResp;
import qhzc.zendalia.com.model.SelfMessageModel;
import qhzc.zendalia.com.model.SesameCreditStatus;
import qhzc.zendalia.com.mylibrary.imageutil.Logger;

public class DemoActivity extends ListActivity {
    private static final String LOG_TAG = "DemoActivity";
    /**
     * Tags the message posted from the payment thread; payHandler checks it only to decide whether
     * to log.
     */
    private static final int PAY_RESULT_WHAT = 1;
    /**
     * Request code that onActivityResult matches before reading a FaceVerifBean from the returned
     * intent.
     */
    private static final int REQUEST_FACE_BEST = 9;
    /**
     * Created once in onCreate and shared by every list branch and by uploadFaceAndVerify, so it
     * must be non-null before the first click.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds this instance so anonymous callbacks and the payment Runnable can use it as a Context
     * without qualifying the outer class.
     */
    private Activity activity;

    /**
     * Created through the no-argument constructor during activity construction, so it binds to the
     * main thread's looper; this is what lets the payment thread show a Toast through it.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only the log depends on the what code; the PayResult below is built for any message
            // that reaches this handler.
            if (PAY_RESULT_WHAT == msg.what) {
                Logger.error(LOG_TAG, "ali msg = " + msg.obj);
            }
            // msg.obj is cast unchecked to a string map, which matches what the payment Runnable
            // in case 14 puts there.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            Toast.makeText(activity, payResult.getResult(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.error(LOG_TAG, "13-" + System.currentTimeMillis());
        // Row positions come from the order of buildMenuItems, so the case numbers in
        // onListItemClick stay correct only while that order is unchanged.
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, buildMenuItems()));
        progressDialog = new ProgressDialog(this);
        // Set after the dialog is created; every callback and picker below reads this field rather
        // than this.
        activity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.error(LOG_TAG, "14-" + System.currentTimeMillis());
    }

    /**
     * Builds 21 labels, positions 0 to 20. Positions 1, 8 and 20 have no case of their own and
     * fall to the default branch.
     */
    private List<String> buildMenuItems() {
        List<String> items = new ArrayList<>();
        items.add("主界面");
        items.add("认证用户");
        items.add("获取个人信息");
        items.add("认证模式");
        items.add("查询证件是否缺失");
        items.add("是否达到每日限制");
        items.add("是否黑名单");
        items.add("完善紧急联系人");
        items.add("检验驾驶证信息");
        items.add("活体检测-上传照片-认证身份证");
        items.add("去认证页面");
        items.add("上报认证错误");
        items.add("测试日期");
        items.add("测试日期-长期");
        items.add("芝麻分冻结");
        items.add("验证少数名族身份证不可认证");
        items.add("日志上报");
        items.add("冻结查询");
        items.add("测试老芝麻页面");
        items.add("设置驾驶证");
        items.add("银行卡识别");
        return items;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The dialog is shown before the switch, so each branch has to dismiss it. Synchronous
        // branches do so immediately, and network branches do so in both onSuccess and onFailure.
        if (null != progressDialog && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        // Every branch from 2 to 7 follows the same pattern: it calls UserAuthHelper.getNetwork(),
        // ignores the success value apart from dismissing the dialog, and on failure dismisses and
        // toasts the server message.
        switch (position) {
            case 0://主界面
                // Dismissed before leaving so the dialog does not stay over this screen when the
                // user comes back.
                progressDialog.dismiss();
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                break;
            case 2://获取个人信息
                 // The numeric argument 111 is passed through unchanged, as it is in cases 4, 5
                 // and 6 and in the ResponseTransformer of case 14.
                 UserAuthHelper.getNetwork().queryUserInfoProfile(activity, 111, new ResultCallback<SelfMessageModel.ModelBean>() {
                     @Override
                     public void onSuccess(SelfMessageModel.ModelBean modelBean) {
                         progressDialog.dismiss();
                     }

                     @Override
                     public void onFailure(String code, String message) {
                         progressDialog.dismiss();
                         Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                     }
                 });
                break;
            case 3://认证模式
                 UserAuthHelper.getNetwork().isServiceReview(activity, new ResultCallback<QueryIdentifyMethodResp>() {
                     @Override
                     public void onSuccess(QueryIdentifyMethodResp s) {
                         progressDialog.dismiss();
                     }

                     @Override
                     public void onFailure(String code, String message) {
                         progressDialog.dismiss();
                         Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                     }
                 });
                break;
            case 4://查询证件是否缺失
                 UserAuthHelper.getNetwork().missingOrOverdue(activity, 111, new ResultCallback<CheckIdentityInfoFullResp>() {
                     @Override
                     public void onSuccess(CheckIdentityInfoFullResp checkIdentityInfoFullResp) {
                         progressDialog.dismiss();
                     }

                     @Override
                     public void onFailure(String code, String message) {
                         progressDialog.dismiss();
                         Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                     }
                 });
                break;
            case 5://是否达到每日限制
                 UserAuthHelper.getNetwork().certifyIdentityControl(activity, 111, new ResultCallback<String>() {
                     @Override
                     public void onSuccess(String s) {
                         progressDialog.dismiss();
                     }

                     @Override
                     public void onFailure(String code, String message) {
                         progressDialog.dismiss();
                         Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                     }
                 });
                break;
            case 6://是否黑名单
                 UserAuthHelper.getNetwork().riskControl(activity, 111, new ResultCallback<Boolean>() {
                     @Override
                     public void onSuccess(Boolean result) {
                         progressDialog.dismiss();
                     }

                     @Override
                     public void onFailure(String code, String message) {
                         progressDialog.dismiss();
                         Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                     }
                 });
                break;
            case 7://完善紧急联系人
                // Sends a fixed sample contact built from a name and a phone string.
                UserAuthHelper.getNetwork().emergencyInfo(activity, new EmergencyBean("张三", "12312345678"), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String reqId) {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        progressDialog.dismiss();
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    }
                });
                break;
            // Positions 9 and 18 only undo the dialog shown above and start nothing else.
            case 9:
                progressDialog.dismiss();
                break;
            case 10:
                progressDialog.dismiss();
                Intent authIntent = new Intent(activity, AuthInfoActivity.class);
                // The extra key is the simple class name "UserAuthStepEnum", and its value is the
                // UNAUTHORIZED step, so the target screen has to read it back under that same key.
                authIntent.putExtra(UserAuthStepEnum.class.getSimpleName(), UserAuthStepEnum.UNAUTHORIZED.getValue());
                startActivity(authIntent);
                break;
            case 11://上报认证错误
                FaceDetectReq errorCode = new FaceDetectReq();
                // A fixed status of "00" is the only field set on the request;
                // showIdentityFlowStatus sends the same request.
                errorCode.status = "00";
                UserAuthHelper.getNetwork().reportPoliceError(activity, errorCode, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        progressDialog.dismiss();
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    }
                });
                break;
            case 12:
                progressDialog.dismiss();
                try {
                    DatePicker picker = new DatePicker(activity, 0);
                    picker.setTitleText("选择失效日期");
                    // The year range runs from the current year to 31 years later, read from two
                    // separate Calendar instances. For example, in 2025 the range is 2025 to 2056.
                    picker.setRange(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.YEAR) + 31);//年份范围
                    picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                        @Override
                        public void onDatePicked(String year, String month, String day) {
                            String type = "长期";
                            String result = year + "-" + month + "-" + day;
                            // The year string stands in for a "long-term" choice, and in that case
                            // the toast shows only that word. Otherwise the three strings are
                            // joined with dashes, so "2030", "5", "1" becomes "2030-5-1".
                            result = "长期".equals(year) ? type : result;
                            Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
                        }
                    });
                    picker.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 13:
                progressDialog.dismiss();
                DateWithLongTimePicker picker1 = new DateWithLongTimePicker(activity);
                picker1.setTitleText("选择失效日期");
                // This picker's range is one year wider than case 12's (current year plus 32), and
                // its initial selection is fixed to year 2021, month 2, day 25.
                picker1.setRange(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.YEAR) + 32);//年份范围
                picker1.setSelectedItem(2021, 2, 25);//初始时间
                picker1.setOnDatePickListener(new DateWithLongTimePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        String type = "长期";
                        String result = year + "-" + month + "-" + day;
                        result = "长期".equals(year) ? type : result;
                        Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
                    }
                });
                picker1.show();
                break;
            case 14:
                progressDialog.dismiss();
                // The dialog is dismissed before the request because ProgressSubscriber receives
                // the activity and manages its own progress display. The error callback still
                // calls dismiss again on the shared dialog.
                Network.getBNApi().fundAuthOrderAppFreeze(new OutMessage<>(new AliFrozenAssetsReq())).compose(new ResponseTransformer(this, 111).transformer())
                        .subscribe(new ProgressSubscriber(this, false) {
                            @Override
                            public void _onNext(Object data) {
                                // Unchecked cast: the transformer hands back the payload as
                                // Object, and this endpoint's payload is expected to be
                                // AliFrozenAssetsResp.
                                AliFrozenAssetsResp frozenAssetsResp = (AliFrozenAssetsResp) data;
                                startAliPay(frozenAssetsResp);
                            }

                            @Override
                            public void _onError(String code, String msg) {
                                progressDialog.dismiss();
                                ToastUtils.makeToast(activity, msg);
                            }

                            public void startAliPay(AliFrozenAssetsResp aliFrozenAssetsResp) {
                                progressDialog.dismiss();
                                final String orderStr = aliFrozenAssetsResp.orderStr;
                                // PayTask.payV2 blocks until the payment flow returns, so it runs
                                // on a new thread. Its result map is wrapped in a Message tagged
                                // PAY_RESULT_WHAT and posted to payHandler, which shows it on the
                                // main thread.
                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(activity);
                                        Map<String, String> result = alipay.payV2(orderStr, true);
                                        Message msg = new Message();
                                        msg.what = PAY_RESULT_WHAT;
                                        msg.obj = result;
                                        payHandler.sendMessage(msg);
                                    }
                                };
                                // A plain, unmanaged thread is used; it holds the activity through
                                // the Runnable until payV2 returns.
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();

                            }
                        });
                break;
            case 15:
                // Unlike the other network branches, this one does not dismiss the dialog up front
                // and shows no toast on failure. Both callbacks only dismiss the dialog.
                IDCardFrontBean bean = new IDCardFrontBean();
                bean.setName("阿不都·买买提");
                bean.setIdNumber("000000197501010000");
                bean.setImgPath("R3936771b9ac84fbc8b51112dad28b419");

                IDCardBackBean backBean = new IDCardBackBean();
                backBean.setExpiryDate("2020-01-01");
                backBean.setImgPath("Ra86d270d37c441ac90baefd76739a727");

                FaceVerifBean faceBean = new FaceVerifBean();
                faceBean.setReviewType("0");
                faceBean.setHeadImgUrl("R959d902eb102443cbe0c3da4a6d9f26a");
                faceBean.setDetla("xx");
                // Front, back and face beans are built from fixed sample values, and the image
                // paths are opaque server references passed through unchanged.
                UserAuthHelper.getNetwork().checkIdcard(activity, bean, backBean, faceBean, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        progressDialog.dismiss();
                    }
                });
                break;
            case 16:
                progressDialog.dismiss();
                // The description is built as "brand,model,os=<SDK int>,e=xxxx". On a device
                // reporting SDK 30 it reads, for example, "<BRAND>,<MODEL>,os=30,e=xxxx".
                showIdentityFlowStatus(IdentityFlowStatusEnum.CODE_FACE_FORMAT_JSON_ERROR1, Build.BRAND + "," + Build.MODEL +
                        ",os=" + Build.VERSION.SDK_INT + ",e=" + "xxxx");
                break;
            case 17:
                progressDialog.dismiss();
                // Passes -1 where the other transformer call passes 111. The success path casts
                // the payload to SesameCreditStatus and toasts its isAuthed flag.
                Network.getBNApi().getSesameCreditStatus(new OutMessage<>(new Empty())).compose(new ResponseTransformer(this, -1).transformer())
                        .subscribe(new ProgressSubscriber(this, false) {
                            @Override
                            public void _onNext(Object data) {
                                SesameCreditStatus status = (SesameCreditStatus) data;
                                showCreditStatus(status);
                            }

                            @Override
                            public void _onError(String code, String msg) {
                                progressDialog.dismiss();
                                ToastUtils.makeToast(activity, msg);
                            }

                            public void showCreditStatus(SesameCreditStatus sesameCreditStatus) {
                                progressDialog.dismiss();
                                Toast.makeText(activity, "isAuthed = " + sesameCreditStatus.isAuthed, Toast.LENGTH_LONG).show();
                            }
                        });
                break;
            case 18:
                progressDialog.dismiss();
                break;
            case 19:
                progressDialog.dismiss();
                // Every field of the driving-licence bean is a fixed sample value, and both image
                // paths reuse the same opaque reference.
                DrivingLicenseBean drivingLicenseBean = new DrivingLicenseBean();
                drivingLicenseBean.setImagePath("R959d902eb102443cbe0c3da4a6d9f26a");
                drivingLicenseBean.setSecondImagePath("R959d902eb102443cbe0c3da4a6d9f26a");
                drivingLicenseBean.setName("阿不都·买买提");
                drivingLicenseBean.setIdNumber("000000197501010000");
                drivingLicenseBean.setVehicle("C2");
                drivingLicenseBean.setAddress("zhuzhi");
                drivingLicenseBean.setNationality("中国");
                drivingLicenseBean.setValidity("长期");
                drivingLicenseBean.setBirthday("1990-01-01");
                drivingLicenseBean.setSignDate("2010-01-01");
                drivingLicenseBean.setExpiryDate("2030-01-01");
                drivingLicenseBean.setGender("男");
                drivingLicenseBean.setArchivesId("512501234567");//档案编号
                UserAuthHelper.getNetwork().drivingLicense(activity, drivingLicenseBean, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        progressDialog.dismiss();
                    }
                });
                break;
            // Reached by positions 1, 8, 20 and any position without a case, and only dismisses
            // the dialog.
            default:
                progressDialog.dismiss();
                break;
        }
    }

    /**
     * Reports a statistics event for the given flow status, shows its hint in a dialog, and then
     * sends the same fixed error report as case 11. The callbacks are empty, so neither network
     * result reaches the user.
     */
    private void showIdentityFlowStatus(IdentityFlowStatusEnum anEnum, String statistcsMess) {
        // The request object comes from the enum, and its description is overwritten before
        // reporting, so any description the enum held is replaced.
        IdentityStatisticsReq statisticsReq = anEnum.getIdentityStatisticsReq();
        statisticsReq.description = statistcsMess;
        IdentityStatistics.report(activity, statisticsReq);
        // A null click listener is passed for the confirm button, and the cast picks the
        // View.OnClickListener overload of setPositiveButton.
        new AlertDialog(activity).build().setMessage(anEnum.getHint()).setPositiveButton("确认", (View.OnClickListener) null).show();
        FaceDetectReq errorCode = new FaceDetectReq();
        errorCode.status = "00";
        UserAuthHelper.getNetwork().reportPoliceError(activity, errorCode, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });
    }


    /**
     * Only a RESULT_OK return for REQUEST_FACE_BEST is handled, and data is dereferenced without a
     * null check on that path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FACE_BEST && resultCode == RESULT_OK) {
            // A missing FaceVerifBean extra counts as a failed liveness check and shows a
            // localized error toast instead of uploading.
            FaceVerifBean faceBean = data.getParcelableExtra(FaceVerifBean.class.getSimpleName());
            if (faceBean == null) {
                Toast.makeText(activity, activity.getResources().getString(R.string.auth_error_bio_assay), Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // The upload reads the image from this fixed name under ImageFiles.imageDir. If
                // the file is absent, the method returns without any message.
                File file = new File(ImageFiles.imageDir + "face_best.jpg");
                if (file.exists()) {
                    uploadFaceAndVerify(faceBean);
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chains two requests: it uploads the saved face image, then submits ID-card data together
     * with the face bean. The dialog is dismissed on every callback path, so it does not stay on
     * screen after a failure at either step.
     */
    private void uploadFaceAndVerify(FaceVerifBean faceBean) {
        progressDialog.show();

        // The first argument is passed as an empty string, and the path here must match the one
        // checked in onActivityResult.
        UserAuthHelper.getNetwork().uploadLocalPicture(activity, "", ImageFiles.imageDir + "face_best.jpg", new ResultCallback<String>() {
            @Override
            public void onSuccess(String imgPath) {
                // The server path returned by the upload replaces the bean's head image before
                // checkIdcard reads it. The bean is captured from the parameter, so this mutates
                // the caller's object.
                faceBean.setHeadImgUrl(imgPath);
                faceBean.setReviewType("0");
                Log.e(LOG_TAG, "datla = " + faceBean.getDetla());
                IDCardFrontBean bean = new IDCardFrontBean();
                bean.setName("李四");
                bean.setIdNumber("000000199101010000");
                bean.setGender("男");
                bean.setAddress("我是地址");
                bean.setBirthday("1990-01-01");
                bean.setImgPath("Rd7f25145395549a89d7d282ea3b09922");

                IDCardBackBean backBean = new IDCardBackBean();
                // The expiry date is given as the long-term word rather than a date, matching what
                // the date pickers return when that option is chosen.
                backBean.setExpiryDate("长期");
                backBean.setIssueAuthority("福田区公安局");
                backBean.setImgPath("Rd7f25145395549a89d7d282ea3b09922");

                // Front and back beans use fixed sample values and share one image reference. Only
                // faceBean carries data from the actual capture.
                UserAuthHelper.getNetwork().checkIdcard(activity, bean, backBean, faceBean, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onFailure(String code, String message) {
                progressDialog.dismiss();
            }
        });
    }
}
