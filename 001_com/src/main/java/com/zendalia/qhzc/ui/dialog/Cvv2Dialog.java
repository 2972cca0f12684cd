/*
 * Shows a fixed layout in a centered dialog whose close image is the only control; tapping it
 * dismisses the dialog. All content comes from the layout, and the constructor takes no data.
 */
package com.zendalia.qhzc.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseDialog;

public class Cvv2Dialog extends BaseDialog implements View.OnClickListener
{
    
    private Context context;
    
    private ImageView cancelButton;
    
    public Cvv2Dialog(Context context)
    {
        super(context, Gravity.CENTER);
        
        this.context = context;
        
        setContentView(R.layout.dialog_cvv2);
        bindViews();
        
    }
    
    private void bindViews()
    {
        cancelButton = (ImageView) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Only the close image has this listener, so the default branch is not reached from this
        // class.
        switch (v.getId())
        {
        case R.id.cancel_btn:
            dismiss();
            break;
        default:
            break;
        }
    }
    
}
