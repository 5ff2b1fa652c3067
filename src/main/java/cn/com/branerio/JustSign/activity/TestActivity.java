/*
 * Lets a tester pick an H5 host and an auth endpoint from two radio groups, and on the button
 * press saves the pair as a JSON string under "env" in SPUtils' default store. Choosing r1 reveals
 * an address field whose trimmed text becomes an http host. Both selected ids start at 0, so with
 * nothing chosen each chain falls through to its final default.
 */
package cn.com.branerio.JustSign.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.com.branerio.JustSign.R;
import cn.com.branerio.microSign.base.BaseActivity;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;

public class TestActivity extends BaseActivity {
    private EditText localAddressEdit;
    private int selectedHostId;
    private int selectedAuthId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_env);
        localAddressEdit = findViewById(R.id.ed_local);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((RadioGroup) findViewById(R.id.rg1)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Records the checked id; the local address field is visible only while r1 is
                // selected.
                selectedHostId = i;
                localAddressEdit.setVisibility(i == R.id.r1 ? View.VISIBLE : View.GONE);
            }
        });
        ((RadioGroup) findViewById(R.id.rg2)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                selectedAuthId = i;
            }
        });
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                String h5Path = null;
                // r1 builds an http address from the typed text, r2 maps to one fixed host, and
                // any other id, including no choice, maps to the last host.
                if (selectedHostId == R.id.r1) {
                    h5Path = "http://" + localAddressEdit.getText().toString().trim();
                } else {
                    if (selectedHostId == R.id.r2) {
                        h5Path = "https://test.app.example";
                    } else {
                        h5Path = "https://test.app.example:18081";
                    }
                }
                String path = null;
                // The auth chain works the same way: r6 and r4 each pick a fixed endpoint, and
                // anything else takes the last one.
                if (selectedAuthId == R.id.r6) {
                    path = "https://dev.app.example/auth/system";
                } else {
                    if (selectedAuthId == R.id.r4) {
                        path = "https://test.app.example/prod-api/auth/system";
                    } else {
                        path = "https://test.app.example:18081/prod-api/auth/system";
                    }
                }
                // Keys "h5" and "s" hold the two chosen values in the saved JSON.
                jsonObject.put("h5", h5Path);
                jsonObject.put("s", path);
                // The button only writes the preference; this screen neither closes nor applies
                // the change itself.
                SPUtils.getInstance().put("env", jsonObject.toJSONString());
            }
        });
    }
}
