/*
 * Singleton loaded once from the sp_person preferences. Setters change only the memory copy until
 * saveLocation writes all six fields back. clean wipes the preferences through PreferencesUtil and
 * drops the instance, so the next getInstance reloads them empty.
 */
package cn.com.branerio.microSign.model;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.branerio.microSign.utils.PreferencesUtil;

/**
 * The signed-in business user as the SDK keeps it, loaded from and saved to the "sp_person"
 * preferences that PreferencesUtil.clearCloudBizInfo clears.
 */
public class CloudBizInfo {
    private static final String PREFERENCES = "sp_person";
    private static CloudBizInfo instance;

    private String relBizNo = "";
    private String uuid = "";
    private String phoneNo = "";
    private long id;
    private String name = "";
    private String jpushUuid = "";

    /**
     * The context is read only on the first call. Later calls return the cached object, including
     * changes not yet saved.
     */
    public static synchronized CloudBizInfo getInstance(Context context) {
        if (instance == null) {
            SharedPreferences sp = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            CloudBizInfo info = new CloudBizInfo();
            info.relBizNo = sp.getString("relBizNo", "");
            info.uuid = sp.getString("uuid", "");
            info.phoneNo = sp.getString("phoneNo", "");
            // Missing keys give empty strings and an id of 0.
            info.id = sp.getLong("id", 0);
            info.name = sp.getString("name", "");
            info.jpushUuid = sp.getString("jpushUuid", "");
            instance = info;
        }
        return instance;
    }

    public static synchronized void clean(Context context) {
        PreferencesUtil.clearCloudBizInfo(context);
        instance = null;
    }

    /**
     * commit writes synchronously and rewrites every field, so unsaved changes from earlier
     * setters are saved too.
     */
    public void saveLocation(Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("relBizNo", relBizNo)
                .putString("uuid", uuid)
                .putString("phoneNo", phoneNo)
                .putLong("id", id)
                .putString("name", name)
                .putString("jpushUuid", jpushUuid)
                .commit();
    }

    public String getRelBizNo() {
        return relBizNo;
    }

    public void setRelBizNo(String relBizNo) {
        this.relBizNo = relBizNo;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJpushUuid() {
        return jpushUuid;
    }

    public void setJpushUuid(String jpushUuid) {
        this.jpushUuid = jpushUuid;
    }
}
