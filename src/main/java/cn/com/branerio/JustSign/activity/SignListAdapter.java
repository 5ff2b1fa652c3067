/*
 * Binds each PageResult.Record to a row of item_sign_list. Text fields come straight from the
 * record's getters, the details list is flattened into one comma-separated line, and the refuse
 * action is shown only for a record with count 0 and status 1. Taps on share, refuse and sign are
 * registered as child clicks for the host to handle.
 */
package cn.com.branerio.JustSign.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.com.branerio.JustSign.R;
import cn.com.branerio.JustSign.result.PageResult;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SignListAdapter extends BaseQuickAdapter<PageResult.Record, BaseViewHolder> {


    public SignListAdapter() {
        super(R.layout.item_sign_list);
    }

    @Override
    protected void convert(BaseViewHolder holder, PageResult.Record item) {
        // Registering these ids routes taps on them to the adapter's item-child-click listener
        // instead of the row click.
        holder.addOnClickListener(R.id.tv_share,R.id.tv_refuse,R.id.tv_sign);
        holder.setText(R.id.tv_name, item.getCode());
        holder.setText(R.id.tv_end_time, item.getSignUrl());
        TextView startTimeHeadTv = holder.getView(R.id.tv_start_time);
        TextView startTimeEndTv = holder.getView(R.id.tv_start_name);
        startTimeHeadTv.setText(item.getType());
        startTimeEndTv.setText(item.getTime());
        // A detail with a label becomes "label(value)". Without a label it becomes its value, or
        // its unit when the value is empty. Entries are joined by commas, with none after the
        // last. For example, a labelled "A"/"1" followed by an unlabelled empty value with unit
        // "kg" gives "A(1),kg".
        StringBuilder sbr = new StringBuilder();
        for (int i = 0; i < item.getDetails().size(); i++) {
            PageResult.Record.Detail detail = (PageResult.Record.Detail) item.getDetails().get(i);
            if (TextUtils.isEmpty(detail.getLabel())) {
                sbr.append(TextUtils.isEmpty(detail.getValue()) ? detail.getUnit() : detail.getValue());
            } else {
                sbr.append(detail.getLabel());
                sbr.append("(");
                sbr.append(detail.getValue());
                sbr.append(")");
            }
            if (i != (item.getDetails().size() - 1)) {
                sbr.append(",");
            }
        }
        holder.setText(R.id.tv_sign_name,sbr.toString());
        TextView textView = holder.getView(R.id.tv_refuse);
        Log.i("TAG", JSON.toJSONString(item));
        if(item.getCount()==0&&item.getStatus()==1){
            textView.setVisibility(View.VISIBLE);
        }
        else {
            textView.setVisibility(View.GONE);
        }
    }

}
