/*
 * Shows an amount-due prompt with a message, a price line and two buttons, sized to the screen
 * width minus a fixed margin. The Builder inflates the layout and wires both buttons in its
 * constructor, while the setters only store values. create() copies the text values into the
 * views, so text set after create() does not reach that dialog. The listeners are read at click
 * time instead.
 */
package cn.com.gallelia.fszl.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;

public class OrderArrearageDialog extends Dialog

{

    /**
     * Filled in by show() and kept for the dialog's lifetime; 0 means not yet measured.
     */
    private int screenWidth;
    private int padding;

    public OrderArrearageDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {

        private Context context;
        private OrderArrearageDialog dialog;
        private TextView tvContent,tvPrice,tvCancel,tvOk;
        private LinearLayout root;

        private String content;
        private String price;
        private float rate;

        private String cancelText;
        private String okText;
        private View.OnClickListener closeListener;
        private View.OnClickListener commitListener;


        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setPrice(String price) {
            this.price = price;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setOkText(String okText) {
            this.okText = okText;
            return this;
        }

        public Builder setCloseListener(View.OnClickListener closeListener) {
            this.closeListener = closeListener;
            return this;
        }

        public Builder setCommitListener(View.OnClickListener commitListener) {
            this.commitListener = commitListener;
            return this;
        }

        public Builder(Context context) {
            this.context = context;
            root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fs_dialog_order_arrearage,null);
            tvContent=(TextView) root.findViewById(R.id.tv_content);
            tvPrice=(TextView) root.findViewById(R.id.tv_price);
            tvCancel=(TextView) root.findViewById(R.id.tv_cancel);
            tvOk=(TextView) root.findViewById(R.id.tv_ok);

           tvCancel.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Dismisses before notifying, so the close listener runs with the dialog
                   // already closed.
                   if(dialog!=null)
                       dialog.dismiss();
                   if(closeListener!=null)
                       closeListener.onClick(v);
               }
           });
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Unlike cancel, OK does not dismiss; the commit listener must close the
                    // dialog if that is wanted.
                    if(commitListener!=null)
                        commitListener.onClick(v);
                }
            });
        }
        public OrderArrearageDialog create() {
            dialog = new OrderArrearageDialog(context, R.style.dialog);
            dialog.setCancelable(false);//不可使用“BACK”键关闭
            dialog.setCanceledOnTouchOutside(false);//不可点击外部关闭

            tvContent.setText(content);
            // The price is inserted as given between the currency sign and the unit, e.g. 25.50
            // shows as ¥25.50元.
            tvPrice.setText("¥" + price + "元");

            // Empty or null labels fall back to the default cancel and confirm texts.
            if(TextUtils.isEmpty(cancelText))
                tvCancel.setText("取消");
            else
                tvCancel.setText(cancelText);

            if(TextUtils.isEmpty(okText))
                tvOk.setText("确定");
            else
                tvOk.setText(okText);



            // root was inflated in the Builder constructor with no parent and is attached only
            // here.
            dialog.setContentView(root);//加载刚才的xml对话框

            return dialog;
        }

    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if(window != null){
            // The size is set after super.show(), once the window exists. The 32dp total is 16dp
            // on each side: a 1080px-wide screen at density 3 gives padding 96px and width 984px,
            // and the height wraps the content.
            if (screenWidth == 0) {
                screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            }
            if (padding == 0) {
                padding = (int) (getContext().getResources().getDisplayMetrics().density * 16 * 2);
            }

            if (padding != 0 && screenWidth != 0) {
                window.setLayout(screenWidth - padding, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
