/*
 * Persists app settings in Android SharedPreferences in two ways. Static helpers each open a named
 * preferences file on every call (URL, uuid, PIN, biometric flag, date, app id and secret, and a
 * common file for caller-chosen keys). They write with a synchronous commit and read with a
 * default of an empty string or false. The singleton instance works on the default preferences
 * file instead: saveParam picks a typed setter from the value's class and stores any other
 * Serializable as Base64 text, while getParam picks the getter from the default value's class.
 */
package cn.com.branerio.microSign.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PreferencesUtil {
	
	/**
	 * These *_PREFERCENCES/PREFERENCES constants are file names passed to getSharedPreferences;
	 * the key inside each file is fixed by the matching method, e.g. "url" in sp_url.
	 */
	public static final String COMMON_PREFERENCES="sp_common";

    public static PreferencesUtil preferencesUtil;

	//存放链接地址
	public static final String URL_PREFERCENCES="sp_url";

	//存放uuid
	public static final String UUID_PREFERCENCES="sp_uuid";

	public static final String TOKEN_UUID_PREFERENCES="sp_tokenUuid";

	//PIN码
	public static final String PIN_PREFERCENCES="sp_pin";

	//生物信息
	public static final String SELECTED_PREFERCENCES="sp_selected";
	
	//时间
	public static final String TIME_PREFERCENCES="sp_time";

	//存放项目appid和appsecret
	public static final String APPIDSECTET_PREFERCENCES="sp_appid_secret";

	/**
	 * 判断sp中是否支持人脸识别
	 */
	public static final String KEY_IS_SUPPORT_FACE_SWIPING = "key_is_support_face_swiping";

	/**
	 * 通道名称
	 */
	public static final String KEY_CHANNEL_NAME = "key_channelName";

	/**
	 * H5地址
	 */
	public static final String KEY_H5_URL = "key_h5_url";

	/**
	 * 人脸扫描是否成功
	 */
	public static final String KEY_IS_FACE_SWIPING_SUCCEED = "key_is_face_swiping_succeed";

	/**
	 * 人像比对是否成功
	 */
	public static final String KEY_IS_FACE_COMPARE_SUCCEED = "key_is_face_compare_succeed";

	/**
	 * Default preferences file, set by init; the only way to get an instance is getInstance, which
	 * calls init before returning it.
	 */
	private SharedPreferences preferences = null;
	/**
	 * Created on first write and reused by remove and saveParam, which are both synchronized on
	 * the instance so their edits don't interleave.
	 */
	private SharedPreferences.Editor editor = null;

	public static String getUrl(Context context) {
		String url="";
		SharedPreferences sharedPreferences = context.getSharedPreferences(URL_PREFERCENCES,
				Context.MODE_PRIVATE);
		url=sharedPreferences.getString("url", "");
		return url;
	}

	public static void saveFacePin(Context context,String pin){
		SharedPreferences sharedPreferences = context.getSharedPreferences(PIN_PREFERCENCES, Context.MODE_PRIVATE);
		sharedPreferences.edit().putString("face_pin", pin).commit();
	}

	public static String getFacePin(Context context){
		SharedPreferences sharedPreferences=context.getSharedPreferences(PIN_PREFERCENCES,Context.MODE_PRIVATE);
		String face_pin = sharedPreferences.getString("face_pin","");
		// Falls back to the "pin" key in the same file when "face_pin" is missing or empty, e.g.
		// with only pin=1234 stored it returns 1234.
		return TextUtils.isEmpty(face_pin)?sharedPreferences.getString("pin",""):face_pin;
	}

	/**
	 * Wipes every key in the "sp_person" file, which no other method here reads or writes.
	 */
	public static void clearCloudBizInfo(Context context) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"sp_person",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear().commit();

	}
	
	
	public static void saveUrl(Context context,String url) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(URL_PREFERCENCES,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("url", url).commit();
	}
	
	public static String getUuid(Context context) {
		String uuid = "";
		SharedPreferences sharedPreferences = context.getSharedPreferences(UUID_PREFERCENCES,
				Context.MODE_PRIVATE);
		uuid = sharedPreferences.getString("uuid", "");
		return uuid;
	}
	
	public static void clearUuid(Context context) {
		
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				UUID_PREFERCENCES,
				Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear().commit();
		
	}
	
	public static void saveUuid(Context context,String uuid) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(UUID_PREFERCENCES,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("uuid", uuid).commit();
	}

	public static void saveSelected(Context context,boolean selected) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SELECTED_PREFERCENCES,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("selected", selected).commit();
	}
	
	public static boolean getSelected(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SELECTED_PREFERCENCES,
				Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("selected", false);
	}
	
	public static void clearSelectedData(Context context) {
		
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SELECTED_PREFERCENCES,
				Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear().commit();
		
	}
	
	public static void clearPinData(Context context) {
		
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PIN_PREFERCENCES,
				Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear().commit();
		
	}
	
	public static void saveTime(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(TIME_PREFERCENCES,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Stored as a yyyyMMdd string, so the value keeps only the day, formatted in the device's
		// default time zone.
		String time = styleBaseDateFormat(System.currentTimeMillis());
		editor.putString("time",time).commit();
	}
	
	public static String getTimeData(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(TIME_PREFERCENCES,
				Context.MODE_PRIVATE);
		return sharedPreferences.getString("time","");
	}
	
	public static void clearTimeData(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(TIME_PREFERCENCES,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear().commit();
	}

	/**
	 * 日期格式化
	 * @param time
	 * @return
	 */
	public static String styleBaseDateFormat(long time){
		Date date=new Date(time);
		// A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
		DateFormat dateFormat=new SimpleDateFormat("yyyyMMdd");
		return dateFormat.format(date);
	}
	
	private PreferencesUtil(){};
    private Object object ;
    /**
     * The first caller's Context builds the instance and later Contexts are ignored; init keeps
     * only its application context, so no Activity is held.
     */
    public static PreferencesUtil getInstance(Context context){
        if(preferencesUtil==null){
            synchronized(PreferencesUtil.class) {
                if (preferencesUtil == null) {
                    preferencesUtil = new PreferencesUtil();
                    preferencesUtil.init(context);
                }
            }
        }
        return  preferencesUtil;
    }
    public void init(Context context){
        preferences= PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public synchronized void remove(String key) {
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.remove(key);
        editor.commit();
    }

    public synchronized void saveParam(String key, Object object) {
    	if (editor == null) {  
            editor = preferences.edit();  
        }
    	// Dispatch is by simple class name, so only String, Integer, Boolean, Float and Long get
    	// typed setters; a Double or Short, for example, falls to the Serializable branch and is
    	// stored as Base64 text. A null object throws NullPointerException here.
    	String type = object.getClass().getSimpleName();
    	if("String".equals(type)){
    		editor.putString(key, (String)object);
    	}else if("Integer".equals(type)){
    		editor.putInt(key, (Integer)object);
    	}else if("Boolean".equals(type)){
    		editor.putBoolean(key, (Boolean)object);
    	}else if("Float".equals(type)){
    		editor.putFloat(key, (Float)object);
    	}else if("Long".equals(type)){
    		editor.putLong(key, (Long)object);
    	}else {

            if (object instanceof Serializable) {
                //序列化对象
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = null;
                try {
                    oos = new ObjectOutputStream(baos);
                    oos.writeObject(object);
                    // Serialized bytes are Base64-encoded so they fit in a string preference;
                    // getObject reverses both steps.
                    String objectVal = new String(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
                    editor.putString(key, objectVal);
                    Log.d(getClass().getSimpleName(), "save object success");
                } catch (IOException e) {
                    // On an IOException the key is left unchanged and the error is only logged.
                    e.printStackTrace();
                    Log.e(getClass().getSimpleName(), "save object error");
                }
            }else {
                // Thrown before commit, so the key keeps its earlier value.
                throw new IllegalArgumentException(object.getClass().getName()
                        + " 必须实现Serializable接口!");
            }
    	}
        editor.commit(); 
    }  
      
     /**
      * The default's class chooses the typed getter and the result comes back boxed, e.g.
      * getParam("count", 0) returns an Integer. A null or other default reads the key as a
      * serialized object, and on that path the default itself is never returned.
      */
     public Object getParam(String key, Object defaultObject){
        if(defaultObject == null){
            return getObject(key);
        }
        String type = defaultObject.getClass().getSimpleName();  
        if("String".equals(type)){
    		// Android's typed getters throw ClassCastException when the key was stored as another
    		// type, e.g. saved as Long but read with an Integer default.
    		return preferences.getString(key, (String)defaultObject);
    	}else if("Integer".equals(type)){
    		return preferences.getInt(key, (Integer)defaultObject);
    	}else if("Boolean".equals(type)){
    		return preferences.getBoolean(key, (Boolean)defaultObject);
    	}else if("Float".equals(type)){
    		return preferences.getFloat(key, (Float)defaultObject);
    	}else if("Long".equals(type)){
    		return preferences.getLong(key, (Long)defaultObject);
    	}else{
            return getObject(key);
        }
    } 
     
    /**
     * A missing key, or text that fails to decode or deserialize, is caught, logged and gives
     * null.
     */
    private Object getObject(String objectName) {
        String objectVal = preferences.getString(objectName, "");
        byte[] buffer = Base64.decode(objectVal.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bais);
            // The result is also kept in the object field, which each successful read overwrites.
            object = ois.readObject();
            Log.d(getClass().getSimpleName(), "Get object success");
            return object;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Get object is error");
        }
        return  null;
    }

	/**
	 * 保存appId和appSecret
	 *
	 * @param context
	 * @param
	 */
	public static void saveAppIdSecret(Context context, String appId, String appSecret) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(APPIDSECTET_PREFERCENCES,
                Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Both values go into one commit, so they are written together.
		editor.putString("appId", appId);
		editor.putString("appSecret", appSecret);
		editor.commit();
	}

	public static String[] getAppIdSecret(Context context) {

		// Index 0 holds appId and index 1 appSecret, each empty when unset.
		String[] result = new String[2];

		SharedPreferences sharedPreferences = context.getSharedPreferences(APPIDSECTET_PREFERCENCES, Context.MODE_PRIVATE);

		result[0] = sharedPreferences.getString("appId", "");
		result[1] = sharedPreferences.getString("appSecret", "");

		return result;
	}

	/**
	 * Boolean and string access in the COMMON_PREFERENCES file; the caller's key and default are
	 * passed straight through.
	 */
	public static void saveBooleanByKey(Context context, String key, boolean value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(COMMON_PREFERENCES,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value).commit();

	}
	public static boolean getBooleanByKey(Context context, String key, boolean defaultValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(COMMON_PREFERENCES,
				Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(key, defaultValue);
	}

	public static void saveStringByKey(Context context, String key, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(COMMON_PREFERENCES,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value).commit();
	}
	public static String getStringByKey(Context context, String key, String defaultValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(COMMON_PREFERENCES,
				Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, defaultValue);
	}
}
