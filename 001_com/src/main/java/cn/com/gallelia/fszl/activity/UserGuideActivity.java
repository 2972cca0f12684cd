/*
 * Lists shared-car guide topics and opens the tapped one in WebViewActivity, passing a page url
 * and a title as intent extras; the back icon closes the screen.
 */
package cn.com.gallelia.fszl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;

public class UserGuideActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_user_guide);
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("共享用车用车指南");

        // The back icon and all eleven topic rows share this activity as their click listener, and
        // onClick tells them apart by view id.
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_user).setOnClickListener(this);
        findViewById(R.id.ll_price).setOnClickListener(this);
        findViewById(R.id.ll_rent_process).setOnClickListener(this);
        findViewById(R.id.ll_illegal_handling).setOnClickListener(this);
        findViewById(R.id.ll_accident_handling).setOnClickListener(this);
        findViewById(R.id.ll_claims_statement).setOnClickListener(this);
        findViewById(R.id.ll_insurance).setOnClickListener(this);
        findViewById(R.id.ll_rescue_processing).setOnClickListener(this);
        findViewById(R.id.ll_question).setOnClickListener(this);
        findViewById(R.id.ll_agreement).setOnClickListener(this);
        findViewById(R.id.ll_invoice).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every id other than the back icon falls into the branch that launches WebViewActivity.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else {
            Intent intent = new Intent(UserGuideActivity.this, WebViewActivity.class);
            // Both start empty, so a clicked id that no branch below matches still starts
            // WebViewActivity, only with empty extras.
            String url = "";
            String title = "";
            // Each branch pairs one row id with one page and the title shown for it.
            if (id == R.id.ll_user) {
                url = "http://m.carshare.example/modules/carSharing/pages/user.html";
                title = "注册认证";
            } else if (id == R.id.ll_price) {
                url = "http://m.carshare.example/modules/carSharing/pages/valuationRule.html";
                title = "计价规则";
            } else if (id == R.id.ll_rent_process) {
                url = "http://m.carshare.example/modules/carSharing/pages/rentProcess.html";
                title = "用车流程";
            } else if (id == R.id.ll_illegal_handling) {
                url = "http://m.carshare.example/modules/carSharing/pages/invoice.html";
                title = "发票规则";
            } else if (id == R.id.ll_accident_handling) {
                url = "http://m.carshare.example/modules/carSharing/pages/rescueProcessing.html";
                title = "救援服务";
            } else if (id == R.id.ll_claims_statement) {
                url = "http://m.carshare.example/modules/carSharing/pages/insurance.html";
                title = "保险服务";
            } else if (id == R.id.ll_insurance) {
                url = "http://m.carshare.example/modules/carSharing/pages/illegalHandling.html";
                title = "违章处理";
            } else if (id == R.id.ll_rescue_processing) {
                url = "http://m.carshare.example/modules/carSharing/pages/accidentHandling.html";
                title = "事故处理";
            } else if (id == R.id.ll_invoice) {
                url = "http://m.carshare.example/modules/carSharing/pages/claimsStatement.html";
                title = "理赔说明";
            } else if (id == R.id.ll_question) {
                url = "http://m.carshare.example/modules/carSharing/pages/question.html";
                title = "常见问题";
            } else if (id == R.id.ll_agreement) {
                url = "http://m.carshare.example/modules/carSharing/pages/agreement.html";
                title = "悦途共享用车用户协议";
            }
            // WebViewActivity receives these under the keys url and title, so it has to read them
            // by the same names.
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            startActivity(intent);
        }
    }
}
