/*
 * Runs the home screen: it builds the ad banner, a paged fragment area with its indicator, balance
 * labels and entry buttons, and uses a MainPresenter whose results come back through the MainView
 * methods below. Ads and update details arrive first through the launching Intent, and ads are
 * fetched only when none came in. The update prompt is driven by needUpdate, versionBean and
 * updateDismissed, checked on every onResume, and user info is reloaded on each resume while
 * logged in. Leaving takes two back presses within 1.5 seconds.
 */
package com.dalsavo.yhh.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.base.BaseActivity;
import com.dalsavo.yhh.base.BasePresenter;
import com.dalsavo.yhh.bean.UserBean;
import com.dalsavo.yhh.bean.main.AdBean;
import com.dalsavo.yhh.bean.main.VersionBean;
import com.dalsavo.yhh.bean.user.UserAuthCenterBean;
import com.dalsavo.yhh.bean.user.UserNoviceBean;
import com.dalsavo.yhh.bunny.AppPrefs;
import com.dalsavo.yhh.component.dialog.ConfirmDialog;
import com.dalsavo.yhh.component.dialog.ProgressDialog;
import com.dalsavo.yhh.component.service.VersionService;
import com.dalsavo.yhh.ui.main.activity.GasStationActivity;
import com.dalsavo.yhh.ui.main.adapter.BannerPagerAdapter;
import com.dalsavo.yhh.ui.main.adapter.MainPagerAdapter;
import com.dalsavo.yhh.ui.main.oilprice.MainPresenter;
import com.dalsavo.yhh.ui.main.oilprice.MainView;
import com.dalsavo.yhh.ui.payment.activity.PaymentQRActivity;
import com.dalsavo.yhh.ui.payment.activity.YhhSetListActivity;
import com.dalsavo.yhh.ui.user.activity.UserAuthenticationActivity;
import com.dalsavo.yhh.ui.user.activity.UserCenterActivity;
import com.dalsavo.yhh.utils.DateUtils;
import com.dalsavo.yhh.utils.Logger;
import com.dalsavo.yhh.utils.ScreenUtils;
import com.dalsavo.yhh.utils.StatusBarUtils;
import com.dalsavo.yhh.utils.TextStyleUtils;
import com.dalsavo.yhh.utils.ToastUtils;
import com.dalsavo.yhh.widget.ArInfinityIndicator;
import com.dalsavo.yhh.widget.infinity.InfinitePagerAdapter;
import com.dalsavo.yhh.widget.infinity.InfiniteViewPager;
import com.dalsavo.yhh.widget.infinity.MinFragmentPagerAdapter;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MainActivity extends BaseActivity implements MainView {

    /**
     * Created in initData before anything else uses it, and also handed to BaseActivity through
     * getPresenter.
     */
    private MainPresenter presenter;
    private ArInfinityIndicator indicator;
    /**
     * Filled from the Intent, later cleared and refilled by showAds; this same list is passed to
     * each BannerPagerAdapter.
     */
    private List<AdBean> adList;
    private InfiniteViewPager viewPager;
    private MainPagerAdapter fragmentAdapter;
    private TextView addOilButton;
    private TextView whiteButton;
    private TextView settleButton;
    private TextView workableText;
    private TextView remainText;
    private TextView workableRewardText;
    private TextView remainRewardText;
    private TextView versionText;
    /**
     * Null until showUserInfo runs; passed as is to UserCenterActivity.
     */
    private UserBean userBean;
    private UltraViewPager ultraViewPager;

    // 双击退出
    private long lastBackPressTime;
    // 是否需要升级
    private boolean needUpdate;
    // 是否已放弃升级
    private boolean updateDismissed;
    // 升级Dialog
    private ConfirmDialog updateDialog;
    // 下载Dialog
    private ProgressDialog downloadDialog;
    // 版本信息
    private VersionBean versionBean;
    // 认证Dialog
    private ConfirmDialog authDialog;
    // 认证信息
    private UserAuthCenterBean authCenterBean;

    private int clickCount = 0; // 隐藏入口，点击次数

    @Override
    public void onBackPressed() {
        long curTime = System.currentTimeMillis();
        // Zero means no earlier press. Example: presses at t and t+1000 ms finish the activity;
        // presses at t and t+2000 ms show the toast again and restart the window at t+2000.
        if (lastBackPressTime == 0 || curTime - lastBackPressTime > 1500) {
            lastBackPressTime = curTime;
            ToastUtils.show(this, "再按一次退出");
        } else if (curTime - lastBackPressTime <= 1500) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the prompt comes back after returning to this screen until
        // updateDismissed is set, which the dismiss listener does on any dismissal.
        if (needUpdate && !updateDismissed && versionBean != null) { // 接到升级通知
            if (versionBean.isUpdate() == 1) { // 强制升级
                // For a forced update the dialog cannot be cancelled, and the postpone button set
                // in initDialogs is replaced by one that closes the activity.
                updateDialog.setCancelable(false);
                updateDialog.setNegativeButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            String des = TextUtils.isEmpty(versionBean.getDes()) ? "" : versionBean.getDes();
            // Turns each literal backslash-n pair in the description into a real line break.
            updateDialog.setMessage(des.replace("\\n", "\n")); // 适配后台给的说明文字
            updateDialog.show();
        }

        // Runs on each resume, so the balances refresh after coming back from other screens.
        if (AppPrefs.isLoggedIn()) {
            presenter.loadUserInfo();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, 0xffffff);
        setContentView(R.layout.activity_main);
        setStatusBarFontDark(false);
        // Order matters: initData creates adList and presenter, readIntentExtras fills adList,
        // initView builds the banner from it and assigns the views bindClickListeners needs, and
        // only then is a fetch started if no ads came in.
        initData();
        readIntentExtras();
        initView();
        bindClickListeners();
        requestAdsIfEmpty();
    }

    // 读取Intent传入的广告列表和版本信息
    @SuppressWarnings("unchecked")
    private void readIntentExtras() {
        // Ads are taken only when the Intent has extras holding a non-null adList, and they are
        // appended to the list made in initData.
        if (getIntent().getExtras() != null
                && getIntent().getExtras().getSerializable("adList") != null) {
            List<AdBean> splashAdList =
                    (List<AdBean>) getIntent().getExtras().getSerializable("adList");
            adList.addAll(splashAdList);
        }
        needUpdate = getIntent().getBooleanExtra("isNeedUpdate", false);
        // Version details are read only when an update is flagged, so versionBean otherwise stays
        // null and onResume shows no prompt.
        if (needUpdate) {
            versionBean = (VersionBean) getIntent().getSerializableExtra("versionBean");
        }
    }

    // 无广告时，重新获取广告列表
    private void requestAdsIfEmpty() {
        if (adList.size() == 0) {
            presenter.loadAds();
        }
    }

    private void bindClickListeners() {
        addOilButton.setOnClickListener(new View.OnClickListener() { //点击加油码
            @Override
            public void onClick(View v) {
                if (isClickAllowed()) {
                    openActivity(PaymentQRActivity.class, null);
                }
            }
        });

        settleButton.setOnClickListener(new View.OnClickListener() { //点击结算码
            @Override
            public void onClick(View v) {
                if (isClickAllowed()) {
                    openActivity(YhhSetListActivity.class, null);
                }
            }
        });

        whiteButton.setOnClickListener(new View.OnClickListener() { // 点击白名单
            @Override
            public void onClick(View v) {
                if (isClickAllowed()) {
                    presenter.loadNoviceStatus();
                }
            }
        });

        findViewById(R.id.image_toolbar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 个人中心
                if (isClickAllowed()) {
                    Bundle bundle = new Bundle();
                    // userBean is still null if showUserInfo has not run yet.
                    bundle.putSerializable("userBean", userBean);
                    openActivity(UserCenterActivity.class, bundle);
                }
            }
        });

        findViewById(R.id.image_toolbar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 附近加油站
                if (isClickAllowed()) {
                    openActivity(GasStationActivity.class, null);
                }
            }
        });
        workableText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first five taps only count up; from the sixth tap on, versionText is shown
                // once with the current date and time, and later taps change nothing while it
                // stays visible.
                if (clickCount < 5) {
                    clickCount++;
                } else if (versionText.getVisibility() != View.VISIBLE) {
                    DateUtils dateUtils = new DateUtils();
                    versionText.setVisibility(View.VISIBLE);
                    versionText.setText(dateUtils.getDateText(context) + ":" + dateUtils.getTimeText(context));
                }
            }
        });
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    private void initData() {
        adList = new ArrayList<>();
        presenter = new MainPresenter(this);
    }

    private void initView() {
        viewPager = (InfiniteViewPager) findViewById(R.id.viewpager);
        initAdBanner();
        indicator = (ArInfinityIndicator) findViewById(R.id.indicator);
        initIndicator();
        // MainPagerAdapter is wrapped first in a MinFragmentPagerAdapter and then in an
        // InfinitePagerAdapter before being set on the pager.
        MinFragmentPagerAdapter minpagerAdapter = new MinFragmentPagerAdapter(getSupportFragmentManager());
        fragmentAdapter = new MainPagerAdapter(getSupportFragmentManager());
        minpagerAdapter.setAdapter(fragmentAdapter);
        InfinitePagerAdapter pagerAdapter = new InfinitePagerAdapter(minpagerAdapter);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        addOilButton = (TextView) findViewById(R.id.text_main_addoil);
        whiteButton = (TextView) findViewById(R.id.text_main_white);
        settleButton = (TextView) findViewById(R.id.text_main_settle);
        setBackVisibility(View.GONE);
        workableText = (TextView) findViewById(R.id.text_cfl_workable);
        remainText = (TextView) findViewById(R.id.text_cfl_remain);
        workableRewardText = (TextView) findViewById(R.id.text_cfl_workable2);
        remainRewardText = (TextView) findViewById(R.id.text_cfl_remain2);
        versionText = (TextView) findViewById(R.id.text_main_version);
        // Built here so onResume can configure and show updateDialog.
        initDialogs();
        applyBottomPadding();
    }

    // 计算机型底部虚拟键高度，使底部布局上抬
    private void applyBottomPadding() {
        int virtualKeyHeight = ScreenUtils.getNavigationBarHeight(this);
        Logger.log(TAG, "虚拟键高度：" + virtualKeyHeight);
        // Without a navigation bar the bottom layout keeps its params from the XML.
        if (virtualKeyHeight > 0) {
            View navigationContainer = findViewById(R.id.layout_main_bottom);
            // These params replace the old ones entirely: full width, 68 dp high, pinned to the
            // parent bottom, with a bottom margin equal to the bar height, so a 120 px bar lifts
            // the strip by 120 px.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(68));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.setMargins(0, 0, 0, virtualKeyHeight);
            navigationContainer.setLayoutParams(params);
        }
    }

    private void initDialogs() {
        // 认证Dialog
        authDialog = new ConfirmDialog(this, "提示", "你还有未认证项，请完成认证再申请", true);
        authDialog.setSingleButton("前往认证", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authDialog.dismiss();
                Intent intent = new Intent(context, UserAuthenticationActivity.class);
                intent.putExtra("data", authCenterBean);
                startActivity(intent);
            }
        });

        // 升级Dialog
        updateDialog = new ConfirmDialog(this, "更新提示", "发现新版本");
        // versionBean is non-null here because onResume only shows this dialog when it is; the
        // download runs in VersionService, then downloadDialog.subscribe is called.
        updateDialog.setPositiveButton("立即更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VersionService.class);
                intent.putExtra("url", versionBean.getVersionsUrl());
                startService(intent);
                updateDialog.dismiss();
                downloadDialog.subscribe();
            }
        });
        updateDialog.setNegativeButton("下次再说", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                updateDismissed = true;
            }
        });
        // Fires on every dismissal, including the one after starting the download, so onResume
        // will not show the prompt again in this activity.
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                updateDismissed = true;
            }
        });

        // 下载Dialog
        downloadDialog = new ProgressDialog(this);
    }

    private void initAdBanner() {
        // With an empty list nothing is set up and the banner view stays as the layout defines it;
        // each call with ads builds a fresh adapter, which is how showAds rebuilds the banner.
        if (adList.size() > 0) {
            BannerPagerAdapter adapter = new BannerPagerAdapter(this, adList);
            ultraViewPager = (UltraViewPager) findViewById(R.id.ultraViewPager);
            ultraViewPager.setAdapter(adapter);
            ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
            ultraViewPager.setVisibility(View.VISIBLE);
            ultraViewPager.setInfiniteLoop(true);
            // Loops past the last ad and scrolls on its own with an interval of 2000.
            ultraViewPager.setAutoScroll(2000);
        }
    }

    private void initIndicator() {
        // The indicator is given three real pages before initView attaches it to the pager.
        indicator.setRealCount(3);
    }

    @Override
    public void showUserInfo(@NotNull UserBean userBean) {
        // Kept for the user center button.
        this.userBean = userBean;
        // A blank amount shows as 0元; otherwise 元 is appended to the amount string as received, so
        // "12.5" becomes "12.5元".
        workableText.setText(TextUtils.isEmpty(userBean.getApplyAmount()) ? "0元" : userBean.getApplyAmount() + "元");
        remainText.setText(TextUtils.isEmpty(userBean.getPackageAmount()) ? "0元" : userBean.getPackageAmount() + "元");
        workableRewardText.setText(TextUtils.isEmpty(userBean.getRewardApplyAmount()) ? "0元" : userBean.getRewardApplyAmount() + "元");
        remainRewardText.setText(TextUtils.isEmpty(userBean.getRewardPackageAmount()) ? "0元" : userBean.getRewardPackageAmount() + "元");
    }

    // 白名单导航
    @Override
    public void showNovice(@NonNull UserNoviceBean bean) {
        // The loading dialog is closed before either branch; only isNovice equal to 1 leads on to
        // navigation, any other value shows a toast.
        getLoadingDialog().onFinish();
        if (bean.isNovice() == 1) { // 是白名单用户
            new TextStyleUtils().navigateByNoviceStatus(this, bean);
        } else {
            ToastUtils.show(this, "敬请期待");
        }
    }

    @Override
    public void showAds(@NotNull List<AdBean> adList) {//获取广告更新广告页图片
        // Cleared and refilled rather than reassigned, so the field keeps the same list instance.
        this.adList.clear();
        this.adList.addAll(adList);
        initAdBanner();
    }

    @Override
    public void showNoviceError(int wlStatus, String message) {}

    @Override
    public void showAdError(int reason, @Nullable String s) {}

    @Override
    public void showUserInfoError(int code, String msg) {
        // Only a generic toast; the code and message are not shown.
        ToastUtils.show(this, "获取数据失败");
    }

}
