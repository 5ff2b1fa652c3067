/*
 * Lists the user's saved handwritten signatures and lets the user delete one or make one the
 * default. Each change goes through H5ApiClient and, on success, calls loadSignatures, which
 * replaces the adapter's data with the server list. loadSignatures also runs on every onResume and
 * on pull-to-refresh, so a signature drawn in the handwriting screen opened by btn_next appears
 * when the user returns. Each request shows the progress dialog, and each of its callbacks closes
 * it.
 */
package cn.com.branerio.JustSign.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.h5api.H5ApiClient;

import cn.com.branerio.JustSign.R;
import cn.com.branerio.JustSign.bean.SignatureBean;
import cn.com.branerio.microSign.base.BaseActivity;
import cn.com.branerio.microSign.model.BaseBean;
import cn.com.branerio.microSign.model.RequestH5CallBack;
import cn.com.branerio.writing.HandwritingSignatureActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MySignatureActivity extends BaseActivity {

    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    SignatureAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_signature);
        initViews();

        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        findViewById(R.id.btn_next).setOnClickListener(this::onNextClick);
    }

    @SuppressLint("NonConstantResourceId")
    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.sw_layout);
        refreshLayout.setColorSchemeResources(R.color.main_color);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSignatures();
            }
        });

        adapter = new SignatureAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shows this view whenever it holds no items.
        View emptyView = View.inflate(mContext, R.layout.empty_view, null);
        adapter.setEmptyView(emptyView);

        // Starting with an empty list lets the empty view show until the first load returns.
        adapter.setNewData(new ArrayList<>());
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    /**
     * The adapter argument is the same list adapter, and the item is read from the field by
     * position. Only the delete and option child views act.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int positon) {
        SignatureBean bean = this.adapter.getItem(positon);
        switch (view.getId()) {
            case R.id.tv_delete:
                deleteSignature(bean);
                break;
            case R.id.tv_option:
                setDefaultSignature(bean);
                break;
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onNextClick(View view) {
        openHandwriting();
    }

    private void openHandwriting() {
        HandwritingSignatureActivity.open(mContext, "");
    }

    private void setDefaultSignature(SignatureBean bean) {
        // 已经是默认签名, 不做任何事情
        if (bean.isDefaultFlag()) {
            return;
        }
        showProgress(mContext);
        // The guard above means only a non-default signature reaches this request, so the flag
        // passed is always true. An unsuccessful reply only closes the dialog, with no message and
        // no reload.
        H5ApiClient.setDefaultSignAppearance(mContext, bean.getId(), !bean.isDefaultFlag(), new RequestH5CallBack<BaseBean<String>>() {
            @Override
            public void onError(int i, Call call, Exception e) {
                dismiss();
                ToastUtils.showShort(e.getMessage());
            }

            @Override
            public void onFail(int i, String message) {
                dismiss();
                ToastUtils.showShort(message);
            }

            @Override
            public void onSuccess(BaseBean<String> bean) {
                dismiss();
                if (bean.isSuccess()) {
                    loadSignatures();
                }
            }
        });
    }

    private void deleteSignature(SignatureBean bean) {
        // 默认签名，删除无反应
        if (bean.isDefaultFlag()) {
            return;
        }
        // The server is never asked to delete the default signature. To remove it, another
        // signature must first be made the default.
        showProgress(mContext);
        H5ApiClient.deleteSignAppearance(mContext, bean.getId(), new RequestH5CallBack<BaseBean<String>>() {
            @Override
            public void onError(int i, Call call, Exception e) {
                dismiss();
                ToastUtils.showShort(e.getMessage());
            }

            @Override
            public void onFail(int i, String message) {
                dismiss();
                ToastUtils.showShort(message);
            }

            @Override
            public void onSuccess(BaseBean<String> bean) {
                dismiss();
                if (bean.isSuccess()) {
                    loadSignatures();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSignatures();
    }

    /**
     * All three outcomes stop the pull-to-refresh spinner so it never stays spinning. Only a
     * successful reply changes the list, so after a failure the previous items stay on screen.
     */
    private void loadSignatures() {
        showProgress(mContext);
        H5ApiClient.getSignAppearance(mContext, new RequestH5CallBack<BaseBean<List<SignatureBean>>>() {
            @Override
            public void onError(int i, Call call, Exception e) {
                dismiss();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                ToastUtils.showShort(e.getMessage());
            }

            @Override
            public void onFail(int i, String message) {
                dismiss();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                ToastUtils.showShort(message);
            }

            @Override
            public void onSuccess(BaseBean<List<SignatureBean>> bean) {
                dismiss();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (bean.isSuccess()) {
                    adapter.setNewData(bean.getData());
                }
            }
        });
    }

}
