/*
 * Binds each SignatureBean to a row showing its Base64-decoded signature image and a default
 * marker visible only for the default signature. The default row's delete text uses a partly
 * transparent alpha of the same color, and other rows use the opaque one. Option and delete are
 * registered as child clicks for the host to handle.
 */
package cn.com.branerio.JustSign.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.branerio.JustSign.R;
import cn.com.branerio.JustSign.bean.SignatureBean;
import cn.com.branerio.microSign.utils.BitmapUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SignatureAdapter extends BaseQuickAdapter<SignatureBean, BaseViewHolder> {

    public SignatureAdapter() {
        super(R.layout.item_signature_list);
    }

    @Override
    protected void convert(BaseViewHolder holder, SignatureBean item) {
        TextView tvOption = holder.getView(R.id.tv_option);
        TextView tvDelete = holder.getView(R.id.tv_delete);
        ImageView ivDefault = holder.getView(R.id.iv_default);
        if (item.isDefaultFlag()) {
            ivDefault.setVisibility(View.VISIBLE);
            tvOption.setText("设置默认");
            tvDelete.setTextColor(Color.parseColor("#4D1D1D26"));
        } else {
            ivDefault.setVisibility(View.GONE);
            tvOption.setText("设置默认");
            tvDelete.setTextColor(Color.parseColor("#FF1D1D26"));
        }
        ImageView imageView = holder.getView(R.id.iv_signature);
        // The bitmap is decoded from Base64 again on every bind, including each time a recycled
        // row is reused.
        imageView.setImageBitmap(BitmapUtils.base64ToBitmap(item.getSignAppearanceBase64()));
        holder.addOnClickListener(R.id.tv_option,R.id.tv_delete);
    }
}
