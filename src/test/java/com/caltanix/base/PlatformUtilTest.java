/*
 * Robolectric tests that drive PlatformUtil's static API the way the game would. They check the
 * Android state it changes (clipboard, vibrator, toasts, started activities, alarms) and the JSON
 * messages that reach the game. UnityPlayer records each UnitySendMessage in the static messages
 * list as "object.method: json"; setUp clears that list and resets the receiver name, so each test
 * reads only its own messages. Because fields and SDK state are static, tests that change SDK_INT
 * or the security manager put them back in finally blocks.
 */
package com.caltanix.base;

import static com.caltanix.base.PlatformUtil.*;
import static android.content.Context.*;
import static android.os.BatteryManager.*;
import static android.telephony.TelephonyManager.*;
import static com.unity3d.player.UnityPlayer.messages;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.net.wifi.*;
import android.os.*;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.caltanix.utils.MiitHelper;
import com.caltanix.wxapi.*;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unity3d.player.UnityPlayer;

import java.io.*;
import java.nio.*;
import java.nio.file.Files;
import java.util.zip.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlatformUtilTest {
    Activity act;

    @Before
    public void setUp() {
        // A fresh activity is made Unity's current activity before each test, and every helper
        // reads it through Unity.ins.
        act = UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        messages.clear();
        // Reset here because rewardVideoToNamedGameObject switches the receiver name and the field
        // is static.
        Unity.defaultGameObjectName = "PlatformUtil";
    }

    /**
     * Checks only the newest message, by substring, and shows the whole message when it fails;
     * with no messages at all, get(-1) throws instead.
     */
    void sent(String part) {
        String last = messages.get(messages.size() - 1);
        assertTrue(last, last.contains(part));
    }

    @Test
    public void clipboardAndVibrate() {
        // The clipboard starts empty, and reading it then gives an empty string rather than null.
        assertEquals("", pasteByClipboard());
        copy2Clipboard("hello");
        assertEquals("hello", pasteByClipboard());
        vibrate(300);
        assertEquals(300, shadowOf(Unity.ins.getVibrator()).getMilliseconds());
        cancelVibrate();
        assertTrue(shadowOf(Unity.ins.getVibrator()).isCancelled());
    }

    @Test
    public void manifestValues() {
        // Only the shape is checked: four digits, dash, two digits, dash, two digits, then T and
        // anything after.
        assertTrue(getBuildTime(), getBuildTime().matches("\\d{4}-\\d\\d-\\d\\dT.+"));
        assertEquals(100, getVersionCode());
        assertEquals("1.0.0", getVersionName());
    }

    @Test
    public void toastLinksAndApps() {
        toast("hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        jumpApp("https://example.com/a");
        assertEquals("https://example.com/a", shadowOf(act).getNextStartedActivity().getDataString());
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = alipay.activityInfo.name = "com.eg.android.AlipayGphone";
        // Alipay counts as installed when some activity resolves the alipays: scheme, so the test
        // registers one; the answer is the string "1".
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        assertEquals("1", isAlipayAppInstall(""));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // isAvilible checks by package name, so installing a bare PackageInfo is enough.
        shadowOf(act.getPackageManager()).installPackage(wechat);
        assertTrue(isAvilible("com.tencent.mm"));
    }

    @Test
    public void gameFields() {
        AppEntrance = "appMain";
        // An AppEntrance of appMain gives Main, and null gives Deploy.
        assertEquals("Main", getEntrance());
        AppEntrance = null;
        assertEquals("Deploy", getEntrance());
        // Fields set directly are read back as they are, and isEmulator true maps to 1.
        isEmulator = true;
        sysPropertyInfo = "ro.x=1";
        assertEquals(1, checkIsRunningInEmulator());
        assertEquals("ro.x=1", getSysPropertyInfo());
    }

    @Test
    public void restartSetsAlarmThenExits() {
        // restartApplication ends with System.exit, which blockExit turns into a
        // SecurityException, so the test JVM keeps running. The finally block removes the manager
        // so later tests are not affected.
        UnityHost.blockExit();
        try {
            restartApplication("");
            fail();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        // By the time it exits, it has already scheduled an alarm and finished the activity.
        assertNotNull(shadowOf((AlarmManager) act.getSystemService(ALARM_SERVICE)).getNextScheduledAlarm());
        assertTrue(act.isFinishing());
    }

    @Test
    public void battery() {
        shadowOf((BatteryManager) act.getSystemService(BATTERY_SERVICE)).setIntProperty(BATTERY_PROPERTY_CAPACITY, 57);
        assertEquals(57, getBattery());
        // Each row is status, plugged, expected result: charging on USB gives 1, full on AC gives
        // 2, and discharging unplugged gives 0.
        int[][] cases = {{BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_USB, 1}, {BATTERY_STATUS_FULL, BATTERY_PLUGGED_AC, 2},
                {BATTERY_STATUS_DISCHARGING, 0, 0}};
        for (int[] c : cases) {
            // Each new sticky broadcast replaces the previous one, so every row is read on its
            // own.
            act.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(EXTRA_STATUS, c[0]).putExtra(EXTRA_PLUGGED, c[1]));
            assertEquals(c[2], getBatteryCharge());
        }
    }

    @Test
    public void phone() {
        TelephonyManager tm = (TelephonyManager) act.getSystemService(TELEPHONY_SERVICE);
        // getSimInfo answers "0" for an absent SIM and "1" for a ready one.
        shadowOf(tm).setSimState(SIM_STATE_ABSENT);
        assertEquals("0", getSimInfo());
        shadowOf(tm).setSimState(SIM_STATE_READY);
        assertEquals("1", getSimInfo());
        ShadowBuild.setModel("Mi 10");
        assertEquals("Mi 10", getPhoneModel());
        shadowOf(tm).setImei("860001");
        assertEquals("860001", getImei());
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf((WifiManager) act.getApplicationContext().getSystemService(WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals("aa:bb:cc:dd:ee:ff", getLocalMac());
    }

    @Test
    public void deviceId() {
        Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        assertEquals("a1", getAndroidId());
        // At the default SDK level isLowVersion is false and getDeviceId gives the Android ID; an
        // OAID, once set, takes its place.
        assertEquals("a1", getDeviceId());
        MiitHelper.OAID_DEVICES_ID = "oaid";
        assertEquals("oaid", getDeviceId());
        MiitHelper.OAID_DEVICES_ID = null;
        TelephonyManager tm = (TelephonyManager) act.getSystemService(TELEPHONY_SERVICE);
        // SDK_INT is forced to 28 so that isLowVersion is true and the slot 0 device id is read
        // first; the finally block restores 35.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            assertTrue(isLowVersion());
            shadowOf(tm).setDeviceId(0, "slot0");
            assertEquals("slot0", getDeviceId());
            // An empty slot id falls back to the Android ID again.
            shadowOf(tm).setDeviceId(0, "");
            assertEquals("a1", getDeviceId());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void packageSha1AndInstall() {
        // The package's only signature becomes the two bytes 1, 2, and the expected string is the
        // colon-hex SHA-1 of those bytes.
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).signatures =
                new Signature[] {new Signature(new byte[] {1, 2})};
        assertEquals("0C:A6:23:E2:85:5F:2C:75:C8:42:AD:30:2F:E8:20:E4:1B:4D:19:7D", getPackageSha1());
        installPackage("/sdcard/game.apk");
        Intent started = shadowOf(act).getNextStartedActivity();
        // The authority is the package name plus .apk, and the path is the file's absolute path.
        assertEquals("content://com.caltanix.apk/sdcard/game.apk application/vnd.android.package-archive", started.getDataString() + " " + started.getType());
    }

    @Test
    public void channel() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
        }
        byte[] plain = zip.toByteArray();
        // In an end-of-central-directory record with no comment, the central directory offset sits
        // just before the 2-byte comment length, at length - 6.
        int centralDir = ByteBuffer.wrap(plain).order(ByteOrder.LITTLE_ENDIAN).getInt(plain.length - 6);
        byte[] value = "{\"channel\":\"huawei\"}".getBytes();
        // The inserted signing block is 44 bytes plus the value: size 8, pair length 8, id 4,
        // value, size 8, magic 16. Both size fields hold value + 36, and the pair length holds
        // value + 4. The end record's offset is then rewritten to centralDir + value.length + 44,
        // where the directory now starts.
        ByteBuffer apk = ByteBuffer.allocate(plain.length + value.length + 44).order(ByteOrder.LITTLE_ENDIAN);
        // signing block before the central directory: size, [length, id, value], size, magic
        apk.put(plain, 0, centralDir).putLong(value.length + 36).putLong(value.length + 4).putInt(0x71777777)
                .put(value).putLong(value.length + 36).put("APK Sig Block 42".getBytes())
                .put(plain, centralDir, plain.length - centralDir).putInt(apk.limit() - 6, centralDir + value.length + 44);
        File file = File.createTempFile("channel", ".apk");
        // Pointing sourceDir at the temp file makes the channel reader open it instead of the
        // installed APK.
        act.getApplicationInfo().sourceDir = Files.write(file.toPath(), apk.array()).toString();
        assertEquals("huawei", getChannel());
        Files.write(file.toPath(), plain);
        // With no signing block, getChannel falls back to guanfang.
        assertEquals("guanfang", getChannel());
    }

    @Test
    public void weChat() {
        // Shared pay JSON without its opening brace, so each call can put appid first or leave it
        // out.
        String pay = "\"partnerid\":\"1\",\"prepayid\":\"p\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":1,\"sign\":\"s\"}";
        wxLogin();
        wxAppPay("{\"appid\":\"wx1\"," + pay);
        jumpWeChatMiniProgram("gh_1", "pages/index");
        wechatPay("wx1", "{" + pay);
        wechatShare("{\"url\":\"https://example.com\",\"title\":\"t\"}", 1);
        // No WeChat is installed under Robolectric, so each of the five calls is answered at once
        // with ERR_UNSUPPORT, in call order.
        String[] actions = {"Login", "Pay", "MiniProgram", "Pay", "Share"};
        for (int i = 0; i < actions.length; i++) {
            assertTrue(messages.get(i), messages.get(i).contains(
                    "\"WeChat" + actions[i] + "Callback\",\"errCode\":-5,\"errStr\":\"WeChat is not installed\""));
        }
        // Invalid JSON gives ERR_COMM (-1) before anything reaches send.
        wxAppPay("not json");
        sent("\"WeChatPayCallback\",\"errCode\":-1,\"errStr\":\"bad pay param");
        SendAuth.Resp login = new SendAuth.Resp();
        login.code = "c0de";
        // onResp is called directly; the null errStr is dropped, so the message holds only errCode
        // and code.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(login);
        sent("{\"action\":\"WeChatLoginCallback\",\"errCode\":0,\"code\":\"c0de\"}");
        PayResp paid = new PayResp();
        paid.errCode = -2;
        // WXPayEntryActivity inherits the handling; a PayResp maps to the pay action, and its
        // missing errStr and code are dropped too.
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(paid);
        sent("{\"action\":\"WeChatPayCallback\",\"errCode\":-2}");
    }

    @Test
    public void aliAppPay() throws Exception {
        PlatformUtil.aliAppPay("app_id=1&biz_content=%7B%7D&sign=x");
        // The answer comes from the payment's worker thread, so the test polls for up to five
        // seconds (50 × 100 ms).
        for (int i = 0; i < 50 && messages.isEmpty(); i++) {
            Thread.sleep(100); // no clock advance, or the SDK calls its servers
        }
        sent("{\"action\":\"AliPayCallback\",\"resultStatus\":\"5000\",\"result\":\"\",\"memo\":\"重复请求\"}");
    }

    @Test
    public void oneKeyLogin() {
        // getLoginToken fails at once here, and the game gets token 0 with the failure message.
        initOneKeyLogin();
        getLoginToken();
        sent("{\"action\":\"UmengTokenCallback\",\"token\":\"0\",\"msg\":\"carrier sign-in is not available here\"}");
        // A success answer whose code is not 600000 sends nothing; only 600000 with a token
        // reaches the game.
        mTokenResultListener.onTokenSuccess("{\"code\":\"600001\"}");
        assertEquals(1, messages.size());
        mTokenResultListener.onTokenSuccess("{\"code\":\"600000\",\"token\":\"tk\"}");
        sent("{\"action\":\"UmengTokenCallback\",\"token\":\"tk\"}");
    }

    @Test
    public void rewardVideoToNamedGameObject() {
        // Messages are recorded as "object.method: json", so the prefix shows they went to
        // AdManager.
        setDefaultCallUnityObjectName("AdManager");
        rewardVideoPlay("slot1", "e1");
        assertTrue(messages.get(0).startsWith("AdManager.OnPlatformCall: {\"action\":\"RewardVideoCallback\""));
        sent("\"adSlotId\":\"slot1\",\"extParam\":\"e1\"");
        // The RewardVideoAd shown here answers every show with an error event, which still carries
        // the slot id and extParam.
        rewardVideoPlayV2("slot2", "e2", "user", "cp");
        sent("\"adSlotId\":\"slot2\",\"extParam\":\"e2\"");
    }
}
