/*
 * Full-screen, non-cancelable dialog with a claim button and a close icon, each reported to the
 * SetBnClickListener given at construction. The claim button leaves dismissal to the listener,
 * while the close icon dismisses the dialog first and then calls close.
 */
package cn.com.gallelia.fszl.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.com.gallelia.parkmap.R;

import com.zendalia.qhzc.base.BaseDialog;

//红包领取弹窗
public class RedPacketDialog extends BaseDialog {
    private Context mContext;

    private SetBnClickListener bnClickListener;

    public interface SetBnClickListener{
        void bnClick(RedPacketDialog dialog);
        void close(RedPacketDialog dialog);
    }

    public RedPacketDialog(Context context, SetBnClickListener setBnClickListener) {
        super(context, Gravity.CENTER);
        mContext = context;
        bnClickListener = setBnClickListener;

        setContentView(R.layout.fs_red_packet_dialog);

        // Window size is set after setContentView, making the dialog fill the screen in both
        // directions.
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);

        init();
    }

    private void init() {
        setCancelable(false); // 点击屏幕和按返回键不消失

        Button bnRedPacket = (Button)findViewById(R.id.bn_redpacket);
        bnRedPacket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open here, so the listener must dismiss it if needed.
                if(bnClickListener != null)
                    bnClickListener.bnClick(RedPacketDialog.this);
            }
        });

        View ivRedFinish = findViewById(R.id.iv_red_finish);
        ivRedFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before notifying, so close receives a dialog that is already
                // dismissed.
                RedPacketDialog.this.dismiss();
                if(bnClickListener != null)
                    bnClickListener.close(RedPacketDialog.this);
            }
        });
    }

}
