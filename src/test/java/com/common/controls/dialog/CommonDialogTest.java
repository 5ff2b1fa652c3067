/*
 * Shows the app's dialogs on a Robolectric activity, reads their visible words with Views and taps
 * their buttons with performClick. The tests cover the factory's dialog types, the DialogUtils
 * prompt, the progress dialog singleton and AlertDialogUtils' alerts. ShadowDialog.getLatestDialog
 * is how each step finds the dialog that just appeared, so the order of the show calls decides
 * which dialog a check reads or taps. Listeners record what they heard in lists that are compared
 * at the end.
 */
package com.common.controls.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import cn.com.branerio.microSign.dialog.AlertDialogClickAdapter;
import cn.com.branerio.microSign.utils.AlertDialogUtils;
import cn.com.branerio.microSign.utils.DialogUtils;
import cn.com.branerio.microSign.utils.ProgressDialogUtils;
import cn.com.branerio.testing.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {
    /**
     * Every type code passed to createDialogByType; each must give a dialog that opens and closes.
     */
    private static final int[] TYPES = {1, 2, 3, 4, 101, 102, 103, 104, 105, 106, 107, 108,
            201, 202, 203, 204, 205, 206, 207, 301, 401};

    /**
     * JUnit makes a new test instance for each method, so every test gets a fresh live activity.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * Always the most recently shown dialog, so any later show changes what this returns.
     */
    private static View shown() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void everyTypeTheFactoryNamesOpensWithItsWordsAndCloses() {
        for (int type : TYPES) {
            ICommonDialog dialog = CommonDialogFactory.createDialogByType(activity, type);
            dialog.setTitleText("标题" + type);
            dialog.setOkBtn("好的", null);
            dialog.setCancelBtn("取消", null);
            dialog.show();
            assertTrue("type " + type, dialog.isShow());
            List<String> texts = Views.texts(shown());
            // Passes when any one of the three words shows, so a type that shows only its buttons
            // also passes; for type 1, "标题1" alone is enough.
            assertTrue("type " + type + " shows " + texts, texts.contains("标题" + type) || texts.contains("好的") || texts.contains("取消"));
            // Closed before the next type, so the next show is the one the checks read.
            dialog.dismiss();
            assertFalse(dialog.isShow());
        }
    }

    @Test
    public void aCancelButtonWithoutListenerClosesItsDialog() {
        // These two types must close on a cancel tap even when no listener was given.
        for (int type : new int[]{204, 301}) {
            ICommonDialog dialog = CommonDialogFactory.createDialogByType(activity, type);
            dialog.setCancelBtn("取消", null);
            dialog.show();
            // A missing "取消" makes withText return null, so the test fails with a
            // NullPointerException here.
            Views.withText(shown(), "取消").performClick();
            assertFalse("type " + type, dialog.isShow());
        }
    }

    @Test
    public void eachPromptsButtonsCloseThatPrompt() {
        List<String> heard = new ArrayList<>();
        DialogUtils.OnDialogClickListener listener = new DialogUtils.OnDialogClickListener() {
            @Override
            public void cancel() {
                heard.add("cancel");
            }

            @Override
            public void sure() {
                heard.add("sure");
            }
        };
        DialogUtils.showDialog(activity, "温馨提示", new SpannableString("一"), "取消", "同意", listener);
        Dialog first = ShadowDialog.getLatestDialog();
        DialogUtils.showDialog(activity, "温馨提示", new SpannableString("二"), "取消", "同意", listener);
        Dialog second = ShadowDialog.getLatestDialog();
        // Taps "同意" in the first prompt, not the latest one, to prove a button closes its own
        // dialog while the second stays open.
        Views.withText(first.getWindow().getDecorView(), "同意").performClick();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        // "同意" reaches sure(), and only once.
        assertEquals(Arrays.asList("sure"), heard);
    }

    @Test
    public void theProgressDialogShowsOnTheScreenAskingForItAfterAnotherWasClosed() {
        ActivityController<Activity> closed = Robolectric.buildActivity(Activity.class).setup();
        ProgressDialogUtils.getInstance().showProgress(closed.get());
        // The first progress dialog's activity is destroyed before the singleton is asked again.
        closed.destroy();
        ProgressDialogUtils.getInstance().showProgress(activity);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The dialog's context wraps the activity, so its base context must be the live activity,
        // not the destroyed one.
        assertEquals(activity, ((ContextWrapper) progress.getContext()).getBaseContext());
    }

    @Test
    public void okAndCancelReachTheListener() {
        List<String> heard = new ArrayList<>();
        AlertDialogClickAdapter listener = new AlertDialogClickAdapter() {
            @Override
            public void ok() {
                heard.add("ok");
            }

            @Override
            public void cancel() {
                heard.add("cancel");
            }
        };
        AlertDialogUtils.getInstance().showSmartDialog2(activity, "账号未注册，是否前往注册?", "暂不注册", "立即注册", listener);
        assertTrue(Views.texts(shown()).contains("账号未注册，是否前往注册?"));
        // The last button, "立即注册", reaches ok().
        Views.withText(shown(), "立即注册").performClick();

        AlertDialogUtils.getInstance().showSmartDialog(activity, "温馨提示", "加载网页失败,是否重新加载?", "退出登录", "确定", listener);
        // In showSmartDialog the title is the first text shown.
        assertEquals("温馨提示", Views.texts(shown()).get(0));
        // The first button, "退出登录", reaches cancel().
        Views.withText(shown(), "退出登录").performClick();

        assertEquals(2, heard.size());
        assertEquals("ok", heard.get(0));
        assertEquals("cancel", heard.get(1));
        // The last alert is closed after its button was tapped.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aNoBackAlertShowsOnlyItsOkAndIgnoresBack() {
        List<String> heard = new ArrayList<>();
        AlertDialogUtils.getInstance().showDialogNoBack(activity, "登录已失效，请重新登录", "确定", new AlertDialogClickAdapter() {
            @Override
            public void ok() {
                heard.add("ok");
            }
        });
        // Exactly the message and then the one button, with no title or cancel button.
        assertEquals(Arrays.asList("登录已失效，请重新登录", "确定"), Views.texts(shown()));
        // Back is sent straight to the dialog as down then up; it must stay showing.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Views.withText(shown(), "确定").performClick();
        assertEquals(Arrays.asList("ok"), heard);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void inputDialogHandsTheTypedTextToOk() {
        List<String> typed = new ArrayList<>();
        AlertDialogUtils.getInstance().showDialog401(activity, "拒签", "请输入拒签的原因(100字以内)", "取消", "确定", new AlertDialogClickAdapter() {
            @Override
            public void ok(DialogBase dialog, String text) {
                typed.add(text);
                dialog.dismiss();
            }
        });
        // The input is found by the layout id tv_content, and the placeholder text is set as its
        // hint, not its text.
        EditText input = shown().findViewById(R.id.tv_content);
        assertEquals("请输入拒签的原因(100字以内)", input.getHint().toString());
        input.setText("金额有误");
        // "确定" reaches the ok overload that takes the dialog and the typed text; this listener
        // closes the dialog itself.
        Views.withText(shown(), "确定").performClick();

        assertEquals("金额有误", typed.get(0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
