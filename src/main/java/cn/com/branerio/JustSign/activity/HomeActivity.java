/*
 * Drives the home screen. Every resume reloads the signed-in user's profile, and a successful load
 * redraws the name and verification banner, page 1 of the contract list and the company list. The
 * company handler then fetches the four status counts for the selected company. The selected
 * company is kept in local storage as JSON, so the company label, the chooser and the statistics
 * request all share that one stored value. Row buttons open the H5 signing page, a reject-reason
 * dialog or a share sheet. A 32-character url extra starts the QR login that SignRequestCallback
 * and the PIN callbacks carry on.
 */
package cn.com.branerio.JustSign.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.h5api.H5ApiClient;

import cn.com.branerio.JustSign.App;
import cn.com.branerio.JustSign.R;
import cn.com.branerio.JustSign.result.PageResult;
import cn.com.branerio.JustSign.bean.CompanyListBean;
import cn.com.branerio.JustSign.bean.ShareLinkBean;
import cn.com.branerio.JustSign.bean.SignStatisticBean;
import cn.com.branerio.JustSign.bean.UserInfoBean;
import cn.com.branerio.microSign.base.BaseActivity;
import cn.com.branerio.microSign.constants.LocalStorageUtils;
import cn.com.branerio.microSign.dialog.AlertDialogClickAdapter;
import cn.com.branerio.microSign.h5.MainH5Activity;
import cn.com.branerio.microSign.model.BaseBean;
import cn.com.branerio.microSign.model.RequestH5CallBack;
import cn.com.branerio.microSign.qrCode.CaptureActivity;
import cn.com.branerio.microSign.utils.AlertDialogUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.controls.dialog.DialogBase;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HomeActivity extends BaseActivity {

    /**
     * The four status views show the statistic counts by position: entry 0 goes to statusText1,
     * entry 1 to statusText2, and so on.
     */
    TextView statusText1, statusText2, statusText3, statusText4, companyNameText;
    TextView nameText;
    LinearLayout statusYesLayout, statusNoLayout, companyLayout, tipStatusNoLayout;
    ImageView headPicView;
    LinearLayout contentLayout;
    /**
     * Replaced each time loadCompanies succeeds. Until then it is empty, so tapping the company
     * row opens no chooser.
     */
    List<CompanyListBean.Roles> roles = new ArrayList<>();
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    SignListAdapter adapter;
    /**
     * pageIndex is the last page that loaded successfully, and totalCount is the record total from
     * the latest page response. loadMore compares the two to decide whether another page exists.
     */
    int pageIndex, totalCount;

    private void onCompanyClick(View v) {
        showCompanyChooser(roles);
    }

    /**
     * items and finalRoles were built from the same list, so index i picks both the label shown
     * and the role that is stored. The list and statistics are then reloaded for the new company.
     */
    private void onCompanySelected(String[] items, List<CompanyListBean.Roles> finalRoles, DialogInterface dialog, int i) {
        companyNameText.setText(items[i]);
        CompanyListBean.Roles role = finalRoles.get(i);
        LocalStorageUtils.saveSelectCompany(JSON.toJSONString(role));
        loadSignList(1);
        refreshStatistics();
    }

    /**
     * Progress is hidden on every outcome. A successful refusal refreshes the counts and reloads
     * the list from page 1, because the refused contract changes both.
     */
    private void rejectSign(String qrcode, String reason) {
        showProgress(mContext);
        H5ApiClient.refuseContract(mContext, qrcode, reason, new RequestH5CallBack<BaseBean<String>>() {
            @Override
            public void onSuccess(BaseBean<String> baseBean) {
                dismiss();
                if (baseBean.isSuccess()) {
                    refreshStatistics();
                    loadSignList(1);
                } else {
                    ToastUtils.showShort(baseBean.getMessage());
                }
            }

            @Override
            public void onError(int code, Call call, Exception e) {
                dismiss();
                ToastUtils.showShort(e.getMessage());
            }

            @Override
            public void onFail(int code, String errorMsg) {
                dismiss();
                ToastUtils.showShort(errorMsg);
            }
        });
    }

    private void showRejectDialog(String qrcode) {
        AlertDialogUtils.getInstance().showDialog401(mContext, "拒签", "请输入拒签的原因(100字以内)", "取消", "确定", new AlertDialogClickAdapter() {
            @Override
            public void ok(DialogBase dialog, String message) {
                // An empty reason only shows a toast and returns before dismiss, so the dialog
                // stays open for another try.
                if (TextUtils.isEmpty(message)) {
                    ToastUtils.showShort("请输入拒签的原因");
                    return;
                }
                dialog.dismiss();
                rejectSign(qrcode, message);
            }
        });
    }

    /**
     * Runs from both onCreate and onNewIntent, reading the "url" extra of the current intent. A
     * missing or empty value does nothing.
     */
    private void handleIntentUrl() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            String url = getIntent().getExtras().getString("url");
            if (url == null || url.length() == 0) {
                return;
            }
            // a 32-character value is handled as a scanned code
            if (url.length() == 32) {
                scanSuccess(url);
            } else {
                // The host rewrite applies only when the stored H5 base starts with that fixed
                // prefix. The isH5Url check below runs on the rewritten url.
                if (LocalStorageUtils.getH5Url().startsWith("https://192.168.11")) {
                    url = url.replace("https://test-server.example", LocalStorageUtils.getH5Url());
                }
                // Only urls whose scheme, host and port match the stored H5 base are opened in
                // MainH5Activity. Any other url is dropped silently.
                if (!isH5Url(url)) {
                    return;
                }
                MainH5Activity.open(mContext, url);
            }
        }
    }

    private static boolean isH5Url(String url) {
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(LocalStorageUtils.getH5Url());
        return base.getHost() != null && base.getScheme() != null
                && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getPort() == target.getPort();
    }


    /**
     * initViews and the status-view lookups must come before applyUserInfo. Its requests write to
     * the adapter and to those views when they return.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        contentLayout = findViewById(R.id.ll_content);
        contentLayout.setPadding(0, com.blankj.utilcode.util.BarUtils.getStatusBarHeight(), 0, 0);
        com.blankj.utilcode.util.BarUtils.transparentStatusBar(this);
        nameText = findViewById(R.id.tv_name);
        statusYesLayout = findViewById(R.id.ll_status_yes);
        statusNoLayout = findViewById(R.id.ll_status_no);
        companyLayout = findViewById(R.id.ll_company);
        tipStatusNoLayout = findViewById(R.id.ll_tip_status_no);
        companyNameText = findViewById(R.id.tv_company_name);
        headPicView = findViewById(R.id.iv_head_pic);
        headPicView.setOnClickListener(v -> {
            ActivityUtils.startActivity(PersonalInfoActivity.class);
        });
        statusNoLayout.setOnClickListener(v -> {
            openBindInfo(v);
        });

        findViewById(R.id.iv_sm).setOnClickListener(v -> {
            onScanClick(v);
        });

        initViews();

        statusText1 = findViewById(R.id.tv_status_1);
        statusText2 = findViewById(R.id.tv_status_2);
        statusText3 = findViewById(R.id.tv_status_3);
        statusText4 = findViewById(R.id.tv_status_4);
        // A cached user with a non-empty id is shown at once from storage. onResume then refreshes
        // it from the server.
        if (!TextUtils.isEmpty(LocalStorageUtils.getUser().getUserId()))
            applyUserInfo(LocalStorageUtils.getUser());
        companyLayout.setOnClickListener(v -> onCompanyClick(v));

        handleIntentUrl();

        LocalStorageUtils.getUserToken();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the launch intent, so handleIntentUrl reads the new extras.
        setIntent(intent);
        handleIntentUrl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile request, and through applyUserInfo the list and company requests, run again
        // on every return to this screen.
        refresh();
    }

    /**
     * Tells the server the user cancelled the QR login. Every outcome is ignored.
     */
    final void cancelLogin(String uuid) {
        H5ApiClient.cancelQrcodeLogin(mContext, uuid, new RequestH5CallBack<BaseBean<String>>() {
            @Override
            public void onSuccess(BaseBean<String> baseBean) {
            }

            @Override
            public void onError(int code, Call call, Exception e) {
            }

            @Override
            public void onFail(int code, String errorMsg) {
            }
        });
    }

    /**
     * The progress shown here is hidden later by PinEncryptCallback or PinSaveCallback. The PIN
     * dialog is passed along so it closes only after the server accepts the PIN.
     */
    final void submitPin(String uuid, String pin, Dialog dialog, boolean remember) {
        showProgress(mContext);
        App.getInstance().fetchPublicKey(new PinEncryptCallback(HomeActivity.this, pin, uuid, remember, dialog));
    }

    private void refresh() {
        loadUserInfo();
    }

    /**
     * An unsuccessful response clears the stored login and opens LoginActivity. Network errors and
     * failures only show a toast and keep the current screen.
     */
    private void loadUserInfo() {
        H5ApiClient.getUserProfile(mContext, new RequestH5CallBack<BaseBean<UserInfoBean>>() {
            @Override
            public void onSuccess(BaseBean<UserInfoBean> baseBean) {
                if (baseBean.isSuccess()) {
                    LocalStorageUtils.saveUser(baseBean.getData());
                    applyUserInfo(baseBean.getData());
                } else {
                    Log.i("TAG", baseBean.toString());
                    ToastUtils.showShort(baseBean.getMessage());
                    LocalStorageUtils.outLogin();
                    ActivityUtils.startActivity(LoginActivity.class);
                }
            }

            @Override
            public void onError(int code, Call call, Exception e) {
                ToastUtils.showShort(e.getMessage());
            }

            @Override
            public void onFail(int code, String errorMsg) {
                ToastUtils.showShort(errorMsg);
            }
        });
    }

    /**
     * A null user is ignored. Any other user reloads list page 1 and the company list on every
     * call, even when the profile has not changed.
     */
    private void applyUserInfo(UserInfoBean user) {
        if (user == null)
            return;

        loadSignList(1);
        loadCompanies();
        nameText.setText(user.getAccountName());
        if (user.isAuthFlag()) {
            statusYesLayout.setVisibility(View.VISIBLE);
            statusNoLayout.setVisibility(View.GONE);
            tipStatusNoLayout.setVisibility(View.GONE);
            // Verified users get their name shown in place of the account name set above.
            // Unverified users see the bind banner and the tip instead.
            nameText.setText(user.getName());
        } else {
            statusYesLayout.setVisibility(View.GONE);
            statusNoLayout.setVisibility(View.VISIBLE);
            tipStatusNoLayout.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("NonConstantResourceId")
    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.sw_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.main_color);
        // Pull-to-refresh reloads only the counts and page 1. It does not reload the profile or
        // the companies.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            refreshAll();
        });

        adapter = new SignListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        View emptyView = View.inflate(mContext, R.layout.empty_view, null);
        adapter.setEmptyView(emptyView);
        // Starting with an empty list lets the empty view show until the first page arrives.
        adapter.setNewData(new ArrayList<>());
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            onItemChildClick(adapter, view, position);
        });

        adapter.setOnLoadMoreListener(() -> {
            loadMore();
        }, recyclerView);
    }

    private void refreshAll() {
        refreshStatistics();
        loadSignList(1);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The uuid of the tapped row is passed as the contract code to the reject, sign and share
        // actions.
        String qrcode = this.adapter.getItem(position).getUuid();
        switch (view.getId()) {
            case R.id.tv_refuse:
                showRejectDialog(qrcode);
                break;
            case R.id.tv_sign:
                UserInfoBean user = LocalStorageUtils.getUser();
                // The H5 signing page gets the contract uuid plus the cached user's id and phone
                // number as query parameters.
                String url = LocalStorageUtils.getH5Url() + "/#/pagesPerson/sign/pdfSign?uuid=" + qrcode + "&userId=" +
                        user.getUserId() + "&phone=" + user.getPhoneNumber() + "&liveType=5";
                MainH5Activity.open(mContext, url);
                break;
            case R.id.tv_share:
                shareSign(qrcode);
                break;
            default:
                break;
        }
    }

    private void scanCode() {
        // Granting the camera permission opens the scanner. Denial offers a dialog whose confirm
        // button opens the app's system settings.
        PermissionUtils.permission("CAMERA").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                CaptureActivity.open(mContext);
            }

            @Override
            public void onDenied() {
                showAlertDialog(mContext, "温馨提示", getString(R.string.tip_camera_permisson) + ",去设置?", getString(R.string.cancel), getString(R.string.sure), new AlertDialogClickAdapter() {
                    @Override
                    public void ok() {
                        PermissionUtils.launchAppDetailsSettings();
                    }
                });
            }
        }).request();
    }

    private void scanSuccess(String uuid) {
        showProgress(mContext);
        H5ApiClient.scanQrcodeSuccess(mContext, uuid, new SignRequestCallback(HomeActivity.this, uuid));
    }


    /**
     * Page 1 replaces the list, and later pages are appended. pageIndex is stored only on success,
     * so a failed load-more asks for the same page next time. The refresh spinner is stopped on
     * every outcome.
     */
    private void loadSignList(int pageIndex) {
        H5ApiClient.getSignContractPage(mContext, pageIndex, new RequestH5CallBack<BaseBean<PageResult>>() {
            @Override
            public void onSuccess(BaseBean<PageResult> baseBean) {
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                if (baseBean.isSuccess()) {
                    HomeActivity.this.pageIndex = pageIndex;
                    totalCount = baseBean.getData().getTotal();
                    if (HomeActivity.this.pageIndex == 1)
                        adapter.setNewData(baseBean.getData().getRecords());
                    else
                        adapter.addData(baseBean.getData().getRecords());
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onError(int code, Call call, Exception e) {
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                adapter.loadMoreFail();
            }

            @Override
            public void onFail(int code, String errorMsg) {
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                adapter.loadMoreFail();
            }
        });
    }

    private void loadMore() {
        // pages hold 10 items each
        if (pageIndex >= (totalCount + 10 - 1) / 10) {
            adapter.loadMoreEnd();
        } else {
            adapter.setEnableLoadMore(true);
            loadSignList(pageIndex + 1);
        }
    }

    private void refreshStatistics() {
        // The counts are requested for the comId of the company stored in local storage.
        CompanyListBean.Roles company = LocalStorageUtils.getSelectCompany();
        H5ApiClient.getSignContractStatistic(mContext, company.getComId(), new RequestH5CallBack<BaseBean<List<SignStatisticBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<SignStatisticBean>> baseBean) {
                if (baseBean.isSuccess()) {
                    // A response with fewer than four entries leaves all four counts as they were.
                    if (baseBean.getData().size() >= 4) {
                        statusText1.setText("" + baseBean.getData().get(0).getCount());
                        statusText2.setText("" + baseBean.getData().get(1).getCount());
                        statusText3.setText("" + baseBean.getData().get(2).getCount());
                        statusText4.setText("" + baseBean.getData().get(3).getCount());
                    }
                }
            }

            @Override
            public void onError(int code, Call call, Exception e) {
                ToastUtils.showShort(e.getMessage());
            }

            @Override
            public void onFail(int code, String errorMsg) {
                ToastUtils.showShort(errorMsg);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void loadCompanies() {
        H5ApiClient.getUserInfo(mContext, new RequestH5CallBack<BaseBean<CompanyListBean>>() {
            @Override
            public void onSuccess(BaseBean<CompanyListBean> baseBean) {
                if (!baseBean.isSuccess())
                    return;
                Log.i("TAG", JSON.toJSONString(baseBean));
                // A stored company that still appears among the roles by comId stays selected. A
                // comId of 0, or one no longer present, is replaced by the first role, which is
                // saved.
                roles = baseBean.getData().getRoles();

                if (roles.size() > 0) {
                    CompanyListBean.Roles storedCompany = LocalStorageUtils.getSelectCompany();
                    if (storedCompany.getComId() != 0) {
                        boolean ok = false;
                        for (CompanyListBean.Roles role : roles)
                            if (storedCompany.getComId() == role.getComId()) {
                                ok = true;
                                break;
                            }
                        if (ok) {
                            companyNameText.setText(storedCompany.getCompanyName());
                        } else {
                            companyNameText.setText(roles.get(0).getCompanyName());
                            LocalStorageUtils.saveSelectCompany(JSON.toJSONString(roles.get(0)));
                        }
                    } else {
                        companyNameText.setText(roles.get(0).getCompanyName());
                        LocalStorageUtils.saveSelectCompany(JSON.toJSONString(roles.get(0)));
                    }
                } else {
                    // With no roles, the label shows a fixed message and the stored selection is
                    // left unchanged.
                    companyNameText.setText("未加入公司");
                }
                // This runs after the selection is saved, so the statistics request uses the
                // company just chosen. It also runs when there are no roles.
                refreshStatistics();
            }

            @Override
            public void onError(int code, Call call, Exception e) {
                ToastUtils.showShort(e.getMessage());
            }

            @Override
            public void onFail(int code, String errorMsg) {
                ToastUtils.showShort(errorMsg);
            }
        });
    }

    private void openBindInfo(View v) {
        final String userId = LocalStorageUtils.getUser().getUserId();
        // Opens the H5 identity-binding page with the cached user's id.
        String url = LocalStorageUtils.getH5Url() + "/#/pagesPerson/infomationBind/infomationBind?uuid=null&type=1&userId=" + userId;
        MainH5Activity.open(mContext, url);
    }

    private void onScanClick(View v) {
        scanCode();
    }

    /**
     * Fetches the share title and link for the contract, then hands them to shareText. Progress is
     * hidden on every outcome.
     */
    private void shareSign(String qrcode) {
        showProgress(mContext);
        H5ApiClient.getSignQrcodeOrLink(mContext, qrcode, new RequestH5CallBack<BaseBean<ShareLinkBean>>() {
            @Override
            public void onSuccess(BaseBean<ShareLinkBean> baseBean) {
                dismiss();
                if (baseBean.isSuccess()) {
                    shareText(baseBean.getData().getTitle(), baseBean.getData().getLink());
                } else {
                    ToastUtils.showShort(baseBean.getMessage());
                }
            }

            @Override
            public void onError(int code, Call call, Exception e) {
                dismiss();
                ToastUtils.showShort(e.getMessage());
            }

            @Override
            public void onFail(int code, String errorMsg) {
                dismiss();
                ToastUtils.showShort(errorMsg);
            }
        });
    }

    private void showCompanyChooser(List<CompanyListBean.Roles> roles) {
        // A null or empty role list opens no dialog.
        if (roles == null || roles.size() == 0)
            return;
        String[] items = new String[roles.size()];
        for (int i = 0; i < roles.size(); i++)
            items[i] = roles.get(i).getCompanyName();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The lambda keeps the list as it was when the dialog opened. If loadCompanies replaces
        // the roles field meanwhile, index i still matches the names shown.
        final List<CompanyListBean.Roles> finalRoles = roles;
        builder.setItems(items, (dialog, i) -> {
            onCompanySelected(items, finalRoles, dialog, i);
        });
        builder.show();
    }

    /**
     * Sends only the link as plain text. The title appears as the heading of the system chooser.
     */
    public void shareText(String title, String body) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, body);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, title));
    }
}
