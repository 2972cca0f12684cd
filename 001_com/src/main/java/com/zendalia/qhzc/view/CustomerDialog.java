/*
 * Shows progress in an AlertDialog with a progress bar, a message, a size text in megabytes, a
 * percent text, and a cancel button that forwards to a listener. Values set before onCreate
 * inflates the layout are held in pending fields and applied inside onCreate; setProgress instead
 * checks showing, which onStart and onStop toggle. Every progress or max change posts a message
 * carrying the dialog to a static Handler, which recomputes both texts from the bar's current
 * progress and max.
 */
package com.zendalia.qhzc.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.text.NumberFormat;

public class CustomerDialog extends AlertDialog {
    /**
     * This is static and replaced by each onCreate; each message carries the dialog whose
     * progress text is refreshed. notifyProgressChanged needs onCreate to have run first.
     */
    public static Handler updateHandler;
    private String logTag = "CommonProgressDialog";
    private ProgressBar progressBar;
    private TextView progressNumber;
    private TextView progressPercent;
    private NumberFormat percentFormat;
    /**
     * A message set before the views exist waits here until onCreate applies it.
     */
    private CharSequence pendingMessage;
    /**
     * True between onStart and onStop; setProgress writes to the bar only while it holds.
     */
    private boolean showing;
    private TextView progressMessage;
    private Button cancelButton;
    /**
     * Max and progress kept until views exist; onCreate applies them only when above zero, so a
     * pending 0 is ignored.
     */
    private int pendingMax;
    private int pendingProgress;
    private BonClickListenre viewClickListener;
    /**
     * Takes two megabyte doubles, giving text such as "1.50M/10.00M".
     */
    private String progressFormat;
    BtnClinckListener cancelListener;

    public CustomerDialog(Context context) {
        super(context, R.style.SimpleDialogStyle);
        initFormats();
        this.context = context;
    }

    private Context context;

    public void setViewClickListener(BonClickListenre viewClickListener) {
        this.viewClickListener = viewClickListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_dialog);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressNumber = (TextView) findViewById(R.id.progress_number);
        progressPercent = (TextView) findViewById(R.id.progress_percent);
        progressMessage = (TextView) findViewById(R.id.progress_message);
        cancelButton = (Button) findViewById(R.id.btn_cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Forwards the click to the listener given to setCancelListener.
                cancelListener.onCancel();
            }
        });

        updateHandler = createUpdateHandler();

        if (pendingMessage != null) {
            setMessage(pendingMessage);
        }
        if (pendingMax > 0) {
            setMax(pendingMax);
        }
        if (pendingProgress > 0) {
            progressBar.setProgress(pendingProgress);
            // Refreshes the size and percent texts for the restored progress.
            notifyProgressChanged();
        }
    }

    private static Handler createUpdateHandler() {
        // A Handler built without a Looper argument binds to the looper of the calling thread,
        // here the one running onCreate.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages that do not carry a dialog are ignored.
                if (!(msg.obj instanceof CustomerDialog)) {
                    return;
                }
                CustomerDialog d = (CustomerDialog) msg.obj;
                int progress = d.progressBar.getProgress();
                int max = d.progressBar.getMax();
                // Progress and max are divided by 1024*1024 to show megabytes: 1572864 becomes
                // 1.5.
                double dprogress = (double) progress * 1.0 / (1024 * 1024);
                double dmax = (double) max * 1.0 / (1024 * 1024);
                if (d.progressFormat != null) {
                    String format = d.progressFormat;
                    d.progressNumber.setText(String.format(format, dprogress, dmax));
                } else {
                    d.progressNumber.setText("");
                }
                if (d.percentFormat != null) {
                    // A ratio from 0 to 1 goes to the percent formatter, which scales by 100: 1.5
                    // of 10 gives 0.15, shown as "15%".
                    double percent = (double) progress / (double) max;
                    SpannableString tmp = new SpannableString(d.percentFormat.format(percent));
                    tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    d.progressPercent.setText(tmp);
                } else {
                    d.progressPercent.setText("");
                }
            }
        };
    }


    private void initFormats() {
        progressFormat = "%1.2fM/%2.2fM";
        percentFormat = NumberFormat.getPercentInstance();
        // The percent text is rounded to whole numbers.
        percentFormat.setMaximumFractionDigits(0);
    }

    private void notifyProgressChanged() {
        // Sends what 0 with this dialog as obj; the texts update later, when the handler's thread
        // processes it.
        updateHandler.obtainMessage(0, this).sendToTarget();
    }

    public int getMax() {
        if (progressBar != null) {
            return progressBar.getMax();
        }
        // Before onCreate, reports the value that onCreate will apply.
        return pendingMax;
    }

    public void setMax(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
            notifyProgressChanged();
        } else {
            pendingMax = max;
        }
    }

    /**
     * Before onCreate this does nothing, because the value is not stored as pending.
     */
    public void setIndeterminate(boolean value) {
        if (progressBar != null) {
            progressBar.setIndeterminate(value);
        }
    }

    public void setProgressStyle(int style) {
    }

    public void setProgress(int value) {
        // When not showing, the value goes to pendingProgress, which only onCreate reads.
        if (showing) {
            progressBar.setProgress(value);
            notifyProgressChanged();
        } else {
            pendingProgress = value;
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        // Before onCreate the text is kept and applied there.
        if (progressMessage != null) {
            progressMessage.setText(message);
        } else {
            pendingMessage = message;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        showing = true;
    }


    @Override
    protected void onStop() {
        super.onStop();
        showing = false;
    }

    public interface BonClickListenre {
        void onViewClick(View v);
    }

    public void showCancelButton() {
        // cancelButton is assigned in onCreate, so this needs the dialog to have been created.
        cancelButton.setVisibility(View.VISIBLE);
    }

    public void setCancelListener(BtnClinckListener listener) {
        this.cancelListener = listener;
    }

    public interface BtnClinckListener {
        void onCancel();
    }
}
