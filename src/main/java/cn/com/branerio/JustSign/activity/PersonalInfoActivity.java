/*
 * Personal centre screen. It shows the account name and verification state and the selected
 * company, and links to the certificate, signature and password screens. onCreate first fills the
 * views from the locally stored user if it has a user id. onResume then reloads the profile and
 * the company list from the server each time the screen becomes visible. The company list is kept
 * in roles, which the company row's dialog reads, and the chosen company is saved to local storage
 * as JSON so the selection can be restored on the next load. Logging out and an unsuccessful
 * profile reply both clear the login and open LoginActivity.
 */
package cn.com.branerio.JustSign.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.h5api.H5ApiClient;

import cn.com.branerio.JustSign.R;
import cn.com.branerio.JustSign.bean.CompanyListBean;
import cn.com.branerio.JustSign.bean.UserInfoBean;
import cn.com.branerio.microSign.base.BaseActivity;
import cn.com.branerio.microSign.constants.LocalStorageUtils;
import cn.com.branerio.microSign.dialog.AlertDialogClickAdapter;
import cn.com.branerio.microSign.h5.MainH5Activity;
import cn.com.branerio.microSign.model.BaseBean;
import cn.com.branerio.microSign.model.RequestH5CallBack;
import cn.com.branerio.microSign.utils.AlertDialogUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PersonalInfoActivity extends BaseActivity {

    ImageView backView;

    LinearLayout contentLayout;

    LinearLayout logoutLayout;

    TextView nameView;

    LinearLayout authLayout;

    LinearLayout unauthLayout;

    TextView phoneView;

    LinearLayout companyLayout;

    TextView companyNameView;

    LinearLayout tipLayout;


    /**
     * Starts empty, so a company tap before loadCompanies returns finds no entries and opens no
     * dialog. loadCompanies replaces the whole list.
     */
    List<CompanyListBean.Roles> roles = new ArrayList<>();

    /**
     * No progress dialog is shown here. An unsuccessful reply is treated as an ended login: it
     * clears the stored login state and opens the login screen, but this activity is not finished.
     */
    private void loadUserInfo() {
        H5ApiClient.getUserProfile(mContext, new RequestH5CallBack<BaseBean<UserInfoBean>>() {
            @Override
            public void onError(int i, Call call, Exception e) {
                ToastUtils.showShort(e.getMessage());
            }

            @Override
            public void onFail(int i, String message) {
                ToastUtils.showShort(message);
            }

            @Override
            public void onSuccess(BaseBean<UserInfoBean> bean) {
                if (bean.isSuccess()) {
                    showUserInfo(bean.getData());
                } else {
                    Log.i("TAG", bean.toString());
                    ToastUtils.showShort(bean.getMessage());
                    LocalStorageUtils.outLogin();
                    ActivityUtils.startActivity(LoginActivity.class);
                }

            }
        });
    }

    /**
     * Name and phone both start as the account name. A verified user then gets the real name in
     * nameView and a visible phone line. An unverified user gets the bind prompt row and a phone
     * line that is invisible but still takes up its space.
     */
    private void showUserInfo(UserInfoBean data) {
        if (data == null) {
            return;
        }
        nameView.setText(data.getAccountName());
        phoneView.setText(data.getAccountName());

        if (data.isAuthFlag()) {
            authLayout.setVisibility(View.VISIBLE);
            unauthLayout.setVisibility(View.GONE);

            nameView.setText(data.getName());
            phoneView.setVisibility(View.VISIBLE);
        } else {
            authLayout.setVisibility(View.GONE);
            unauthLayout.setVisibility(View.VISIBLE);

            phoneView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        // The status bar is made transparent so the layout draws under it, and the top padding set
        // below, equal to the status bar height, keeps the content beneath the bar.
        com.blankj.utilcode.util.BarUtils.transparentStatusBar(this);

        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this::onBackClick);

        contentLayout = findViewById(R.id.ll_content);
        contentLayout.setPadding(0, com.blankj.utilcode.util.BarUtils.getStatusBarHeight(), 0, 0);

        logoutLayout = findViewById(R.id.ll_out);
        logoutLayout.setOnClickListener(this::onLogoutClick);

        nameView = findViewById(R.id.tv_name);

        authLayout = findViewById(R.id.ll_status_yes);
        unauthLayout = findViewById(R.id.ll_status_no);
        companyLayout = findViewById(R.id.ll_company);
        tipLayout = findViewById(R.id.ll_tip_status_no);
        phoneView = findViewById(R.id.tv_phone);

        companyNameView = findViewById(R.id.tv_company_name);
        companyLayout.setOnClickListener(this::onCompanyClick);
        unauthLayout.setOnClickListener(this::onBindClick);

        findViewById(R.id.ll_certificate).setOnClickListener(view -> ActivityUtils.startActivity(MyCertActivity.class));
        findViewById(R.id.ll_sign).setOnClickListener(view -> ActivityUtils.startActivity(MySignatureActivity.class));
        findViewById(R.id.ll_update_pwd).setOnClickListener(view -> ActivityUtils.startActivity(UpdateLoginPwdActivity.class));

        // Cached user info is shown at once so the screen is not blank while loadUserInfo runs
        // from onResume.
        if (!TextUtils.isEmpty(LocalStorageUtils.getUser().getUserId())) {
            showUserInfo(LocalStorageUtils.getUser());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo();
        loadCompanies();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onLogoutClick(View view) {
        // Only the confirm button acts. All activities are finished before LoginActivity starts,
        // so back cannot return to a signed-in screen.
        AlertDialogUtils.getInstance().showDialog(mContext, "确定退出登录?", "取消", "确定", new AlertDialogClickAdapter() {
            @Override
            public void ok() {
                super.ok();
                LocalStorageUtils.outLogin();
                ActivityUtils.finishAllActivities();
                ActivityUtils.startActivity(LoginActivity.class);
            }
        });
    }

    private void onCompanyClick(View view) {
        showCompanyDialog(roles);
    }

    private void onBindClick(View view) {
        String userId = LocalStorageUtils.getUser().getUserId();
        // The H5 bind page receives the stored user id, and uuid is sent as the literal text
        // "null".
        String url = LocalStorageUtils.getH5Url() +"/#/pagesPerson/infomationBind/infomationBind?uuid=null&type=1&userId=" + userId;
        MainH5Activity.open(mContext, url);
    }

    /**
     * names and list are built from the same rolesList in the same order, so index i picks the
     * matching role, which is stored as JSON in local storage.
     */
    private void onCompanySelected(String[] names, List list, DialogInterface dialogInterface, int i) {
        companyNameView.setText(names[i]);
        LocalStorageUtils.saveSelectCompany(JSON.toJSONString(list.get(i)));
    }

    private void showCompanyDialog(List<CompanyListBean.Roles> rolesList) {
        if (rolesList == null || rolesList.size() == 0) {
            return;
        }

        String[] companies = new String[rolesList.size()];
        for (int i = 0; i < rolesList.size(); i++) {
            companies[i] = rolesList.get(i).getCompanyName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //    设置参数
        builder.setItems(companies, (dialogInterface, which) -> onCompanySelected(companies, rolesList, dialogInterface, which));
        builder.show();

    }

    private void loadCompanies() {
        H5ApiClient.getUserInfo(mContext, new RequestH5CallBack<BaseBean<CompanyListBean>>() {
            @Override
            public void onError(int i, Call call, Exception e) {
                ToastUtils.showShort(e.getMessage());
            }

            @Override
            public void onFail(int i, String message) {
                ToastUtils.showShort(message);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(BaseBean<CompanyListBean> competitionListBean) {
                // An unsuccessful reply is ignored without a message.
                if (competitionListBean.isSuccess()) {
                    Log.i("TAG", JSON.toJSONString(competitionListBean));

                    CompanyListBean clb = competitionListBean.getData();
                    roles = clb.getRoles();
                    if (roles.size() > 0) {
                        CompanyListBean.Roles caches = LocalStorageUtils.getSelectCompany();
                        // A cached comId of 0 means no company has been chosen yet.
                        if (caches.getComId() == 0) {
                            // 没有已选公司时，默认选中第一个
                            companyNameView.setText(roles.get(0).getCompanyName());
                            LocalStorageUtils.saveSelectCompany(JSON.toJSONString(roles.get(0)));
                        } else {
                            // A saved company is shown only if it is still in the list. Otherwise
                            // the first company is shown and saved, as in the comId 0 case.
                            boolean flag = false;
                            for (CompanyListBean.Roles ro : roles) {
                                if (caches.getComId() == ro.getComId()) {
                                    flag = true;
                                    break;
                                }
                            }
                            if (flag) {
                                companyNameView.setText(caches.getCompanyName());
                            } else {
                                companyNameView.setText(roles.get(0).getCompanyName());
                                LocalStorageUtils.saveSelectCompany(JSON.toJSONString(roles.get(0)));
                            }
                        }

                    } else {
                        // An empty role list shows the not-joined text and leaves the saved
                        // company as it was.
                        companyNameView.setText("未加入公司");
                    }
                }
            }
        });
    }

}
