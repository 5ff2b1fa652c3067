/*
 * Checks and requests Android runtime permissions for a screen, grouped by feature. On Android 6.0
 * (M) and later, checkPermissions collects the permissions still to ask for and requests them
 * through the Activity or Fragment. It returns true only when none are left, and the answer then
 * comes back to that screen's permission callback under the given request code. Below M it falls
 * back to checkByUse. A separate helper counts, per permission name in SPUtils storage, how often
 * a check found it not granted, to decide when an explanation dialog is due.
 */
package cn.com.branerio.microSign.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.blankj.utilcode.util.SPUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 动态权限管理类
 */
public class PermissionUtils
{
	/**
	 * Request codes passed to checkPermissions and echoed back in the permission result callback;
	 * CAMERA_REQUESTCODE is also the only code checkByUse acts on.
	 */
	public static final int CAMERA_REQUESTCODE = 1;   //扫描权限申请code
	public static final int FILE_REQUESTCODE = 2;   //文件权限申请code
	public static final int WEBANK_REQUESTCODE = 3;   //人脸识别权限申请code
	public static final int HANDSIGN_REQUESTCODE = 4;   //手写签名权限申请code
	public static String[] locationPermissions = {//所需权限列表
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE};
	public static String[] filePermissions = {//所需权限列表
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};
	public static String[] cameraPermissions = {//所需权限列表
			Manifest.permission.CAMERA};
	public static String[] handsignPermissions = {//所需权限列表
			Manifest.permission.CAMERA,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};
	public static String[] webankPermissions = {//所需权限列表
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO};

	/**
	 * Pre-M fallback: only CAMERA_REQUESTCODE is checked, through
	 * PermissionCheckUtils.checkCameraPermission, and every other code returns true.
	 */
	private static boolean checkByUse(Context context, int requestCode) {
		boolean result = true;

		switch (requestCode) {
		    case CAMERA_REQUESTCODE: {
				if (!PermissionCheckUtils.checkCameraPermission(context)) {
					result = false;
				}
			    break;
		    }
		}

		return result;
	}

	//判断是否需要弹框提示来申请权限
	public static int checkShowApplyPermissionContentDialog(Activity context, String permission) {
		/*
		 * 以权限名为键统计未授权时调用的次数,
		 * 结合是否需要说明权限用途来决定是否返回2(弹框提示)
		 */
		int result = PackageManager.PERMISSION_GRANTED;

		int check = Build.VERSION.SDK_INT;

		if (check >= Build.VERSION_CODES.M) {

			// Read before this check's increment, so it is the number of earlier non-granted
			// checks for this permission.
			int deniedCount =
					SPUtils.getInstance().getInt(permission, 0);

			result = context.checkSelfPermission(permission);

			if (result != PackageManager.PERMISSION_GRANTED) {

				SPUtils.getInstance().put(permission, deniedCount + 1);


				boolean shouldShowRationale = context.shouldShowRequestPermissionRationale(permission);

				// Returns 2 on the first non-granted check when no rationale is due, or on the
				// second when one is. For example, the first check has count 0 and rationale
				// false, so it gives 2 and stores 1; after one refusal the count is 1 and
				// rationale true, so it gives 2 again; from the third check on, PERMISSION_DENIED
				// (-1) is returned. Below M the result stays PERMISSION_GRANTED.
				if ((deniedCount == 0 && !shouldShowRationale) ||
						(deniedCount == 1 && shouldShowRationale)) {
					result = 2;
				}
			}

		}

		return result;
	}

	private static boolean checkVersion() {
		boolean result = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			result = true;
		}

		return result;
	}

	/*fragment 检查并申请权限*/
	public static boolean checkPermissions(
			Fragment fragment,
			int requestCode,
			String... permissions) {


		boolean result = false;

		if (checkVersion()) {
			// An empty or fully granted permission array gives an empty list and a true result.
			List<String> needPermissions = findDeniedPermissions(fragment, permissions);

			if (needPermissions != null && needPermissions.size() > 0) {
				// The request is asynchronous, so false means the outcome will arrive in the
				// Fragment's onRequestPermissionsResult, not that access was refused.
				fragment.requestPermissions(
						needPermissions.toArray(new String[needPermissions.size()]),
						requestCode);

				result = false;
			} else {
				result = true;
			}

		} else {
			result = checkByUse(fragment.getContext(), requestCode);
		}


		return result;
	}


	/*activity 检查并申请权限*/
	public static boolean checkPermissions(
			Activity context,
			int requestCode,
			String... permissions) {


		boolean result = false;

		if (checkVersion()) {
			List<String> needPermissions = findDeniedPermissions(context, permissions);

			if (needPermissions != null && needPermissions.size() > 0) {
				// Same flow as the Fragment overload, but the outcome goes to the Activity's
				// callback.
				ActivityCompat
						.requestPermissions(context,
								needPermissions.toArray(new String[needPermissions.size()]),
								requestCode);

				result = false;
			} else {
				result = true;
			}

		} else {
			result = checkByUse(context, requestCode);
		}


		return result;
	}

	/*获取尚未授权的权限列表*/
	private static List<String> findDeniedPermissions(Activity aty, String[] permissions) {
		List<String> needRequestPermissonList = new LinkedList<>();

		// A permission is also listed when it is granted but a rationale is still reported for it,
		// so it is requested again.
		for (String perm : permissions) {
			// 判断申请的权限是否已经被授予
			if (ContextCompat.checkSelfPermission(aty, perm) !=
					PackageManager.PERMISSION_GRANTED
					|| ActivityCompat.shouldShowRequestPermissionRationale(aty, perm)) {
				needRequestPermissonList.add(perm);

				ActivityCompat.shouldShowRequestPermissionRationale(aty, perm);
			}
		}

		return needRequestPermissonList;
	}

	/*获取尚未授权的权限列表*/
	private static List<String> findDeniedPermissions(Fragment fragment, String[] permissions) {
		List<String> needRequestPermissonList = new LinkedList<>();

		for (String perm : permissions) {
			// 判断申请的权限是否已经被授予
			if (ContextCompat.checkSelfPermission(fragment.getContext(), perm) !=
					PackageManager.PERMISSION_GRANTED
					|| fragment.shouldShowRequestPermissionRationale(perm)) {
				needRequestPermissonList.add(perm);

				fragment.shouldShowRequestPermissionRationale(perm);
			}
		}

		return needRequestPermissonList;
	}




}
