/*
 * Shows a dialog with a title, an HTML-rendered message, a plain second message and confirm and
 * cancel buttons whose labels and callbacks come from the caller. The setters only store values.
 * onCreate, which the platform runs on the first show(), finds the views, copies the stored
 * strings into them and wires the buttons to the callbacks. Values set after that first show
 * therefore do not reach the views. The cancel button and its divider appear only when a cancel
 * label was given.
 */
package qhzc.zendalia.com.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import qhzc.zendalia.com.mylibrary.R;
import qhzc.zendalia.com.util.CountDownTimerUtils;

/**
 * Description：带倒计时的弹框
 */
public class CountDownDialog extends Dialog {

    private CountDownTimerUtils countDownTimerUtils;

    /**
     * 显示内容的 tv
     */
    private TextView messageTv,secTxt;
    /**
     * 显示标题的 tv
     */
    private TextView titleTv;
    /**
     * 显示取消的 tv
     */
    private TextView no;
    /**
     * 显示确定的 tv
     */
    private TextView yes;
    /**
     * 标题
     */
    private String titleStr;
    /**
     * 显示内容
     */
    private String messageStr,secMessageStr;
    /**
     * 定义一个 yes 的string
     */
    private String yesStr;
    /**
     * 定义一个 no 的string
     */
    private String noStr;
    /**
     * 取消按钮旁的分割线
     */
    private View view;

    /**
     * These stay null until a setter supplies them. The click handlers check for null, so a button
     * without a listener does nothing when tapped.
     */
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    /**
     * A null label keeps the earlier label, or the layout's own text if none was set, while the
     * listener is always replaced, even with null.
     */
    public void setYesOnclickListener(String yesStr, onYesOnclickListener yesOnclickListener) {
        if (yesStr != null) {
            this.yesStr = yesStr;
        }
        this.yesOnclickListener = yesOnclickListener;
    }


    /**
     * Leaving noStr null here, or never calling this, hides the cancel button and its divider in
     * initData.
     */
    public void setNoOnclickListener(String noStr, onNoOnclickListener noOnclickListener) {
        if (noStr != null) {
            this.noStr = noStr;
        }
        this.noOnclickListener = noOnclickListener;
    }

    /**
     * The ActionDialogStyle theme is fixed here, so callers cannot choose another style through
     * this constructor.
     */
    public CountDownDialog(Context context) {
        super(context, R.style.ActionDialogStyle);
    }

    /**
     * initView must run first because initData and initEvent both use the view fields it fills,
     * and they would be null before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置内容区域
        setContentView(R.layout.dialog_count_down);
        //false则触摸阴影区域外部时不会关闭dialog
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    /**
     * 初始化事件操作
     */
    private void initEvent() {
        // The click does not dismiss the dialog, so the callback must call dismiss() itself if the
        // dialog should close.
        yes.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (yesOnclickListener!=null){
                    yesOnclickListener.onYesClick();
                }
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener!=null){
                    noOnclickListener.onNoClick();
                }
            }
        });
    }


    /**
     * 初始化数据，未设置取消文字时隐藏取消按钮和分割线
     */
    private void initData() {
        if (titleStr!=null){
            titleTv.setText(titleStr);
        }

        // Only the main message is parsed as HTML. The second message below is shown as plain
        // text, so any tags in it appear literally.
        if (messageStr!=null){
            messageTv.setText(Html.fromHtml(messageStr));
        }
        if (secMessageStr!=null){
            secTxt.setText(secMessageStr);
        }

        if (yesStr!=null){
            yes.setText(yesStr);
        }

        // The cancel text and the divider share one visibility, so both are shown or both are
        // GONE.
        if (noStr!=null){
            no.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            no.setText(noStr);
        }else{
            no.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
    }


    /**
     * 初始化界面的控件
     */
    private void initView() {
        yes = (TextView) findViewById(R.id.yes);
        no = (TextView) findViewById(R.id.no);
        titleTv= (TextView) findViewById(R.id.title);
        messageTv= (TextView) findViewById(R.id.message);
        secTxt=(TextView)findViewById(R.id.sec_message);
        view=findViewById(R.id.view_dialog);
    }


    /**
     * 给确定提供给外部接口访问
     */
    public interface onYesOnclickListener {
        public void onYesClick();
    }

    /**
     * 给否定按钮提供给外部接口访问
     */
    public interface onNoOnclickListener {
        public void onNoClick();
    }

    /**
     * 外部设置title
     */
    public void setTitle(String titleStr){
        this.titleStr=titleStr;
    }
  /**
     * 外部设置message
     */
    public void setMessage(String messageStr){
        this.messageStr=messageStr;
    }
    /**
     * 外部设置secondmessage
     */
    public void setSecMessage(String secMessageStr){
        this.secMessageStr=secMessageStr;
    }
}
