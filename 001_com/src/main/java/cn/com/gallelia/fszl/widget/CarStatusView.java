/*
 * Draws a car as stacked ImageView layers inflated from one layout and shows its state by making
 * each layer VISIBLE or GONE, with images loaded through Glide. Open and close calls toggle static
 * layers such as doors and trunk, while start and stop pairs run blinking, pulsing, rotating or
 * frame-stepped animations on other layers. Each animator field is non-null only while its
 * animation runs; the end listener and the stop method both hide the layer and clear the field.
 * Find-car frames are stepped by a main-looper handler that reposts itself every 500 ms, and
 * detaching stops everything.
 */
package cn.com.gallelia.fszl.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.util.SafeHandler;

import com.bumptech.glide.Glide;

public class CarStatusView extends FrameLayout {

    /**
     * Message code for the self-reposting find-car tick; start posts it and stop removes every
     * pending copy by this code.
     */
    private static final int WAVE_WHAT = 211;

    private View root;
    private ImageView ivCarBase;// 车辆底图
    private ImageView ivCarFrontLight;// 车前灯
    private ImageView ivLeftRearviewMirror;// 左侧后视镜
    private ImageView ivRightRearviewMirror;// 右侧后视镜
    private ImageView ivTrunk;// 车后备箱开关
    private ImageView ivLeftFrontDoor;// 左前车门
    private ImageView ivLeftBehindDoor;// 左后车门
    private ImageView ivRightFrontDoor;// 右前车门
    private ImageView ivRightBehindDoor;// 右后车门
    private ImageView ivDoorOpen;// 开门
    private ImageView ivDoorOpenLock;// 开门上锁
    private ImageView ivDoorClose;// 关门
    private ImageView ivDoorCloseLock;// 关门上锁
    private ImageView ivWave;// 找车波纹
    private ImageView ivRadarScanUp;// 雷达1
    private ImageView ivRadarScanDown;// 雷达2

    /**
     * Non-null only from a start until the animation ends or is stopped; each start checks it for
     * null so a second call while running creates no second animator.
     */
    private ObjectAnimator carFrontLightAnimator;
    /**
     * Caller-supplied flag saved when the open-door animation is created, read through
     * isOpenDoorAnimBle() and reset to false on end or stop; the other AnimBle flags follow the
     * same rule for their own animators.
     */
    private boolean isOpenDoorAnimBle;
    private ObjectAnimator openDoorAnimator;
    private boolean isOpenDoorLockAnimBle;
    private ObjectAnimator openDoorLockAnimator;
    private boolean isCloseDoorLockAnimBle;
    private ObjectAnimator closeDoorLockAnimator;
    private boolean isCloseDoorAnimBle;
    private ObjectAnimator closeDoorAnimator;
    private AnimatorSet RadarScanAnimator;
    /**
     * Guards startFindCarAnim so only one chain of tick messages exists; two chains would each
     * repost and double the frame rate.
     */
    private boolean isFindCarAnimRunning;
    /**
     * Find-car frame index 0 to 3, advanced by the handler and reset to 0 by stopFindCarAnim so
     * the next run starts with the first frame.
     */
    private int count = 0;
    /**
     * Bound to the main looper, so ticks are handled on the main thread whichever thread posts
     * them.
     */
    SafeHandler handler = new SafeHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each tick shows one frame and reposts itself 500 ms later, so count runs 0,1,2,3,0:
            // frames 1, 2 and 3, then a blank frame, a 2 s cycle. The forced setter is needed
            // because ivWave stays VISIBLE between frames and handleSetImage would skip it.
            if (msg.what == WAVE_WHAT) {
                if (count == 0) {
                    handleSetImageWithForce(ivWave, R.drawable.fs_icon_ble_car_ble_connect1);
                }else if (count == 1) {
                    handleSetImageWithForce(ivWave, R.drawable.fs_icon_ble_car_ble_connect2);
                }else if (count == 2) {
                    handleSetImageWithForce(ivWave, R.drawable.fs_icon_ble_car_ble_connect3);
                }else if (count == 3) {
                    // Blank frame: the drawable is cleared but the view stays VISIBLE, so the next
                    // forced load shows again without a visibility change.
                    ivWave.setImageResource(0);
                }
                count++;
                if (count >= 4) {
                    count = 0;
                }
                // The chain only ends when stopFindCarAnim removes the pending message.
                handler.sendEmptyMessageDelayed(WAVE_WHAT,500);
            }
            // Returning false tells the Handler the callback did not fully consume the message.
            return false;
        }
    });

    public CarStatusView(@NonNull Context context) {
        // Passes null attributes so both constructors share init().
        this(context, null);
    }

    public CarStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        // Inflates with this view as parent, so the layer views become children and the
        // findViewById calls below find them.
        root = LayoutInflater.from(getContext()).inflate(R.layout.fs_view_car_status, this);
        initViews();
    }

    private void initViews() {
        ivCarBase = (ImageView) findViewById(R.id.iv_car_base);
        ivCarFrontLight = (ImageView) findViewById(R.id.iv_car_front_light);
        ivLeftRearviewMirror = (ImageView) findViewById(R.id.iv_left_rearview_mirror);
        ivRightRearviewMirror = (ImageView) findViewById(R.id.iv_right_rearview_mirror);
        ivTrunk = (ImageView) findViewById(R.id.iv_trunk);
        ivLeftFrontDoor = (ImageView) findViewById(R.id.iv_door_left_front);
        ivLeftBehindDoor = (ImageView) findViewById(R.id.iv_door_left_behind);
        ivRightFrontDoor = (ImageView) findViewById(R.id.iv_door_right_front);
        ivRightBehindDoor = (ImageView) findViewById(R.id.iv_door_right_behind);
        ivDoorOpen = (ImageView) findViewById(R.id.iv_door_open);
        ivDoorOpenLock = (ImageView) findViewById(R.id.iv_door_open_lock);
        ivDoorClose = (ImageView) findViewById(R.id.iv_door_close);
        ivDoorCloseLock = (ImageView) findViewById(R.id.iv_door_close_lock);
        ivWave = (ImageView) findViewById(R.id.iv_wave);
        ivRadarScanUp = (ImageView) findViewById(R.id.iv_radar_scan_up);
        ivRadarScanDown = (ImageView) findViewById(R.id.iv_radar_scan_down);

        // Only the body and both mirrors are shown at creation; the forced setter shows them
        // whatever visibility the layout gave them. All other layers appear only when their open
        // or start method is called.
        handleSetImageWithForce(ivCarBase, R.drawable.fs_icon_ble_car_base);
        handleSetImageWithForce(ivLeftRearviewMirror, R.drawable.fs_icon_ble_car_left_rearview_mirror);
        handleSetImageWithForce(ivRightRearviewMirror, R.drawable.fs_icon_ble_car_right_rearview_mirror);
    }

    /**
     * Shows the headlight layer and fades it in and out twice over 2000 ms (alpha 0,1,0,1,0), then
     * hides it again. A call while one runs neither reloads the image nor starts another animator.
     */
    public void startCarFrontLightAnim() {
        if (ivCarFrontLight == null) return;

        handleSetImage(ivCarFrontLight, R.drawable.fs_icon_ble_car_light_front);
        if (carFrontLightAnimator == null) {
            carFrontLightAnimator = ObjectAnimator.ofFloat(ivCarFrontLight, "alpha", 0, 1, 0, 1, 0);
            carFrontLightAnimator.setDuration(2000);
            carFrontLightAnimator.start();
            carFrontLightAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Runs on natural end and also when stopCarFrontLightAnim calls end();
                    // clearing the field lets the next start create a fresh animator.
                    super.onAnimationEnd(animation);
                    recoveryPic(ivCarFrontLight);
                    carFrontLightAnimator = null;
                }
            });
        }
    }

    /**
     * Same as the no-argument form, but also attaches the caller's listener. It is attached only
     * when a new animator is created, so a call during a running animation never notifies it.
     */
    public void startCarFrontLightAnim(AnimatorListenerAdapter listener) {
        if (ivCarFrontLight == null) return;

        handleSetImage(ivCarFrontLight, R.drawable.fs_icon_ble_car_light_front);
        if (carFrontLightAnimator == null) {
            carFrontLightAnimator = ObjectAnimator.ofFloat(ivCarFrontLight, "alpha", 0, 1, 0, 1, 0);
            carFrontLightAnimator.setDuration(2000);
            carFrontLightAnimator.start();
            carFrontLightAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    recoveryPic(ivCarFrontLight);
                    carFrontLightAnimator = null;
                }
            });
            carFrontLightAnimator.addListener(listener);
        }
    }

    public void stopCarFrontLightAnim() {
        // Hides the layer first; end() then fires the end listener, whose recoveryPic call returns
        // at once because the view is already GONE.
        recoveryPic(ivCarFrontLight);
        if (carFrontLightAnimator != null) {
            carFrontLightAnimator.end();
            carFrontLightAnimator = null;
        }
    }

    public boolean isCarFrontLightAnimRunning() {
        return carFrontLightAnimator != null && carFrontLightAnimator.isRunning();
    }

    public void openTrunk() {
        handleSetImage(ivTrunk, R.drawable.fs_icon_ble_car_trunk);
    }

    public void closeTrunk() {
        recoveryPic(ivTrunk);
    }

    /**
     * Opening a front door hides that side's mirror layer and closing it shows the mirror again,
     * so the mirror image is hidden while the open-door image is shown.
     */
    public void openLeftFrontDoor() {
        handleSetImage(ivLeftFrontDoor, R.drawable.fs_icon_ble_car_door_left_front);
        recoveryPic(ivLeftRearviewMirror);
    }

    public void closeLeftFrontDoor() {
        recoveryPic(ivLeftFrontDoor);
        handleSetImage(ivLeftRearviewMirror, R.drawable.fs_icon_ble_car_left_rearview_mirror);
    }

    public void openRightFrontDoor() {
        handleSetImage(ivRightFrontDoor, R.drawable.fs_icon_ble_car_door_right_front);
        recoveryPic(ivRightRearviewMirror);
    }

    public void closeRightFrontDoor() {
        recoveryPic(ivRightFrontDoor);
        handleSetImage(ivRightRearviewMirror, R.drawable.fs_icon_ble_car_right_rearview_mirror);
    }

    /**
     * Rear doors and the trunk only toggle their own layer, with no mirror change.
     */
    public void openLeftBehindDoor() {
        handleSetImage(ivLeftBehindDoor, R.drawable.fs_icon_ble_car_door_left_behind);
    }

    public void closeLeftBehindDoor() {
        recoveryPic(ivLeftBehindDoor);
    }

    public void openRightBehindDoor() {
        handleSetImage(ivRightBehindDoor, R.drawable.fs_icon_ble_car_door_right_behind);
    }

    public void closeRightBehindDoor() {
        recoveryPic(ivRightBehindDoor);
    }

    public boolean isOpenDoorAnimBle() {
        return isOpenDoorAnimBle;
    }

    /**
     * The caller's flag is stored only when a new animation is created; while one runs the
     * argument is ignored and the flag keeps its earlier value. The door-open icon blinks twice in
     * 1000 ms, then the end listener hides it and resets the flag.
     */
    public void startOpenDoorAnim(boolean isOpenDoorAnimBle) {
        if (ivDoorOpen == null) return;
        handleSetImage(ivDoorOpen, R.drawable.fs_icon_ble_car_door_open);
        if (openDoorAnimator == null) {
            this.isOpenDoorAnimBle = isOpenDoorAnimBle;
            openDoorAnimator = ObjectAnimator.ofFloat(ivDoorOpen, "alpha", 0, 1, 0, 1, 0);
            openDoorAnimator.setDuration(1000);
            openDoorAnimator.start();
            openDoorAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    recoveryPic(ivDoorOpen);
                    CarStatusView.this.isOpenDoorAnimBle = false;
                    openDoorAnimator = null;
                }
            });
        }
    }

    /**
     * Same as the single-argument form plus the caller's listener, which is attached only to a
     * newly created animator.
     */
    public void startOpenDoorAnim(boolean isOpenDoorAnimBle, AnimatorListenerAdapter listener) {
        if (ivDoorOpen == null) return;
        handleSetImage(ivDoorOpen, R.drawable.fs_icon_ble_car_door_open);
        if (openDoorAnimator == null) {
            this.isOpenDoorAnimBle = isOpenDoorAnimBle;
            openDoorAnimator = ObjectAnimator.ofFloat(ivDoorOpen, "alpha", 0, 1, 0, 1, 0);
            openDoorAnimator.setDuration(1000);
            openDoorAnimator.start();
            openDoorAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    recoveryPic(ivDoorOpen);
                    CarStatusView.this.isOpenDoorAnimBle = false;
                    openDoorAnimator = null;
                }
            });
            openDoorAnimator.addListener(listener);
        }
    }

    public void stopOpenDoorAnim() {
        // Does nothing if the layout has no door-open view; otherwise hides it and ends any
        // running animator, which also fires the end listener.
        if (ivDoorOpen == null) return;

        recoveryPic(ivDoorOpen);
        if (openDoorAnimator != null) {
            openDoorAnimator.end();
            openDoorAnimator = null;
            isOpenDoorAnimBle = false;
        }
    }

    public boolean isOpenDoorAnimRunning() {
        return openDoorAnimator != null && openDoorAnimator.isRunning();
    }

    public boolean isOpenDoorLockAnimBle() {
        return isOpenDoorLockAnimBle;
    }

    /**
     * Unlike the door blink, this pulse repeats forever: alpha goes 0 to 1 in 500 ms and back in
     * reverse, one full cycle each second, so the end listener only runs when stopOpenDoorLockAnim
     * calls end().
     */
    public void startOpenDoorLockAnim(boolean isOpenDoorLockAnimBle) {
        if (ivDoorOpenLock == null) return;
        handleSetImage(ivDoorOpenLock, R.drawable.fs_icon_ble_car_door_open_lock);
        if (openDoorLockAnimator == null) {
            this.isOpenDoorLockAnimBle = isOpenDoorLockAnimBle;
            openDoorLockAnimator = ObjectAnimator.ofFloat(ivDoorOpenLock, "alpha", 0, 1);
            openDoorLockAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            openDoorLockAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            openDoorLockAnimator.setDuration(500);
            openDoorLockAnimator.start();
            openDoorLockAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    recoveryPic(ivDoorOpenLock);
                    CarStatusView.this.isOpenDoorLockAnimBle = false;
                    openDoorLockAnimator = null;
                }
            });
        }
    }

    /**
     * The only way to finish the endless lock pulse; the field and flag are cleared here as well
     * as in the end listener.
     */
    public void stopOpenDoorLockAnim() {
        if (ivDoorOpenLock == null) return;

        recoveryPic(ivDoorOpenLock);
        if (openDoorLockAnimator != null) {
            openDoorLockAnimator.end();
            openDoorLockAnimator = null;
            isOpenDoorLockAnimBle = false;
        }
    }

    public boolean isOpenDoorLockAnimRunning() {
        return openDoorLockAnimator != null && openDoorLockAnimator.isRunning();
    }

    public boolean isCloseDoorAnimBle() {
        return isCloseDoorAnimBle;
    }

    /**
     * Mirrors startOpenDoorAnim for the door-close icon: two blinks in 1000 ms, with the flag
     * stored only for a newly created animator.
     */
    public void startCloseDoorAnim(boolean isCloseDoorAnimBle) {
        if (ivDoorClose == null) return;
        handleSetImage(ivDoorClose, R.drawable.fs_icon_ble_car_door_close);
        if (closeDoorAnimator == null) {
            this.isCloseDoorAnimBle = isCloseDoorAnimBle;
            closeDoorAnimator = ObjectAnimator.ofFloat(ivDoorClose, "alpha", 0, 1, 0, 1, 0);
            closeDoorAnimator.setDuration(1000);
            closeDoorAnimator.start();
            closeDoorAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    recoveryPic(ivDoorClose);
                    CarStatusView.this.isCloseDoorAnimBle = false;
                    closeDoorAnimator = null;
                }
            });
        }
    }

    public void startCloseDoorAnim(boolean isCloseDoorAnimBle, AnimatorListenerAdapter listener) {
        if (ivDoorClose == null) return;
        handleSetImage(ivDoorClose, R.drawable.fs_icon_ble_car_door_close);
        if (closeDoorAnimator == null) {
            this.isCloseDoorAnimBle = isCloseDoorAnimBle;
            closeDoorAnimator = ObjectAnimator.ofFloat(ivDoorClose, "alpha", 0, 1, 0, 1, 0);
            closeDoorAnimator.setDuration(1000);
            closeDoorAnimator.start();
            closeDoorAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    recoveryPic(ivDoorClose);
                    CarStatusView.this.isCloseDoorAnimBle = false;
                    closeDoorAnimator = null;
                }
            });
            closeDoorAnimator.addListener(listener);
        }
    }

    public void stopCloseDoorAnim() {
        if (ivDoorClose == null) return;

        recoveryPic(ivDoorClose);
        if (closeDoorAnimator != null) {
            closeDoorAnimator.end();
            closeDoorAnimator = null;
            isCloseDoorAnimBle = false;
        }
    }

    public boolean isCloseDoorAnimRunning() {
        return closeDoorAnimator != null && closeDoorAnimator.isRunning();
    }

    public boolean isCloseDoorLockAnimBle() {
        return isCloseDoorLockAnimBle;
    }

    /**
     * Mirrors the open-lock pulse for the close-lock icon: an endless 500 ms alpha reversal that
     * stops only through stopCloseDoorLockAnim.
     */
    public void startCloseDoorLockAnim(boolean isCloseDoorLockAnimBle) {
        if (ivDoorCloseLock == null) return;
        handleSetImage(ivDoorCloseLock, R.drawable.fs_icon_ble_car_door_close_lock);
        if (closeDoorLockAnimator == null) {
            this.isCloseDoorLockAnimBle = isCloseDoorLockAnimBle;
            closeDoorLockAnimator = ObjectAnimator.ofFloat(ivDoorCloseLock, "alpha", 0, 1);
            closeDoorLockAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            closeDoorLockAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            closeDoorLockAnimator.setDuration(500);
            closeDoorLockAnimator.start();
            closeDoorLockAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    recoveryPic(ivDoorCloseLock);
                    CarStatusView.this.isCloseDoorLockAnimBle = false;
                    closeDoorLockAnimator = null;
                }
            });
        }
    }

    public void stopCloseDoorLockAnim() {
        if (ivDoorCloseLock == null) return;

        recoveryPic(ivDoorCloseLock);
        if (closeDoorLockAnimator != null) {
            closeDoorLockAnimator.end();
            closeDoorLockAnimator = null;
            isCloseDoorLockAnimBle = false;
        }
    }

    public boolean isCloseDoorLockAnimRunning() {
        return closeDoorLockAnimator != null && closeDoorLockAnimator.isRunning();
    }

    /**
     * Shows both radar layers but animates only the upper one: a 300 ms fade-in played together
     * with an endlessly repeating 2000 ms full turn. The interpolator set on the AnimatorSet is
     * applied to both children, so the turn speed is constant. Because the rotation repeats
     * forever, the set's end listener runs only when stopBleConnectAnim calls end().
     */
    public void startBleConnnectAnim() {
        if (ivRadarScanUp == null || ivRadarScanDown == null) return;

        handleSetImage(ivRadarScanUp, R.drawable.fs_icon_ble_car_find_car_up);
        handleSetImage(ivRadarScanDown, R.drawable.fs_icon_ble_car_find_car_down);

        if (RadarScanAnimator == null) {
            RadarScanAnimator = new AnimatorSet();
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(ivRadarScanUp, "alpha", 0, 1);
            alphaAnimator.setRepeatCount(0);
            alphaAnimator.setDuration(300);

            ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(ivRadarScanUp, "rotation", 0, 360);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setDuration(2000);

            RadarScanAnimator.setInterpolator(new LinearInterpolator());
            RadarScanAnimator.play(alphaAnimator).with(rotateAnimator);
            RadarScanAnimator.start();
            RadarScanAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    recoveryPic(ivRadarScanUp);
                    recoveryPic(ivRadarScanDown);
                    RadarScanAnimator = null;
                }
            });
        }
    }

    public void stopBleConnectAnim() {
        // Both layers are hidden even when no set is running, so a stop after the set already
        // ended is still harmless.
        recoveryPic(ivRadarScanUp);
        recoveryPic(ivRadarScanDown);
        if (RadarScanAnimator != null) {
            RadarScanAnimator.end();
            RadarScanAnimator = null;
        }
    }

    public boolean isBleConnectAnimRunning() {
        return RadarScanAnimator != null && RadarScanAnimator.isRunning();
    }

    public void startFindCarAnim() {
        // Repeated calls while running return at once, keeping a single message chain.
        if (isFindCarAnimRunning) {
            return;
        }

        if (ivWave != null && ivWave.getVisibility() != VISIBLE) {
            ivWave.setVisibility(VISIBLE);
        }

        if (handler != null) {
            isFindCarAnimRunning = true;
            // Posts the first tick immediately; the callback then reposts every 500 ms.
            handler.sendEmptyMessage(WAVE_WHAT);
        }
    }

    public void stopFindCarAnim() {
        // Removing pending ticks breaks the repost chain; the index is then reset and the wave
        // layer hidden.
        if (handler != null) {
            handler.removeMessages(WAVE_WHAT);
        }
        isFindCarAnimRunning = false;
        count = 0;
        recoveryPic(ivWave);
    }

    public boolean isFindCarAnimRunning() {
        return isFindCarAnimRunning;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops everything before detaching so no animator or tick chain keeps changing views that
        // have left the window.
        detachRecoveryPic();
        super.onDetachedFromWindow();
    }

    /**
     * Ends every animation, hides the static layers and clears Glide's memory cache. An Exception
     * thrown here is swallowed so onDetachedFromWindow still reaches the super call.
     */
    private void detachRecoveryPic() {
        try {
            stopCarFrontLightAnim();
            stopOpenDoorAnim();
            stopOpenDoorLockAnim();
            stopCloseDoorAnim();
            stopCloseDoorLockAnim();
            stopBleConnectAnim();
            stopFindCarAnim();
            recoveryPic(ivCarBase);
            recoveryPic(ivLeftRearviewMirror);
            recoveryPic(ivRightRearviewMirror);
            recoveryPic(ivTrunk);
            recoveryPic(ivLeftFrontDoor);
            recoveryPic(ivRightFrontDoor);
            recoveryPic(ivLeftBehindDoor);
            recoveryPic(ivRightBehindDoor);
            Glide.get(getContext()).clearMemory();
        }catch (Exception ignored) {}
    }

    /**
     * Shows a layer only if it is not already VISIBLE, so repeated open or start calls skip the
     * reload. Loading needs an Activity context that is neither finishing nor destroyed; with any
     * other context the layer is left as it was.
     */
    private void handleSetImage(ImageView target,int resId) {
        if (target == null) return;
        if (target.getVisibility() == VISIBLE) {
            return;
        }
        Context context = getContext();
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                try {
                    target.setVisibility(VISIBLE);
                    Glide.with(activity).load(resId).into(target);
                }catch (Exception ignored) {}
            }
        }
    }

    /**
     * Same as handleSetImage without the VISIBLE check, for callers that must replace the image of
     * a layer already shown, such as the find-car frames and the initial body and mirrors.
     */
    private void handleSetImageWithForce(ImageView target,int resId) {
        if (target == null) return;
        Context context = getContext();
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                try {
                    target.setVisibility(VISIBLE);
                    Glide.with(activity).load(resId).into(target);
                }catch (Exception ignored) {}
            }
        }
    }

    /**
     * Turns a layer off: cancels Glide's request for it, hides it and drops its drawable. A GONE
     * view counts as already off, so the second call made by a stop method and its end listener
     * returns at once.
     */
    private void recoveryPic(ImageView target) {
        if (target == null || target.getVisibility() == GONE) {
            return;
        }
        try {
            Glide.clear(target);
            target.setVisibility(GONE);
            target.setImageResource(0);
        }catch (Exception ignored) {}
    }
}
