/*
 * Builds a payment-channel picker at runtime: an optional title, a main list of channel rows, and
 * a collapsed list behind an expand toggle, each row a ConstraintLayout with icon, bold name and
 * check mark. setData resets the view, copies flags and amounts from PayChannelData, builds rows
 * in the two key orders the data gives and can pre-select the first usable channel. The four check
 * marks act as one single-choice group: the select and try methods mark one row and clear the
 * others. The balance row is disabled and unmarked whenever getAccountPayStatusContent returns a
 * message, and updatePayMoney re-runs that check for a new amount. Row clicks update the marks and
 * then report to a PayChannelListener. Channels in the folded order count as unselected and cannot
 * be picked until the toggle is tapped.
 */
package qhzc.zendalia.com.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import app.umeng.Statistics;

import qhzc.zendalia.com.bean.PayChannelData;
import qhzc.zendalia.com.mylibrary.R;
import app.util.HtmlTextUtils;
import app.util.NumberFormatUtils;
import app.util.DensityUtil;

public class PayChannelsView extends LinearLayout implements View.OnClickListener {

    /**
     * 是否允许反复点击 选中/不选中
     */
    private boolean allowReverseSelect = false;
    /**
     * Read from the data in setData. When false, getAccountPayStatusContent blocks balance payment
     * if the basic, reward and activity accounts together fall short of waitPayMoney.
     */
    private boolean supportGivenRule = true; // 是否支持赠送规则（默认支持）
    /**
     * When true, getAccountPayStatusContent compares only accountBalance with waitPayMoney and
     * skips every multi-account rule.
     */
    private boolean enterpriseCarMaster = false;// 是否是企业管家
    /**
     * Set by setData and replaced by updatePayMoney; the data object's own amount is not updated
     * by either.
     */
    private double waitPayMoney;// 当前代付款单待支付金额
    /**
     * Filled only in addChannelRows when a balance row is built, so it keeps its previous value
     * across setData calls whose data has no balance row. It is also the amount onClick reports to
     * the listener.
     */
    private double accountBalance;// 账户支付当前账户金额
    private double topUpBalance; // 基本账户
    private double actTopUpBalance;// 活动账户
    private double rewardBalance;// 奖励账户
    /**
     * Only a positive value takes part in the check: the three account balances must together
     * reach it, or the balance row is blocked.
     */
    private double limitAmount;// 本单不可用赠送额度

    /**
     * Top margin in pixels given to every channel row except the first item in the view; see
     * hasExistingItems.
     */
    private int itemSpacing;// 各支付方式行的默认间距
    /**
     * Captured once in initView, before the view's own horizontal padding is zeroed, then used as
     * the start inset of the title and of each row's icon.
     */
    private int startPadding;// 默认的水平方向左边的内边距
    private int endPadding;// 默认的水平方向右边的内边距

    /**
     * Non-null only while a title row is present; hasExistingItems treats it as an item above the
     * first channel row.
     */
    private TextView titleView;
    private LinearLayout mainContainer;
    /**
     * Its visibility doubles as the fold state. While it is VISIBLE, channels in the folded order
     * are reported as unselected and the try methods refuse them.
     */
    private TextView foldToggle;
    private LinearLayout foldedContainer;
    /**
     * This row reference and the check references below are null until the matching row is built,
     * and reset sets them back to null. The null checks throughout the class rely on that to mean
     * the channel is absent.
     */
    private ConstraintLayout accountLayout;
    private ImageView accountCheck;
    private TextView accountBalanceText; // 余额右侧文本显示
    /**
     * Built only when the data asks for a balance-shortage tip. Otherwise it stays null and
     * refreshAccountState only disables the row.
     */
    private TextView insufficientTip;
    private ConstraintLayout wechatLayout;
    private ImageView wechatCheck;
    private ConstraintLayout alipayLayout;
    private ImageView alipayCheck;
    private ConstraintLayout cmbLayout;
    private ImageView cmbCheck;

    /**
     * Must be set before any row is built, since addAccountRow and addChannelRows read it; setData
     * assigns it right after reset.
     */
    private PayChannelData channelData; // 当前缓存使用的数据

    public PayChannelsView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Builds the three fixed children right away, so mainContainer, foldToggle and foldedContainer
     * exist for every later call, even before setData.
     */
    public PayChannelsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Children are added in a fixed order (main list, toggle, folded list), so the toggle always
     * sits between the two lists. addTitle later inserts at index 0 above them all.
     */
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        itemSpacing = DensityUtil.dp2px(getContext(), 16);
        // Padding from XML or the caller is read here, during construction, so padding set after
        // construction is not picked up as an inset.
        startPadding = getPaddingStart(); // 默认获取上层使用的水平方向左 padding
        endPadding = getPaddingEnd(); // 默认获取上层使用的水平方向右 padding
        // Zeroing stops the container's own padding from adding to the per-item insets, while
        // vertical padding stays on the container. If both sides are already 0, the call is
        // skipped.
        if (startPadding != 0 || endPadding != 0) { // 水平方向的 padding 改由各子项自行处理，这里将系统的设置为0
            setPadding(0, getPaddingTop(), 0, getPaddingBottom());
        }
        // 水平方向的间距不加在容器上，而是由各个 item 自己添加
        addMainContainer();
        addFoldToggle();
        addFoldedContainer();
    }

    private void addMainContainer() {
        LinearLayout mainContainer = new LinearLayout(getContext());
        mainContainer.setOrientation(LinearLayout.VERTICAL);
        mainContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.mainContainer = mainContainer;
        addView(mainContainer);
    }

    /**
     * Creates the expand control, which stays hidden until setData finds a non-empty folded order.
     */
    private void addFoldToggle() {
        TextView foldToggleTextView = new TextView(getContext());
        foldToggleTextView.setId(View.generateViewId());
        foldToggleTextView.setTextSize(14);
        foldToggleTextView.setTextColor(Color.BLACK);
        String showMoneyStr = "展开更多支付方式";
        foldToggleTextView.setText(showMoneyStr);
        Drawable drawable = getResources().getDrawable(R.drawable.pub_icon_arr_down_black);
        // /// 必须设置图片大小，否则不显示
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // 设置图片和文本之间的空隙
        foldToggleTextView.setCompoundDrawablePadding((int) (4 * getResources().getDisplayMetrics().density));
        // 设置图片在文本的哪个方向
        foldToggleTextView.setCompoundDrawables(null, null, drawable, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int padiding = DensityUtil.dp2px(getContext(), 14);
        // The left padding is 32dp plus endPadding, the right padding is endPadding, and top and
        // bottom are 14dp each. With density 3 and endPadding 0, that gives 96px on the left and
        // 42px vertically.
        foldToggleTextView.setPadding(DensityUtil.dp2px(getContext(), 32) + endPadding, padiding, endPadding, padiding);
        foldToggleTextView.setLayoutParams(layoutParams);
        this.foldToggle = foldToggleTextView;
        addView(foldToggle);
        foldToggle.setVisibility(GONE);
        // Expansion is one-way: the toggle hides itself and reveals the folded list, and only
        // reset (through setData) hides the list again. Once the toggle is gone, isFoldedVisible
        // turns false, so folded channels become selectable and reportable.
        foldToggle.setOnClickListener(v -> {
            foldToggle.setVisibility(GONE);
            foldedContainer.setVisibility(VISIBLE);
            // Sends an analytics event with the fixed key pay_payPathFold through Statistics.
            Statistics.INSTANCE.walletEvent(getContext(), "pay_payPathFold");
        });
    }

    /**
     * Holds the rows built from the folded order. It starts GONE and is shown only by the toggle's
     * click.
     */
    private void addFoldedContainer() {
        LinearLayout foldedContainer = new LinearLayout(getContext());
        foldedContainer.setOrientation(LinearLayout.VERTICAL);
        foldedContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.foldedContainer = foldedContainer;
        addView(foldedContainer);
        foldedContainer.setVisibility(GONE);
    }

    /**
     * Decides whether a new row needs the top spacing. A title counts as an item above everything.
     * A main row needs spacing when the main list already has rows. A folded row also needs it
     * when the main list has any, because the folded list sits below it. Example: with no title,
     * an empty main list and the first folded row, there is no margin; with one main row already
     * present, there is a margin.
     */
    private boolean hasExistingItems(boolean isAdd2Folded) {
        return titleView != null
                || !isAdd2Folded && mainContainer.getChildCount() > 0
                || isAdd2Folded && (foldedContainer.getChildCount() > 0 || mainContainer.getChildCount() > 0);
    }

    /**
     * Builds the header text, using "付款方式" when the given title is null or empty, and indents it
     * with the saved start and end padding.
     */
    private void addTitle(String title) {
        TextView textView = new TextView(getContext());
        textView.setId(View.generateViewId());
        textView.setTextSize(18);
        textView.setTextColor(Color.BLACK);
        if (!TextUtils.isEmpty(title)) {
            textView.setText(title);
        } else {
            textView.setText("付款方式");
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textView.setPadding(startPadding, 0, endPadding, 0);// 标题左右缩进
        textView.setLayoutParams(layoutParams);
        titleView = textView;
        // Index 0 puts the title above mainContainer. The title is a direct child of this view,
        // which is why reset removes it separately from the rows.
        addView(textView, 0);
    }

    /**
     * Builds the balance row: icon, bold label, right-aligned balance text, check mark and an
     * optional shortage tip below them. channelData must already be set because
     * isShowBalanceInsufficient is read here. The row's enabled state is not decided here;
     * addChannelRows calls refreshAccountState right after.
     */
    private void addAccountRow(boolean isAdd2Folded, double accountBalance) {
        ConstraintLayout accountLayout = new ConstraintLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Checked before this row is added, so the row never counts itself.
        if (hasExistingItems(isAdd2Folded)) {
            layoutParams.topMargin = itemSpacing;
        }
        accountLayout.setLayoutParams(layoutParams);
        ConstraintSet constraintSet = new ConstraintSet();

        // icon
        ImageView ivIcon = new ImageView(getContext());
        ivIcon.setId(View.generateViewId());
        ivIcon.setImageResource(R.drawable.fs_icon_balance_pay);
        accountLayout.addView(ivIcon);

        // The icon is pinned to the row's top and start. Every other view in the row aligns its
        // top and bottom to it, so the icon's height sets the height of the row's first line.
        constraintSet.connect(ivIcon.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);// 顶部对齐父布局
        constraintSet.connect(ivIcon.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, startPadding);// 左缩进
        constraintSet.constrainWidth(ivIcon.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        constraintSet.constrainHeight(ivIcon.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);

        // 标题
        TextView textView = new TextView(getContext());
        textView.setId(View.generateViewId());
        textView.setTextSize(14);
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        String accountPay = "余额支付";
        textView.setText(accountPay);
        accountLayout.addView(textView);
        constraintSet.connect(textView.getId(), ConstraintSet.TOP, ivIcon.getId(), ConstraintSet.TOP);// 顶部对齐icon顶部
        constraintSet.connect(textView.getId(), ConstraintSet.BOTTOM, ivIcon.getId(), ConstraintSet.BOTTOM);// 底部对齐icon底部
        constraintSet.connect(textView.getId(), ConstraintSet.START, ivIcon.getId(), ConstraintSet.END, DensityUtil.dp2px(getContext(), 8));// 左侧对齐icon右侧，并留出间距
        constraintSet.constrainWidth(textView.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        constraintSet.constrainHeight(textView.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);

        // 选择按钮
        ImageView ivCheck = new ImageView(getContext());
        ivCheck.setId(View.generateViewId());
        // Uses a different selector drawable from the other rows. refreshAccountState changes both
        // the enabled and the selected state of this view.
        ivCheck.setImageResource(R.drawable.ldy_selector_cb_select_enable);
        this.accountCheck = ivCheck;
        accountLayout.addView(ivCheck);

        constraintSet.connect(ivCheck.getId(), ConstraintSet.TOP, ivIcon.getId(), ConstraintSet.TOP);// 顶部对齐icon顶部
        constraintSet.connect(ivCheck.getId(), ConstraintSet.BOTTOM, ivIcon.getId(), ConstraintSet.BOTTOM);// 底部对齐icon底部
        constraintSet.connect(ivCheck.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, endPadding);// 右缩进
        constraintSet.constrainWidth(ivCheck.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        constraintSet.constrainHeight(ivCheck.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);

        // 账户余额文本
        TextView tvAccountBalance = new TextView(getContext());
        tvAccountBalance.setId(View.generateViewId());
        // Single line, ellipsized at the start and aligned to the end. When the text is too wide,
        // the leading characters are cut and the amount at the end stays visible.
        tvAccountBalance.setSingleLine(true);
        tvAccountBalance.setEllipsize(TextUtils.TruncateAt.START);
        tvAccountBalance.setGravity(Gravity.END);
        tvAccountBalance.setTextSize(14);
        // A color state list, so setEnabled(false) in refreshAccountState can change this text's
        // color.
        tvAccountBalance.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.text_color_text_black_gray_enable));
        // Built from the accountBalance parameter, which addChannelRows has just copied into the
        // field of the same name.
        String accountBalanceDesc = "账户余额" + NumberFormatUtils.formatTwoDecimals(accountBalance) + "元";
        this.accountBalanceText = tvAccountBalance;
        tvAccountBalance.setText(accountBalanceDesc);
        accountLayout.addView(tvAccountBalance);
        constraintSet.connect(tvAccountBalance.getId(), ConstraintSet.TOP, ivIcon.getId(), ConstraintSet.TOP);// 顶部对齐icon顶部
        constraintSet.connect(tvAccountBalance.getId(), ConstraintSet.BOTTOM, ivIcon.getId(), ConstraintSet.BOTTOM);// 底部对齐icon底部
        constraintSet.connect(tvAccountBalance.getId(), ConstraintSet.START, textView.getId(), ConstraintSet.END, DensityUtil.dp2px(getContext(), 4));// 左缩进
        constraintSet.connect(tvAccountBalance.getId(), ConstraintSet.END, ivCheck.getId(), ConstraintSet.START, DensityUtil.dp2px(getContext(), 8));// 右侧对齐选择按钮左侧
        // MATCH_CONSTRAINT stretches the text between the label's end (plus 4dp) and the check
        // mark's start (minus 8dp). The width left over decides when ellipsizing starts.
        constraintSet.constrainWidth(tvAccountBalance.getId(), ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        constraintSet.constrainHeight(tvAccountBalance.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);

        // 余额不足提示文本（默认不显示）
        if (channelData.isShowBalanceInsufficient()) {
            TextView tvInsufficientTip = new TextView(getContext());
            tvInsufficientTip.setId(View.generateViewId());
            tvInsufficientTip.setVisibility(GONE);// 默认不显示
            tvInsufficientTip.setTextSize(12);
            float density = DensityUtil.getDensity(getContext());
            // Pixel values are density times dp, truncated by the int cast. At density 2.75, 14dp
            // gives 38px and 12dp gives 33px.
            tvInsufficientTip.setPadding((int) (14 * density), (int) (12 * density), (int) (14 * density), (int) (12 * density));
            tvInsufficientTip.setBackgroundResource(R.drawable.pub_shape_rect_orange_corner);
            tvInsufficientTip.setLineSpacing(DensityUtil.dp2px(getContext(), 4), 1);
            tvInsufficientTip.setTextColor(ContextCompat.getColor(getContext(), R.color.color_black));
            this.insufficientTip = tvInsufficientTip;
            accountLayout.addView(tvInsufficientTip);
            constraintSet.connect(tvInsufficientTip.getId(), ConstraintSet.START, ivIcon.getId(), ConstraintSet.START);// 左侧对齐icon左侧
            constraintSet.connect(tvInsufficientTip.getId(), ConstraintSet.END, ivCheck.getId(), ConstraintSet.END);// 右侧对齐选择按钮右侧
            constraintSet.connect(tvInsufficientTip.getId(), ConstraintSet.TOP, ivIcon.getId(), ConstraintSet.BOTTOM, DensityUtil.dp2px(getContext(), 6));// 顶部和icon底部保持间距
            constraintSet.constrainWidth(tvInsufficientTip.getId(), ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
            constraintSet.constrainHeight(tvInsufficientTip.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        }

        // ConstraintSet matches constraints to children by id, which is why each view gets
        // generateViewId and is added to the layout before the set is applied.
        constraintSet.applyTo(accountLayout);
        // The same builder serves both lists; only the target container changes.
        if (isAdd2Folded) {
            foldedContainer.addView(accountLayout);
        } else {
            mainContainer.addView(accountLayout);
        }
        // Saved so onClick can tell which row was tapped by identity. A second balance key in the
        // orders would build another row and take over this reference, while the first row stays
        // on screen.
        this.accountLayout = accountLayout;
        // The whole row takes the click, not only the check mark.
        accountLayout.setOnClickListener(this);
    }

    /**
     * Builds the WeChat row with the same layout as the balance row, but without a balance text or
     * tip. A non-empty promo text adds a small bordered label under the name.
     */
    private void addWeChatRow(boolean isAdd2Folded, String sWeChatStochasticText) {
        ConstraintLayout weChatLayout = new ConstraintLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (hasExistingItems(isAdd2Folded)) {// 头部不需要
            layoutParams.topMargin = itemSpacing;
        }
        weChatLayout.setLayoutParams(layoutParams);
        ConstraintSet constraintSet = new ConstraintSet();

        // icon
        ImageView ivIcon = new ImageView(getContext());
        ivIcon.setId(View.generateViewId());
        ivIcon.setImageResource(R.drawable.icon_wxpay_nortext);
        weChatLayout.addView(ivIcon);
        constraintSet.connect(ivIcon.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);// 顶部对齐父布局
        constraintSet.connect(ivIcon.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, startPadding);// 左缩进
        constraintSet.constrainWidth(ivIcon.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        constraintSet.constrainHeight(ivIcon.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);

        // 微信文本
        TextView textView = new TextView(getContext());
        textView.setId(View.generateViewId());
        textView.setTextSize(14);
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setText(getResources().getString(R.string.ldy_wx_pay));
        weChatLayout.addView(textView);
        constraintSet.connect(textView.getId(), ConstraintSet.TOP, ivIcon.getId(), ConstraintSet.TOP);// 顶部对齐icon顶部
        constraintSet.connect(textView.getId(), ConstraintSet.BOTTOM, ivIcon.getId(), ConstraintSet.BOTTOM);// 底部对齐icon底部
        constraintSet.connect(textView.getId(), ConstraintSet.START, ivIcon.getId(), ConstraintSet.END, DensityUtil.dp2px(getContext(), 8));// 左侧对齐icon右侧，并留出间距
        constraintSet.constrainWidth(textView.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        constraintSet.constrainHeight(textView.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);

        // 选择按钮
        ImageView ivCheck = new ImageView(getContext());
        ivCheck.setId(View.generateViewId());
        // A plain selector; nothing in this view ever disables this row.
        ivCheck.setImageResource(R.drawable.ldy_selector_cb_select);
        this.wechatCheck = ivCheck;
        weChatLayout.addView(ivCheck);
        constraintSet.connect(ivCheck.getId(), ConstraintSet.TOP, ivIcon.getId(), ConstraintSet.TOP);// 顶部对齐icon顶部
        constraintSet.connect(ivCheck.getId(), ConstraintSet.BOTTOM, ivIcon.getId(), ConstraintSet.BOTTOM);// 底部对齐icon底部
        constraintSet.connect(ivCheck.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, endPadding);// 右缩进
        constraintSet.constrainWidth(ivCheck.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        constraintSet.constrainHeight(ivCheck.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);

        // With null or empty text, the row has only the icon, the name and the check mark.
        if (!TextUtils.isEmpty(sWeChatStochasticText)) {
            TextView tvDescription = new TextView(getContext());
            tvDescription.setId(View.generateViewId());
            tvDescription.setBackgroundResource(R.drawable.ldy_shape_rect_transparent_corner_border_blue);
            int roundPadding = DensityUtil.dp2px(getContext(), 1);
            // Horizontal padding is eight times the 1dp pixel value, so at density 3 the label
            // gets 3px vertical and 24px horizontal padding.
            int horizontalPadding = roundPadding * 8;
            tvDescription.setPadding(horizontalPadding, roundPadding, horizontalPadding, roundPadding);
            tvDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.color_base));
            tvDescription.setGravity(Gravity.CENTER);
            tvDescription.setTextSize(10);
            tvDescription.setText(sWeChatStochasticText);
            weChatLayout.addView(tvDescription);
            // Placed 6dp below the name and aligned to its start, so the label hangs under the
            // name rather than under the icon.
            constraintSet.connect(tvDescription.getId(), ConstraintSet.TOP, textView.getId(), ConstraintSet.BOTTOM, DensityUtil.dp2px(getContext(), 6));
            constraintSet.connect(tvDescription.getId(), ConstraintSet.START, textView.getId(), ConstraintSet.START);// 内容左侧对齐到文本左侧
            constraintSet.constrainWidth(tvDescription.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
            constraintSet.constrainHeight(tvDescription.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        }

        constraintSet.applyTo(weChatLayout);
        if (isAdd2Folded) {
            foldedContainer.addView(weChatLayout);
        } else {
            mainContainer.addView(weChatLayout);
        }
        this.wechatLayout = weChatLayout;
        weChatLayout.setOnClickListener(this);
    }

    /**
     * Same layout as the WeChat row, with the Alipay icon, its label and its own promo text; the
     * row and check mark go to alipayLayout and alipayCheck.
     */
    private void addAliRow(boolean isAdd2Folded, String sAliStochasticText) {
        ConstraintLayout aliLayout = new ConstraintLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (hasExistingItems(isAdd2Folded)) {// 头部不需要
            layoutParams.topMargin = itemSpacing;
        }
        aliLayout.setLayoutParams(layoutParams);
        ConstraintSet constraintSet = new ConstraintSet();

        // icon
        ImageView ivIcon = new ImageView(getContext());
        ivIcon.setId(View.generateViewId());
        ivIcon.setImageResource(R.drawable.icon_alipay_nortext);
        aliLayout.addView(ivIcon);
        constraintSet.connect(ivIcon.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);// 顶部对齐父布局
        constraintSet.connect(ivIcon.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, startPadding);// 左缩进
        constraintSet.constrainWidth(ivIcon.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        constraintSet.constrainHeight(ivIcon.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);

        // 文本
        TextView textView = new TextView(getContext());
        textView.setId(View.generateViewId());
        textView.setTextSize(14);
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setText(getResources().getString(R.string.ldy_ali_pay));
        aliLayout.addView(textView);
        constraintSet.connect(textView.getId(), ConstraintSet.TOP, ivIcon.getId(), ConstraintSet.TOP);// 顶部对齐icon顶部
        constraintSet.connect(textView.getId(), ConstraintSet.BOTTOM, ivIcon.getId(), ConstraintSet.BOTTOM);// 底部对齐icon底部
        constraintSet.connect(textView.getId(), ConstraintSet.START, ivIcon.getId(), ConstraintSet.END, DensityUtil.dp2px(getContext(), 8));// 左侧对齐icon右侧，并留出间距
        constraintSet.constrainWidth(textView.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        constraintSet.constrainHeight(textView.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);

        // 选择按钮
        ImageView ivCheck = new ImageView(getContext());
        ivCheck.setId(View.generateViewId());
        ivCheck.setImageResource(R.drawable.ldy_selector_cb_select);
        this.alipayCheck = ivCheck;
        aliLayout.addView(ivCheck);
        constraintSet.connect(ivCheck.getId(), ConstraintSet.TOP, ivIcon.getId(), ConstraintSet.TOP);// 顶部对齐icon顶部
        constraintSet.connect(ivCheck.getId(), ConstraintSet.BOTTOM, ivIcon.getId(), ConstraintSet.BOTTOM);// 底部对齐icon底部
        constraintSet.connect(ivCheck.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, endPadding);// 右缩进
        constraintSet.constrainWidth(ivCheck.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        constraintSet.constrainHeight(ivCheck.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);

        if (!TextUtils.isEmpty(sAliStochasticText)) {
            TextView tvDescription = new TextView(getContext());
            tvDescription.setId(View.generateViewId());
            tvDescription.setBackgroundResource(R.drawable.ldy_shape_rect_transparent_corner_border_blue);
            int roundPadding = DensityUtil.dp2px(getContext(), 1);
            int horizontalPadding = roundPadding * 8;
            tvDescription.setPadding(horizontalPadding, roundPadding, horizontalPadding, roundPadding);
            tvDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.color_base));
            tvDescription.setGravity(Gravity.CENTER);
            tvDescription.setTextSize(10);
            tvDescription.setText(sAliStochasticText);
            aliLayout.addView(tvDescription);
            constraintSet.connect(tvDescription.getId(), ConstraintSet.TOP, textView.getId(), ConstraintSet.BOTTOM, DensityUtil.dp2px(getContext(), 6));
            constraintSet.connect(tvDescription.getId(), ConstraintSet.START, textView.getId(), ConstraintSet.START);// 内容左侧对齐到文本左侧
            constraintSet.constrainWidth(tvDescription.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
            constraintSet.constrainHeight(tvDescription.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        }

        constraintSet.applyTo(aliLayout);
        if (isAdd2Folded) {
            foldedContainer.addView(aliLayout);
        } else {
            mainContainer.addView(aliLayout);
        }
        this.alipayLayout = aliLayout;
        aliLayout.setOnClickListener(this);
    }

    /**
     * Same layout as the WeChat row, with this channel's icon, label and promo text; the row and
     * check mark go to cmbLayout and cmbCheck.
     */
    private void addCmbRow(boolean isAdd2Folded, String cmbStochasticText) {
        ConstraintLayout cmbLayout = new ConstraintLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (hasExistingItems(isAdd2Folded)) {// 头部不需要
            layoutParams.topMargin = itemSpacing;
        }
        cmbLayout.setLayoutParams(layoutParams);
        ConstraintSet constraintSet = new ConstraintSet();

        // icon
        ImageView ivIcon = new ImageView(getContext());
        ivIcon.setId(View.generateViewId());
        ivIcon.setImageResource(R.drawable.fs_icon_zhpay);
        cmbLayout.addView(ivIcon);
        constraintSet.connect(ivIcon.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);// 顶部对齐父布局
        constraintSet.connect(ivIcon.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, startPadding);// 左缩进
        constraintSet.constrainWidth(ivIcon.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        constraintSet.constrainHeight(ivIcon.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);

        // 文本
        TextView textView = new TextView(getContext());
        textView.setId(View.generateViewId());
        textView.setTextSize(14);
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setText(getResources().getString(R.string.ldy_zhaohang_pay));
        cmbLayout.addView(textView);
        constraintSet.connect(textView.getId(), ConstraintSet.TOP, ivIcon.getId(), ConstraintSet.TOP);// 顶部对齐icon顶部
        constraintSet.connect(textView.getId(), ConstraintSet.BOTTOM, ivIcon.getId(), ConstraintSet.BOTTOM);// 底部对齐icon底部
        constraintSet.connect(textView.getId(), ConstraintSet.START, ivIcon.getId(), ConstraintSet.END, DensityUtil.dp2px(getContext(), 8));// 左侧对齐icon右侧，并留出间距
        constraintSet.constrainWidth(textView.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        constraintSet.constrainHeight(textView.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);

        // 选择按钮
        ImageView ivCheck = new ImageView(getContext());
        ivCheck.setId(View.generateViewId());
        ivCheck.setImageResource(R.drawable.ldy_selector_cb_select);
        this.cmbCheck = ivCheck;
        cmbLayout.addView(ivCheck);
        constraintSet.connect(ivCheck.getId(), ConstraintSet.TOP, ivIcon.getId(), ConstraintSet.TOP);// 顶部对齐icon顶部
        constraintSet.connect(ivCheck.getId(), ConstraintSet.BOTTOM, ivIcon.getId(), ConstraintSet.BOTTOM);// 底部对齐icon底部
        constraintSet.connect(ivCheck.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, endPadding);// 右缩进
        constraintSet.constrainWidth(ivCheck.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        constraintSet.constrainHeight(ivCheck.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);

        if (!TextUtils.isEmpty(cmbStochasticText)) {
            TextView tvDescription = new TextView(getContext());
            tvDescription.setId(View.generateViewId());
            tvDescription.setBackgroundResource(R.drawable.ldy_shape_rect_transparent_corner_border_blue);
            int roundPadding = DensityUtil.dp2px(getContext(), 1);
            int horizontalPadding = roundPadding * 8;
            tvDescription.setPadding(horizontalPadding, roundPadding, horizontalPadding, roundPadding);
            tvDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.color_base));
            tvDescription.setGravity(Gravity.CENTER);
            tvDescription.setTextSize(10);
            tvDescription.setText(cmbStochasticText);
            cmbLayout.addView(tvDescription);
            constraintSet.connect(tvDescription.getId(), ConstraintSet.TOP, textView.getId(), ConstraintSet.BOTTOM, DensityUtil.dp2px(getContext(), 6));
            constraintSet.connect(tvDescription.getId(), ConstraintSet.START, textView.getId(), ConstraintSet.START);// 内容左侧对齐到文本左侧
            constraintSet.constrainWidth(tvDescription.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
            constraintSet.constrainHeight(tvDescription.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        }

        constraintSet.applyTo(cmbLayout);
        if (isAdd2Folded) {
            foldedContainer.addView(cmbLayout);
        } else {
            mainContainer.addView(cmbLayout);
        }
        this.cmbLayout = cmbLayout;
        cmbLayout.setOnClickListener(this);
    }

    /**
     * Returns HTML explaining why balance payment is blocked, or null when it may be used. A
     * non-null result disables the balance row, makes trySelectAccount and selectAccountChannel
     * fail and fills the shortage tip. new BigDecimal(double) keeps the exact binary value of each
     * double, so these comparisons behave like plain double comparisons.
     */
    @Nullable
    private String getAccountPayStatusContent() {
        // Enterprise mode compares only the single account balance with the amount due; for
        // example, a balance of 99.5 against 100 due returns the red message.
        if (enterpriseCarMaster) {
            BigDecimal payAmount = new BigDecimal(waitPayMoney);
            if (new BigDecimal(accountBalance).compareTo(payAmount) < 0) {
                return "<font color=#FE4546>收益账户余额不足，请选择其他支付方式！</font>";
            }
        } else {
            // First non-enterprise rule: when the given-credit account may not be used, basic +
            // reward + activity must cover the whole amount. Example: 10 + 5 + 0 = 15 against 20
            // due returns this message listing the three balances.
            if (!supportGivenRule &&
                    new BigDecimal(topUpBalance).add(new BigDecimal(rewardBalance)).add(new BigDecimal(actTopUpBalance)).compareTo(new BigDecimal(waitPayMoney)) < 0) {
                String balanceDestStr = "基本账户" + NumberFormatUtils.formatTwoDecimals(topUpBalance) + "元、奖励账户" + NumberFormatUtils.formatTwoDecimals(rewardBalance) + "元 、活动账户" + NumberFormatUtils.formatTwoDecimals(actTopUpBalance) + "元。";
                return "<font color=#FE4546>基本账户+奖励账户+活动账户金额不足，请充值！</font><br/>" + balanceDestStr + "<br/>本单不支持使用赠送账户。";
            } else if (new BigDecimal(limitAmount).compareTo(new BigDecimal(0)) > 0 &&
                    new BigDecimal(topUpBalance).add(new BigDecimal(rewardBalance)).add(new BigDecimal(actTopUpBalance)).compareTo(new BigDecimal(limitAmount)) < 0) {
                // Second rule, reached only when the first did not fire: when limitAmount is
                // positive, the three accounts must reach it. Example: with a limit of 18 and
                // balances of 10 + 5 + 0 = 15, the message names the limit as unusable credit,
                // shown big and bold.
                String balanceDestStr = "基本账户" + NumberFormatUtils.formatTwoDecimals(topUpBalance) + "元、奖励账户" + NumberFormatUtils.formatTwoDecimals(rewardBalance) + "元 、活动账户" + NumberFormatUtils.formatTwoDecimals(actTopUpBalance) + "元。";
                String limitStr = "<big><strong>" + NumberFormatUtils.formatTwoDecimals(limitAmount) + "</strong></big>";
                return "<font color=#FE4546>基本账户+奖励账户+活动账户金额不足，请充值！</font><br/>" + balanceDestStr + "<br/>本次不可用赠送金" + limitStr + "元。";
            } else if (new BigDecimal(accountBalance).compareTo(new BigDecimal(waitPayMoney)) < 0) {
                // Last rule: the overall accountBalance must cover the amount due.
                return "<font color=#FE4546>余额不足，请充足余额！</font>";
            }
        }
        // Also reached in enterprise mode when the balance suffices. The rules are checked in
        // order and the first match wins.
        return null;
    }

    /**
     * 根据优先级选择默认常用支付方式，并更新视图显示
     */
    private String selectDefaultChannel() {
        // The main order is tried first, so any usable main channel beats all folded ones. The
        // return value is the chosen key or null, which setData ignores.
        String defaultChannel = findAvailableChannel(channelData.getChannelOrder());// 先从常用列表中找
        if (TextUtils.isEmpty(defaultChannel)) {
            defaultChannel = findAvailableChannel(channelData.getFoldingChannelOrder());// 再从折叠列表中找
        }
        return defaultChannel;
    }

    /**
     * 从现有的列表中取可用的
     */
    private String findAvailableChannel(@NonNull List<String> sourceList) {
        CharSequence channelItem;
        // Walks the keys in list order. A key counts only when the data says the channel exists
        // and its try method succeeds; otherwise the loop moves on. Example: with order [T0140002,
        // T0020001] and too little balance, trySelectAccount fails, so WeChat is marked and
        // T0020001 is returned.
        for (int index = 0; index < sourceList.size(); index++) {
            channelItem = sourceList.get(index);
            if (channelData.isHasAccountPay() && TextUtils.equals("T0140002", channelItem) && trySelectAccount()) {
                return "T0140002";
            } else if (channelData.isHasWeChatPay() && TextUtils.equals("T0020001", channelItem) && trySelectWeChat()) {
                return "T0020001";
            } else if (channelData.isHasAliPay() && TextUtils.equals("T0030001", channelItem) && trySelectAli()) {
                return "T0030001";
            } else if (channelData.isHasCMBInOnePay() && TextUtils.equals("T0150001", channelItem) && trySelectCmb()) {
                return "T0150001";
            }
        }
        // Null means no try succeeded, and a failed try changes no mark.
        return null;
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by identity against the cached rows. The listener is called
        // after the marks have changed, so its checked argument reflects the new state.
        if (v == accountLayout) {
            boolean success = selectAccountChannel();
            if (payChannelListener != null) {
                // success is false when balance payment is blocked or the row has no check mark.
                // checked comes from isAccountSelected, so it is false for a balance row hidden in
                // the collapsed folded list.
                payChannelListener.onAccountPaySelected(this, success, isAccountSelected(), accountBalance, waitPayMoney);
            }
        } else if (v == wechatLayout) {
            selectWeChatChannel();
            if (payChannelListener != null) {
                payChannelListener.onWeChatPaySelected(this, isWeChatSelected());
            }
        } else if (v == alipayLayout) {
            selectAliChannel();
            if (payChannelListener != null) {
                payChannelListener.onAliPaySelected(this, isAliSelected());
            }
        } else if (v == cmbLayout) {
            selectCmbChannel();
            if (payChannelListener != null) {
                payChannelListener.onCmbPaySelected(this, isCmbSelected());
            }
        }
    }

    /**
     * 强制选择余额支付
     */
    private boolean selectAccountChannel() {
        // A blocked balance changes nothing, not even the other marks.
        if (!TextUtils.isEmpty(getAccountPayStatusContent())) {
            return false;
        }
        boolean success = true;
        if (accountCheck != null) {
            // With reverse selection on, a second click clears the mark and leaves no channel
            // selected; otherwise the click always sets it.
            if (allowReverseSelect) {
                accountCheck.setSelected(!isAccountSelected());
            } else {
                accountCheck.setSelected(true);
            }
        } else {
            success = false;
        }
        // Clears the other three marks. success depends only on this row's own check mark
        // existing.
        if (wechatCheck != null && isWeChatSelected()) {
            wechatCheck.setSelected(false);
        }
        if (alipayCheck != null && isAliSelected()) {
            alipayCheck.setSelected(false);
        }
        if (cmbCheck != null && isCmbSelected()) {
            cmbCheck.setSelected(false);
        }
        return success;
    }

    /**
     * 强制选择微信
     */
    private boolean selectWeChatChannel() {
        // No amount check here, because WeChat is never blocked by amounts. The balance mark is
        // cleared first, then this mark is set or toggled, then the rest are cleared.
        boolean success = true;
        if (accountCheck != null && isAccountSelected()) {
            accountCheck.setSelected(false);
        }
        if (wechatCheck != null) {
            if (allowReverseSelect) {
                wechatCheck.setSelected(!isWeChatSelected());
            } else {
                wechatCheck.setSelected(true);
            }
        } else {
            success = false;
        }
        if (alipayCheck != null && isAliSelected()) {
            alipayCheck.setSelected(false);
        }
        if (cmbCheck != null && isCmbSelected()) {
            cmbCheck.setSelected(false);
        }
        return success;
    }

    /**
     * 强制选择支付宝
     */
    private boolean selectAliChannel() {
        boolean success = true;
        if (accountCheck != null && isAccountSelected()) {
            accountCheck.setSelected(false);
        }
        if (wechatCheck != null && isWeChatSelected()) {
            wechatCheck.setSelected(false);
        }
        if (alipayCheck != null) {
            if (allowReverseSelect) {
                alipayCheck.setSelected(!isAliSelected());
            } else {
                alipayCheck.setSelected(true);
            }
        } else {
            success = false;
        }
        if (cmbCheck != null && isCmbSelected()) {
            cmbCheck.setSelected(false);
        }
        return success;
    }

    /**
     * 强制选择一网通
     */
    private boolean selectCmbChannel() {
        // Starts from false and becomes true only when the check mark exists, which gives the same
        // result as the other select methods by a different path.
        boolean success = false;
        if (accountCheck != null && isAccountSelected()) {
            accountCheck.setSelected(false);
        }
        if (wechatCheck != null && isWeChatSelected()) {
            wechatCheck.setSelected(false);
        }
        if (alipayCheck != null && isAliSelected()) {
            alipayCheck.setSelected(false);
        }
        if (cmbCheck != null) {
            if (allowReverseSelect) {
                cmbCheck.setSelected(!isCmbSelected());
            } else {
                cmbCheck.setSelected(true);
            }
            success = true;
        }
        return success;
    }

    public boolean isAllowReverseSelect() {
        return allowReverseSelect;
    }

    /**
     * 设置是否允许反复点击 选中/不选中
     */
    public void setAllowReverseSelect(boolean allowReverseSelect) {
        // Read on each click, so a change applies from the next click without rebuilding rows. The
        // try methods ignore it and always set the mark.
        this.allowReverseSelect = allowReverseSelect;
    }

    /**
     * 重置视图
     */
    private void reset() {
        // Undoes everything setData builds, so setData can run again. The title is a direct child
        // and is removed on its own; the rows live inside the two containers and go with
        // removeAllViews.
        if (titleView != null) {
            removeView(titleView);
        }
        mainContainer.removeAllViews();
        foldToggle.setVisibility(GONE);
        foldedContainer.removeAllViews();
        foldedContainer.setVisibility(GONE);

        // Nulling the references makes every later null check treat the channels as absent until
        // new rows are built. channelData and the amounts are kept for setData to overwrite.
        titleView = null;
        accountLayout = null;
        accountCheck = null;
        accountBalanceText = null;
        insufficientTip = null;
        wechatLayout = null;
        wechatCheck = null;
        alipayLayout = null;
        alipayCheck = null;
        cmbLayout = null;
        cmbCheck = null;
    }

    /**
     * 重新设置支付方式数据源，并按需默认选择一个可用的支付方式
     */
    public void setData(PayChannelData data) {
        // A null argument keeps the current rows, selection and data.
        if (data == null) {
            return;
        }
        // 先重置视图
        reset();
        // Stored before any row is built, since addAccountRow and addChannelRows read it.
        channelData = data;
        // 是否支持赠送规则
        supportGivenRule = channelData.isSupportGivenRule();
        // 是否是企业管家
        enterpriseCarMaster = channelData.isEnterpriseCarMaster();
        // 设置待支付金额
        waitPayMoney = channelData.getWaitPayMoney();
        // 设置账户相关
        topUpBalance = channelData.getTopUpBalance();
        actTopUpBalance = channelData.getActTopUpBalance();
        rewardBalance = channelData.getRewardBalance();
        // accountBalance is not copied here; addChannelRows reads it only when it builds a balance
        // row.
        limitAmount = channelData.getLimitAmount();
        // 是否需要标题
        if (channelData.isNeedTitle()) {
            addTitle(channelData.getTitle());
        }

        // 常用支付方式列表
        addChannelRows(false, channelData.getChannelOrder());

        // 折叠的支付方式列表，添加到下方
        addChannelRows(true, channelData.getFoldingChannelOrder());

        // 是否需要设置默认常用支付方式
        if (channelData.isNeedDefaultPayChannelSelected()) {
            // Runs while the toggle is still GONE, so isFoldedVisible is false and a folded
            // channel can also be picked here when no main channel is usable.
            selectDefaultChannel();
        }

        // 显示切换按钮
        if (channelData.getFoldingChannelOrder().size() > 0) {
            // Shown last. From here on, folded channels count as hidden until the user taps the
            // toggle.
            foldToggle.setVisibility(VISIBLE);
        }
    }

    /**
     * 添加支付方式视图
     *
     * @param addToFolded 是否折叠支付列表
     */
    private void addChannelRows(boolean addToFolded, @NonNull List<String> sourceList) {
        // Builds rows for the keys in list order. A key is skipped when the data has no such
        // channel or the string matches none of the four keys.
        CharSequence itemKey;
        for (int i = 0; i < sourceList.size(); i++) {
            itemKey = sourceList.get(i);
            if (channelData.isHasAccountPay() && TextUtils.equals("T0140002", itemKey)) {
                // The balance is copied into the field before the row is built, so the row text
                // and refreshAccountState use the same amount.
                accountBalance = channelData.getAccountBalance();
                addAccountRow(addToFolded, accountBalance);
                // Must follow addAccountRow, because it needs the row, check, text and tip
                // references the builder has just stored.
                refreshAccountState();
            } else if (channelData.isHasWeChatPay() && TextUtils.equals("T0020001", itemKey)) {
                addWeChatRow(addToFolded, channelData.getsWeChatStochasticText());
            } else if (channelData.isHasAliPay() && TextUtils.equals("T0030001", itemKey)) {
                addAliRow(addToFolded, channelData.getsAliStochasticText());
            } else if (channelData.isHasCMBInOnePay() && TextUtils.equals("T0150001", itemKey)) {
                addCmbRow(addToFolded, channelData.getsCMBStochasticText());
            }
        }
    }

    /**
     * 当前缓存中是否已经设置了支付数据源
     */
    public boolean hasData() {
        // True after the first non-null setData; reset does not clear it.
        return channelData != null;
    }

    /**
     * 获取当前缓存中支付方式数据源
     * Note:此方法返回的是历史数据，当外部代码里需要更新金额和控制显示后，需要重新刷新实际视图，所以请谨慎调用
     *
     * @return 当前支付方式的数据源
     */
    public PayChannelData getPayChannelData() {
        // Amounts changed through updatePayMoney live only in this view's fields, so the returned
        // object still holds the amount given to setData.
        return channelData;
    }

    /**
     * 展开按钮是否显示（即折叠的支付方式列表尚未展开）
     *
     * @return true 折叠列表未展开；false 折叠列表已展开或没有折叠列表
     */
    private boolean isFoldedVisible() {
        // The toggle is visible only while folded rows exist and are still collapsed, so this also
        // answers whether the folded list is hidden.
        return foldToggle.getVisibility() == VISIBLE;
    }

    /**
     * 当前是否有支付方式选中
     *
     * @return true 某一支付方式选中；false 任何支付方式都没有选中
     */
    public boolean isAnyChannelSelected() {
        // Reads the check marks directly instead of using the is*Selected methods, so a mark on a
        // row in the collapsed folded list still counts here.
        if (accountLayout != null && accountCheck != null && accountCheck.isSelected()) {
            return true;
        }
        if (wechatLayout != null && wechatCheck != null && wechatCheck.isSelected()) {
            return true;
        }
        if (alipayLayout != null && alipayCheck != null && alipayCheck.isSelected()) {
            return true;
        }
        if (cmbLayout != null && cmbCheck != null && cmbCheck.isSelected()) {
            return true;
        }
        return false;
    }

    /**
     * 选择余额支付
     *
     * @return true 与外部选择一致，并进行了自动选择；false 未选择
     */
    public boolean trySelectAccount() {
        // 当折叠出来的时候，无法往折叠的未展示的区域进行选择
        if (isFoldedVisible() && channelData.getFoldingChannelOrder().contains("T0140002")) {
            return false;
        }
        // The row must exist and balance payment must not be blocked. Any failure returns false
        // without touching a mark.
        if (accountLayout == null || accountCheck == null || !TextUtils.isEmpty(getAccountPayStatusContent())) {
            return false;
        }
        // Never clears this mark, unlike selectAccountChannel; allowReverseSelect has no effect on
        // the try methods.
        if (!isAccountSelected()) {
            accountCheck.setSelected(true);
        }
        if (wechatCheck != null && isWeChatSelected()) {
            wechatCheck.setSelected(false);
        }
        if (alipayCheck != null && isAliSelected()) {
            alipayCheck.setSelected(false);
        }
        if (cmbCheck != null && isCmbSelected()) {
            cmbCheck.setSelected(false);
        }
        // True means the balance row now holds the mark among the visible rows. The listener is
        // not called from here.
        return true;

    }

    /**
     * 选择微信支付
     *
     * @return true 与外部选择一致，并进行了自动选择；false 未选择
     */
    public boolean trySelectWeChat() {
        // 当折叠出来的时候，无法往折叠的未展示的区域进行选择
        if (isFoldedVisible() && channelData.getFoldingChannelOrder().contains("T0020001")) {
            return false;
        }
        // A missing row means the key is in neither order or the data flag for this channel is
        // off.
        if (wechatLayout == null || wechatCheck == null) {
            return false;
        }
        if (accountCheck != null && isAccountSelected()) {
            accountCheck.setSelected(false);
        }
        if (!isWeChatSelected()) {
            wechatCheck.setSelected(true);
        }
        if (alipayCheck != null && isAliSelected()) {
            alipayCheck.setSelected(false);
        }
        if (cmbCheck != null && isCmbSelected()) {
            cmbCheck.setSelected(false);
        }
        // Same rules as trySelectAccount, without the amount check.
        return true;
    }

    /**
     * 选择支付宝支付
     *
     * @return true 与外部选择一致，并进行了自动选择；false 未选择
     */
    public boolean trySelectAli() {
        // 当折叠出来的时候，无法往折叠的未展示的区域进行选择
        if (isFoldedVisible() && channelData.getFoldingChannelOrder().contains("T0030001")) {
            return false;
        }
        if (alipayLayout == null || alipayCheck == null) {
            return false;
        }
        if (accountCheck != null && isAccountSelected()) {
            accountCheck.setSelected(false);
        }
        if (wechatCheck != null && isWeChatSelected()) {
            wechatCheck.setSelected(false);
        }
        if (!isAliSelected()) {
            alipayCheck.setSelected(true);
        }
        if (cmbCheck != null && isCmbSelected()) {
            cmbCheck.setSelected(false);
        }
        return true;
    }

    /**
     * 选择一网通
     *
     * @return true 与外部选择一致，并进行了自动选择；false 未选择
     */
    public boolean trySelectCmb() {
        // 当折叠出来的时候，无法往折叠的未展示的区域进行选择
        if (isFoldedVisible() && channelData.getFoldingChannelOrder().contains("T0150001")) {
            return false;
        }
        if (cmbLayout == null || cmbCheck == null) {
            return false;
        }
        if (accountCheck != null && isAccountSelected()) {
            accountCheck.setSelected(false);
        }
        if (wechatCheck != null && isWeChatSelected()) {
            wechatCheck.setSelected(false);
        }
        if (alipayCheck != null && isAliSelected()) {
            alipayCheck.setSelected(false);
        }
        if (!isCmbSelected()) {
            cmbCheck.setSelected(true);
        }
        return true;
    }

    /**
     * 余额支付是否选中。当没有余额支付时，不会返回选中
     */
    public boolean isAccountSelected() {
        // 当折叠出来的时候，无法往折叠的未展示的区域进行选择
        if (isFoldedVisible() && channelData.getFoldingChannelOrder().contains("T0140002")) {
            // While the folded list is collapsed and this key is in the folded order, the answer
            // is false whatever the mark says; otherwise it is the mark's state, or false when no
            // row exists. The select and try methods use these checks when clearing marks, so they
            // leave such a hidden mark unchanged.
            return false;
        }
        return accountCheck != null && accountCheck.isSelected();
    }

    /**
     * 微信是否选中。当没有微信时，不会返回选中
     */
    public boolean isWeChatSelected() {
        // 当折叠出来的时候，无法往折叠的未展示的区域进行选择
        if (isFoldedVisible() && channelData.getFoldingChannelOrder().contains("T0020001")) {
            return false;
        }
        return wechatCheck != null && wechatCheck.isSelected();
    }

    /**
     * 支付宝是否选中。当没有支付宝时，不会返回选中
     */
    public boolean isAliSelected() {
        // 当折叠出来的时候，无法往折叠的未展示的区域进行选择
        if (isFoldedVisible() && channelData.getFoldingChannelOrder().contains("T0030001")) {
            return false;
        }
        return alipayCheck != null && alipayCheck.isSelected();
    }

    /**
     * 一网通是否选中。当没有一网通时，不会返回选中
     */
    public boolean isCmbSelected() {
        // 当折叠出来的时候，无法往折叠的未展示的区域进行选择
        if (isFoldedVisible() && channelData.getFoldingChannelOrder().contains("T0150001")) {
            return false;
        }
        return cmbCheck != null && cmbCheck.isSelected();
    }

    /**
     * 更新待支付金额
     */
    public boolean setWaitPayMoney(double waitPayMoney) {
        // Passes moneyChanged as true, so a balance that becomes too small makes the view pick
        // another channel.
        return updatePayMoney(waitPayMoney, true);
    }

    /**
     * 更新待支付金额。
     *
     * @param moneyChanged 是否允许自动选择
     */
    public boolean updatePayMoney(double waitPayMoney, boolean moneyChanged) {
        // Only the amount due changes; the balances taken in setData stay the same.
        this.waitPayMoney = waitPayMoney;
        // 如果之前有选中，并且现在金额和余额不匹配，则视为点击了余额选项，但余额不足，进行反选，并自动选择其他一个可支付支付方式（常用列表优先）
        boolean reverseSelect = isAccountSelected() && !TextUtils.isEmpty(getAccountPayStatusContent()); //  金额变化后取消选中余额方式
        // Runs after reverseSelect is computed, because a shortage here clears the balance mark
        // and isAccountSelected would then read false. It also re-enables the row when the new
        // amount fits.
        refreshAccountState();

        // Example: balance selected with 50 available and a new amount of 80. reverseSelect is
        // true and the mark is cleared; with moneyChanged, selectDefaultChannel then picks the
        // first usable channel. With moneyChanged false, nothing is left selected.
        if (reverseSelect && moneyChanged) {
            selectDefaultChannel();
        }
        // False only when a selected balance has just become unusable; it is also true when the
        // balance was not selected at all.
        return !reverseSelect;
    }

    /**
     * 根据余额是否满足条件，刷新余额支付行的可用状态和提示文本
     */
    private void refreshAccountState() {
        // 计算余额不满足条件
        String accountPayStatusContent = getAccountPayStatusContent();
        // Runs on every call, so the row is both blocked and unblocked here as the amounts change.
        if (TextUtils.isEmpty(accountPayStatusContent)) {
            if (accountLayout != null) {
                accountLayout.setEnabled(true);
            }
            if (accountCheck != null) {
                accountCheck.setEnabled(true);
            }
            if (accountBalanceText != null) {
                accountBalanceText.setEnabled(true);
            }
            if (insufficientTip != null) {
                insufficientTip.setVisibility(GONE);
            }
        } else {
            if (accountLayout != null) {
                accountLayout.setEnabled(false);
            }
            if (accountCheck != null) {
                accountCheck.setEnabled(false);
                // A blocked balance loses its mark as well, so no caller sees it selected.
                accountCheck.setSelected(false);
            }
            if (accountBalanceText != null) {
                accountBalanceText.setEnabled(false);
            }
            if (insufficientTip != null) {
                insufficientTip.setVisibility(VISIBLE);
                // The text is the HTML from getAccountPayStatusContent, with its colored font and
                // line breaks, passed to HtmlTextUtils.setHtmlText.
                HtmlTextUtils.setHtmlText(insufficientTip, accountPayStatusContent);
            }
        }
    }

    /**
     * 支付方式选中回调接口
     */
    public interface PayChannelListener {
        /**
         * 余额支付选中回调
         *
         * @param payChannelsView 支付页面 View
         * @param success         是否成功选中余额支付
         * @param checked         余额支付是否选中
         * @param accountBalance  余额金额
         * @param waitPayMoney    待支付单价格
         */
        void onAccountPaySelected(PayChannelsView payChannelsView, boolean success, boolean checked, double accountBalance, double waitPayMoney);

        /**
         * 微信支付选中回调
         *
         * @param payChannelsView 支付页面 View
         * @param checked         微信支付是否选中
         */
        void onWeChatPaySelected(PayChannelsView payChannelsView, boolean checked);

        /**
         * 支付宝支付选中回调
         *
         * @param payChannelsView 支付页面 View
         * @param checked         支付宝支付是否选中
         */
        void onAliPaySelected(PayChannelsView payChannelsView, boolean checked);

        /**
         * 一网通支付选中回调
         *
         * @param payChannelsView 支付页面 View
         * @param checked         一网通支付是否选中
         */
        void onCmbPaySelected(PayChannelsView payChannelsView, boolean checked);
    }

    /**
     * Null by default, and onClick skips the callback when no listener is set. Only row clicks
     * call it, not setData or the try methods.
     */
    private PayChannelListener payChannelListener;

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnPayChannelClickListener(PayChannelListener listener) {
        payChannelListener = listener;
    }
}
