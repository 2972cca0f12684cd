/*
 * Shows the identity-card capture screen: front and back card slots, plus a hand-held photo slot
 * in review mode. Each tap is passed to the presenter. For the front and back slots,
 * UserAuthHelper state picks either a camera-intent path or an alternate path. The camera path
 * runs through startCamera, startActivityForResult and onActivityResult, which calls the
 * presenter's capture callback after a successful result. The presenter sends card data and image
 * files back through the show methods, and navigateToEmergency opens the next screen. setPresenter
 * must be called before onResume, since onResume and every click handler use the presenter.
 */
package zendalia.com.qhzc.auth.ui.idcard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.zendalia.qhzc.utils.ToastUtils;

import java.io.File;

import zendalia.com.qhzc.auth.R;
import zendalia.com.qhzc.auth.UserAuthHelper;
import zendalia.com.qhzc.auth.bean.IDCardBackBean;
import zendalia.com.qhzc.auth.bean.IDCardFrontBean;
import zendalia.com.qhzc.auth.ui.EmergencyActivity;
import zendalia.com.qhzc.auth.ui.base.BaseAuthFragment;

public class IdcardEditFragment extends BaseAuthFragment implements IdcardEditContract.IdcardEditView {

    private static final String TAG = "IdcardEditFragment";
    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    private static final String REVIEW_MODE_KEY = "PARAM_REVIEW_MODE";

    /**
     * Request codes passed through the presenter to startCamera and matched again in
     * onActivityResult; they are the distinct values 8193 to 8195.
     */
    private static final int REQUEST_FRONT_PIC = 8192 + 1;
    private static final int REQUEST_BACK_PIC = 8192 + 2;
    private static final int REQUEST_HAND_PIC = 8192 + 3;

    private static final int PERMISSION_FRONT_PIC = 9192 + 1;
    private static final int PERMISSION_BACK_PIC = 9192 + 2;
    private static final int PERMISSION_HAND_PIC = 9192 + 3;

    /**
     * Set in onCreateView and used for toasts, Glide and navigation; result handling and
     * navigation return early while it is null.
     */
    private Activity activity;
    private IdcardEditContract.IdcardEditPresenter presenter;

    private RelativeLayout frontLayout;
    private RelativeLayout backLayout;
    private RelativeLayout handLayout;

    private ImageView frontImage;
    private ImageView backImage;
    private ImageView handImage;

    private TextView frontHint;
    private TextView backHint;
    private TextView handHint;
    private TextView nameText;
    private TextView idNumberText;
    private TextView expiryText;

    private Button nextButton;
    private TextView otherEntranceText;

    /**
     * False unless the arguments carry true under REVIEW_MODE_KEY; when true, the hand-held photo
     * slot is sized and made visible.
     */
    private boolean reviewMode;

    @Override
    public void setPresenter(IdcardEditContract.IdcardEditPresenter presenter) {
        bindPresenter(presenter);
    }

    public void bindPresenter(IdcardEditContract.IdcardEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the camera app, so start is called
        // repeatedly; if setPresenter has not been called, this throws.
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destory();
    }

    /**
     * Stores the review flag in the arguments, so it is restored when the system recreates the
     * fragment.
     */
    public static IdcardEditFragment newInstance(boolean reviewMode) {
        IdcardEditFragment fragment = new IdcardEditFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(REVIEW_MODE_KEY, reviewMode);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when the fragment is constructed directly instead of
        // through newInstance, reviewMode keeps its default of false.
        if (getArguments() != null) {
            reviewMode = getArguments().getBoolean(REVIEW_MODE_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.auth_fragment_idcard_edit, container, false);
        // The activity is stored before the views are set up, because result handling and image
        // loading depend on it.
        activity = getActivity();
        initViews(view);
        bindClickListeners();
        return view;
    }

    private void initViews(View view) {
        frontLayout = (RelativeLayout) view.findViewById(R.id.rl_idcard_front);
        backLayout = (RelativeLayout) view.findViewById(R.id.rl_idcard_back);
        handLayout = (RelativeLayout) view.findViewById(R.id.rl_idcard_hand);

        frontImage = (ImageView) view.findViewById(R.id.iv_idcard_front);
        backImage = (ImageView) view.findViewById(R.id.iv_idcard_back);
        handImage = (ImageView) view.findViewById(R.id.iv_idcard_hand);

        frontHint = (TextView) view.findViewById(R.id.tv_idcard_front);
        backHint = (TextView) view.findViewById(R.id.tv_idcard_back);
        handHint = (TextView) view.findViewById(R.id.tv_idcard_hand);
        nameText = (TextView) view.findViewById(R.id.auth_et_idcard_name);
        idNumberText = (TextView) view.findViewById(R.id.auth_et_idcard_idnumber);
        expiryText = (TextView) view.findViewById(R.id.auth_et_idcard_expiry);

        nextButton = (Button) view.findViewById(R.id.auth_btn_idcard_next);
        otherEntranceText = (TextView) view.findViewById(R.id.auth_tv_other_idcard_entrance);

        // Posted so the sizing runs after the first layout pass; before that, getWidth returns 0
        // and every slot would get a height of 0.
        frontLayout.post(new Runnable() {
            @Override
            public void run() {
                // card slots keep a 260:154 width-to-height ratio
                int viewWidth = frontLayout.getWidth();
                // Integer math truncates: a 520 px wide slot gets 520 * 154 / 260 = 308 px, and a
                // 300 px slot gets 46200 / 260 = 177 px. The back slot reuses this height.
                int h = viewWidth * 154 / 260;

                ViewGroup.LayoutParams params = frontLayout.getLayoutParams();
                params.height = h;
                frontLayout.setLayoutParams(params);

                params = backLayout.getLayoutParams();
                params.height = h;
                backLayout.setLayoutParams(params);

                if (reviewMode) {
                    // review mode also shows the hand-held photo slot
                    LinearLayout.LayoutParams handParams = (LinearLayout.LayoutParams) handLayout.getLayoutParams();
                    // The params are cast to LinearLayout params, so handLayout's parent must be a
                    // LinearLayout or the cast throws; if no params are set yet, new ones are
                    // built with the same size.
                    if (handParams == null) {
                        handParams = new LinearLayout.LayoutParams(viewWidth, h);
                    }
                    // The hand slot takes the front slot's width as well as its height, so it
                    // matches the card slots.
                    handParams.width = viewWidth;
                    handParams.height = h;
                    handLayout.setLayoutParams(handParams);
                    handLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void bindClickListeners() {
        frontLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State picks the route: isStateOn takes the alternate front path without a
                // request code, and isStateOff opens the camera with REQUEST_FRONT_PIC; if neither
                // is true, the tap does nothing.
                if (UserAuthHelper.isStateOn()) {
                    presenter.takeFrontPicTencent();
                } else if (UserAuthHelper.isStateOff()) {
                    presenter.takeFrontPicture(REQUEST_FRONT_PIC);
                }
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same routing as the front slot, using REQUEST_BACK_PIC.
                if (UserAuthHelper.isStateOn()) {
                    presenter.takeBackPicTencent();
                } else if (UserAuthHelper.isStateOff()) {
                    presenter.takeBackPicture(REQUEST_BACK_PIC);
                }
            }
        });
        handLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hand photo always uses the camera-intent path, whatever the UserAuthHelper
                // state.
                presenter.takeHandPicture(REQUEST_HAND_PIC);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onNextStep();
            }
        });
        otherEntranceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onOtherEntrance();
            }
        });


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result that arrives before onCreateView has set the activity is dropped silently.
        if (activity == null) {
            return;
        }
        // If the network helper or the presenter is missing, a generic page-error toast is shown
        // and the result is dropped instead of crashing.
        if (UserAuthHelper.getNetwork() == null || presenter == null) {
            ToastUtils.makeToast(activity, "页面异常，请退出app后重试！");
            return;
        }
        // Only RESULT_OK notifies the presenter; a cancelled capture or an unknown request code is
        // ignored and the slot stays unchanged.
        switch (requestCode) {
            case REQUEST_FRONT_PIC:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onFrontPicCaptured();
                }
                break;
            case REQUEST_BACK_PIC:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onBackPicCaptured();
                }
                break;
            case REQUEST_HAND_PIC:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onHandPicCaptured();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void startCamera(File cameraFile, int requestCode) {
        try {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 横拍
            captureIntent.putExtra("orientation", 90);
            // From Android N on, file URIs in intents throw, so a FileProvider content URI is used
            // together with a read grant. The authority, package name plus ".fileProvider", must
            // match the provider declared in the manifest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                captureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(),
                        getActivity().getPackageName() + ".fileProvider", cameraFile));
            } else {
                // Older versions accept a plain file URI.
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            }
            startActivityForResult(captureIntent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            showError("打开相机失败，请打开相机和存储权限！");
        }
    }

    @Override
    public void showFrontPic(IDCardFrontBean idCardFrontBean, File oFile) {
        frontImage.setVisibility(View.VISIBLE);
        frontHint.setVisibility(View.GONE);

        nameText.setText(idCardFrontBean.getName());
        String idNo = idCardFrontBean.getIdNumber();
        // A null or empty number leaves the field's previous text. A number of 15 or more
        // characters is split after characters 6 and 14: 18 characters become groups of 6, 8 and
        // 4, and 15 characters become 6, 8 and 1. Shorter numbers are shown without spaces.
        if (!TextUtils.isEmpty(idNo)) {
            if (idNo.length() >= 15) {
                idNo = idNo.substring(0, 6) + " " + idNo.substring(6, 14) + " " + idNo.substring(14);
                idNumberText.setText(idNo);
            } else idNumberText.setText(idNo);
        }

        // The timestamp signature and the skipped memory cache make Glide reload the file every
        // time, so a retake written to the same file is not served from cache.
        Glide.with(activity).load(oFile)
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                .skipMemoryCache(true)
                .into(frontImage);
    }

    @Override
    public void showBackPic(IDCardBackBean idCardBackBean, File oFile) {
        backImage.setVisibility(View.VISIBLE);
        backHint.setVisibility(View.GONE);

        expiryText.setText(idCardBackBean.getExpiryDate());

        // Loaded without caching, for the same reason as the front image.
        Glide.with(activity).load(oFile)
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                .skipMemoryCache(true)
                .into(backImage);
    }

    @Override
    public void showHandPic(File oFile) {
        handImage.setVisibility(View.VISIBLE);
        handHint.setVisibility(View.GONE);
        Glide.with(activity).load(oFile)
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                .skipMemoryCache(true)
                .into(handImage);
    }

    @Override
    public void showErrorMessage(String message) {
    }


    @Override
    public void enableNextButton() {
        // Only enables the button; nothing in this fragment disables it again.
        nextButton.setEnabled(true);
    }

    @Override
    public void navigateToEmergency() {
        // Does nothing if the fragment has no activity; the flag true is passed on to
        // EmergencyActivity.startWithNext.
        if (activity == null)
            return;
        EmergencyActivity.startWithNext(activity, true);
    }
}
