package ixdevo.com.herolib;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.misaza.global.OrderInfo;
import com.misaza.global.SDKManager;
import com.misaza.market.MarketSDK;
import com.unity3d.player.UnityPlayer;
import com.yingxiong.common.ConfigSDK;
import com.yingxiong.recordsdk.RecordSDK;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HeroUnitySDK {

    private static String tag = HeroUnitySDK.class.getSimpleName();

    public static void loginWithUi() {

        SDKManager.startLogin(UnityPlayer.currentActivity, intent -> {

            JSONObject ret = new JSONObject();

            if (intent == null) {
                Log.e(tag, "===> 登录失败");

                ret.put("status", -2);

                UnityPlayer.UnitySendMessage("HeroSDKListener", "LoginWithUi", ret.toJSONString());
                return;
            }

            int status = intent.getIntExtra("state", -1);
            ret.put("status", status);
            String logData;
            //status
            //0:成功
            //-1:用户取消
            //-2:失败
            if (status == 0) {

                String token = intent.getStringExtra("token");
                String uid = intent.getStringExtra("uid");
                String pwdStatus = intent.getStringExtra("pwdStatus");
                ret.put("token", token);
                ret.put("uid", uid);
                ret.put("pwdStatus", pwdStatus);
                logData = String.format("[登录成功], uid:%s, pwdStatus:%s", uid, pwdStatus);
            } else if (status == -2) {
                String msg = intent.getStringExtra("msg");
                ret.put("msg", msg);
                logData = String.format("[登录失败], status:%s ,err:%s", status, msg);
            } else {
                logData = "用户取消登录";
            }

            UnityPlayer.UnitySendMessage("HeroSDKListener", "LoginWithUi", ret.toJSONString());
            Log.e(tag + "::loginWithUi", logData);
        });
    }


    /**
     * 无界面登录
     * 登录成功返回:token, pwdStatus, uid, userType
     *
     * @param loginType
     */
    public static void loginNoUi(int loginType) {
        SDKManager.startLogin(UnityPlayer.currentActivity, loginType, intent -> {
            JSONObject ret = new JSONObject();
            if (intent == null) {
                Log.e(tag, "===> 登录失败");

                ret.put("status", -2);

                UnityPlayer.UnitySendMessage("HeroSDKListener", "LoginNoUi", ret.toJSONString());
                return;
            }

            int status = intent.getIntExtra("state", -1);
            ret.put("status", status);

            String logData;

            if (status == 0) {

                //登录成功
                int userType = intent.getIntExtra("userType", 0);

                String token = intent.getStringExtra("token");
                String uid = intent.getStringExtra("uid");
                String pwdStatus = intent.getStringExtra("pwdStatus");

                ret.put("token", token);
                ret.put("uid", uid);
                ret.put("pwdStatus", pwdStatus);
                ret.put("userType", userType);
                logData = String.format("[登录成功], uid:%s ，userType:%s,pwdStatus:%s", uid, userType, pwdStatus);

            } else if (status == -1) {
                logData = "===> 取消登录";
            } else {
                String msg = intent.getStringExtra("msg");
                ret.put("msg", msg);
                logData = String.format("[登录失败], status:%s ,err:%s", status, msg);
            }

            Log.e(tag + "::loginNoUi", logData);

            UnityPlayer.UnitySendMessage("HeroSDKListener", "LoginNoUi", ret.toJSONString());
        });
    }


    /**
     * 设置账号密码
     *
     * @param pwd
     */

    public static void setAccountPassword(String pwd) {
        SDKManager.setAccountPassword(UnityPlayer.currentActivity, pwd, intent -> {
            JSONObject ret = new JSONObject();
            //status
            //0:设置成功
            //-1:密码已经设置过，无需再次设置
            //-2:设置密码失败
            String logData;
            int status = intent.getIntExtra("state", -2);
            ret.put("status", status);
            if (status == 0) {
                logData = "===> 设置密码成功";
            } else if (status == -1) {
                logData = "===> 密码已经设置过，无需再次设置";
            } else {
                logData = intent.getStringExtra("msg");
                ret.put("msg", logData);

            }
            UnityPlayer.UnitySendMessage("HeroSDKListener", "SetAccountPassword", ret.toJSONString());
            Log.e(tag + "::setAccountPassword", logData);
        });
    }

    /**
     * 根据UID 进行 账号密码登陆
     *
     * @param pwd
     */


    public static void startLoginWithUid(String pwd) {
        SDKManager.startLoginWithSuid(UnityPlayer.currentActivity, pwd, intent -> {

            JSONObject ret = new JSONObject();
            String logData;

            if (intent == null) {

                Log.e(tag, "===> 登录失败");

                ret.put("status", -2);

                UnityPlayer.UnitySendMessage("HeroSDKListener", "StartLoginWithUid", ret.toJSONString());
                return;
            }

            int status = intent.getIntExtra("state", -1);

            ret.put("status", status);

            if (status == 0) {

                String token = intent.getStringExtra("token");
                String uid = intent.getStringExtra("uid");
                int pwdStatus = intent.getIntExtra("pwdStatus", 1);

                ret.put("token", token);
                ret.put("uid", uid);
                ret.put("pwdStatus", pwdStatus);

                logData = String.format("[账号密码登录成功], uid:%s, pwdStatus:%s", uid, pwdStatus);

            } else {
                String msg = intent.getStringExtra("msg");
                ret.put("msg", msg);
                logData = "[账号密码登录失败]，code:" + status + "，msg:" + msg;
            }

            UnityPlayer.UnitySendMessage("HeroSDKListener", "StartLoginWithUid", ret.toJSONString());

            Log.e(tag + "::startLoginWithUid", logData);

        });
    }


    /**
     * 切换账号
     *
     * @param type
     */
    public static void switchAccount(int type) {
        SDKManager.switchAccount(UnityPlayer.currentActivity, type, intent -> {

            JSONObject ret = new JSONObject();
            String logData;
            if (intent == null) {
                ret.put("status", -2);
                UnityPlayer.UnitySendMessage("HeroSDKListener", "SwitchAccount", ret.toJSONString());
                Log.e(tag + "::switchAccount", "===> 切换账号失败");
                return;
            }

            int status = intent.getIntExtra("state", -1);
            ret.put("status", status);

            if (status == 0) {
                int userType = intent.getIntExtra("userType", 0);
                String token = intent.getStringExtra("token");
                String uid = intent.getStringExtra("uid");
                String pwdStatus = intent.getStringExtra("pwdStatus");

                ret.put("token", token);
                ret.put("uid", uid);
                ret.put("pwdStatus", pwdStatus);
                ret.put("userType", userType);

                logData = String.format("[切换账号], uid:%s ，userType:%s,pwdStatus:%s", uid, userType, pwdStatus);

            } else if (status == 2) {
                logData = "===> 账号未注册!";

            } else if (status == -1) {
                logData = "===> 取消切换账号";

            } else {
                String msg = intent.getStringExtra("msg");
                ret.put("msg", msg);

                logData = "[切换账号失败]，code:" + status + "，msg:" + msg;

            }

            UnityPlayer.UnitySendMessage("HeroSDKListener", "SwitchAccount", ret.toJSONString());

            Log.e(tag + "::switchAccount", logData);
        });
    }


    /**
     * 注册账号
     */
    public static void registerAccount() {
        SDKManager.registerAccount(UnityPlayer.currentActivity, intent -> {

            JSONObject ret = new JSONObject();
            String logData;
            if (intent == null) {

                ret.put("status", -2);

                UnityPlayer.UnitySendMessage("HeroSDKListener", "RegisterAccount", ret.toJSONString());

                Log.e(tag + "::registerAccount", "===> 注册失败");

                return;
            }

            int status = intent.getIntExtra("state", -1);

            ret.put("status", status);


            if (status == 0) {
                //注册成功

                int userType = intent.getIntExtra("userType", 0);
                String token = intent.getStringExtra("token");
                String uid = intent.getStringExtra("uid");
                String pwdStatus = intent.getStringExtra("pwdStatus");

                ret.put("token", token);
                ret.put("uid", uid);
                ret.put("pwdStatus", pwdStatus);
                ret.put("userType", userType);

                logData = String.format("[注册账号], uid:%s ，userType:%s,pwdStatus:%s", uid, userType, pwdStatus);

            } else if (status == -1) {

                logData = "===> 取消注册";

            } else {

                String msg = intent.getStringExtra("msg");

                ret.put("msg", msg);

                logData = "[注册账号失败]，code:" + status + "，msg:" + msg;

            }

            UnityPlayer.UnitySendMessage("HeroSDKListener", "RegisterAccount", ret.toJSONString());

            Log.e(tag + "::registerAccount", logData);

        });
    }


    public static void startPay(String orderJson) {
        try {
            OrderInfo order = JSON.parseObject(orderJson, OrderInfo.class);
            SDKManager.startPay(UnityPlayer.currentActivity, order, intent -> {
                //status
                //0:支付成功
                //1:订单受理
                //-2:支付失败
                //其他:取消支付

                JSONObject ret = new JSONObject();
                int status = intent.getIntExtra("state", -1);
                ret.put("status", status);
                String logData;
                if (status == 0) {
                    logData = intent.getStringExtra("order");
                    ret.put("order", logData);
                    logData = "[支付成功], 订单:" + logData;
                } else if (status == 1) {
                    logData = intent.getStringExtra("order");
                    logData = "[订单受理], 订单:" + logData;
                } else if (status == -2) {
                    logData = intent.getStringExtra("msg");
                    ret.put("msg", logData);
                    logData = "[支付失败], msg:" + logData;
                } else {
                    logData = "[支付取消]";
                }
                UnityPlayer.UnitySendMessage("HeroSDKListener", "StartPay", ret.toJSONString());

                Log.e(tag + "::startPay", logData);
            });
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject ret = new JSONObject();
            ret.put("status", -2);
            ret.put("msg", e.getMessage());
            UnityPlayer.UnitySendMessage("HeroSDKListener", "StartPay", ret.toJSONString());
        }
    }

    public static void startBind() {
        SDKManager.startBind(UnityPlayer.currentActivity);
        Log.e(tag + "::startBind", "===========> startBind ");
    }

    public static void getBindState() {
        SDKManager.getBindState(UnityPlayer.currentActivity, intent -> {
            JSONObject ret = new JSONObject();
            //status
            //0:获取成功
            //其他:获取失败
            String logData;
            int status = intent.getIntExtra("state", -2);
            ret.put("status", status);
            if (status == 0) {
                String bindState = intent.getStringExtra("bindState");
                ret.put("bindState", bindState);
                logData = "[获取成功], bindState:" + bindState;
            } else {
                String msg = intent.getStringExtra("msg");
                ret.put("msg", msg);
                logData = "status:" + status + " ，msg:" + msg;
            }
            UnityPlayer.UnitySendMessage("HeroSDKListener", "GetBindState", ret.toJSONString());
            Log.e(tag + "::startBind", logData);
        });
    }

    public static void startBindNoUi(int type) {
        SDKManager.startBind(UnityPlayer.currentActivity, type, intent -> {
            JSONObject ret = new JSONObject();
            String logData;
            if (intent == null) {
                ret.put("status", -2);
                UnityPlayer.UnitySendMessage("HeroSDKListener", "StartBindNoUi", ret.toJSONString());
                Log.e(tag, "===> 绑定失败 ");
                return;
            }

            int status = intent.getIntExtra("state", -1);
            ret.put("status", status);
            if (status == 0) {
                int userType = intent.getIntExtra("userType", 0);
                ret.put("userType", userType);
                logData = "[绑定成功]，userType:" + userType;


            } else if (status == -1) {
                logData = "===> 用户取消绑定 ";

            } else {
                String msg = intent.getStringExtra("msg");

                ret.put("msg", msg);

                logData = "[绑定失败]，code:" + status + " ，msg:" + msg;

            }
            UnityPlayer.UnitySendMessage("HeroSDKListener", "StartBindNoUi", ret.toJSONString());
            Log.e(tag + "::startBindNoUi", logData);
        });
    }


    public static void loginOut() {
        SDKManager.loginOut(UnityPlayer.currentActivity);
        Log.e(tag + "::startBind", "===========> startBind ");
    }

    public static void openFBShareLink(String param) {
        //contentUrl contentTitle imageUrl contentDescription
        JSONObject jsonObject = JSON.parseObject(param);
        String contentUrl = jsonObject.getString("contentUrl");
        String contentTitle = jsonObject.getString("contentTitle");
        String imageUrl = jsonObject.getString("imageUrl");
        String contentDescription = jsonObject.getString("contentDescription");
        SDKManager.openFBShareLink(UnityPlayer.currentActivity, contentUrl, contentTitle, contentDescription, imageUrl, result -> {
            Log.e(tag + "::openFBShareLink", "链接分享结果：" + result);
            JSONObject info = new JSONObject();
            if (result) {

                info.put("status", 0);

            } else {

                info.put("status", -2);

            }

            UnityPlayer.UnitySendMessage("HeroSDKListener", "OpenFBShareLink", info.toJSONString());
        });
    }

    public static void openFBSharePhoto(String photoPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath, null);
        SDKManager.openFBSharePhoto(UnityPlayer.currentActivity, bitmap, result -> {
            Log.e(tag + "::openFBSharePhoto", "图片分享结果：" + result);
            JSONObject info = new JSONObject();
            if (result) {

                info.put("status", 0);

            } else {

                info.put("status", -2);

            }
            UnityPlayer.UnitySendMessage("HeroSDKListener", "OpenFBSharePhoto", info.toJSONString());
        });
    }

    public static void openFBShareVideo(String videoPath) {
        SDKManager.openFBShareVideo(UnityPlayer.currentActivity, Uri.fromFile(new File(videoPath)), result -> {
            Log.e(tag + "::openFBShareVideo", "视频分享结果：" + result);
            JSONObject info = new JSONObject();
            if (result) {

                info.put("status", 0);

            } else {
                info.put("status", -2);
            }
            UnityPlayer.UnitySendMessage("HeroSDKListener", "OpenFBShareVideo", info.toJSONString());
        });
    }


    // 数据格式: key\u0001value\u0001...，末尾一个字符被忽略
    public static Map<String, Object> getDataMap(String pData) {

        Map<String, Object> tmp = new HashMap<>(16);

        if (pData != null && pData.length() > 0) {

            int len = pData.length();

            String pattern = String.valueOf((char) 0x01);

            String[] keys = pData.substring(0, len - 1).split(pattern, -1);

            for (int i = 0; i < keys.length / 2; i++) {
                tmp.put(keys[2 * i], keys[2 * i + 1]);
            }
        }

        return tmp;
    }

    public static String getDeviceId() {
        return ConfigSDK.instance().getDeviceId();
    }


    public static void recordActionBDC(String data) {
        try {
            Log.e(tag + "::RecordActionBDC", "Sync Data::" + data);
            RecordSDK.getInstance().toRecordActionByJson(data);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, "recordActionBDC Exception +++:" + e.getMessage());
        }
    }


    public static int getNotchHeight() {
        int notchHeight = 0;
        if (Build.VERSION.SDK_INT > 26) {// API 27 以上
            int resourceId = UnityPlayer.currentActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = 0;
            if (resourceId > 0) {
                statusBarHeight = UnityPlayer.currentActivity.getResources().getDimensionPixelSize(resourceId);
            }
            // 24dp 换算成像素，作为默认状态栏高度
            int defaultHeight = Math.round(Resources.getSystem().getDisplayMetrics().densityDpi / 160F * 24);
            if (statusBarHeight > defaultHeight) {
                notchHeight = statusBarHeight;
            }
        }

        return notchHeight;
    }

    @RequiresApi(api = Build.VERSION_CODES.DONUT)
    public static int getSystemDisplayDensityDpi() {

        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    public static int getStatusBarHeight() {
        int result = 0;
        try {

            Resources resources = UnityPlayer.currentActivity.getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                    "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);

            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        return result;
    }


    public static void trackEvent(String pEventName, String pValues) {

        try {

            Log.e(tag + "::AppsFlyer", String.format("eventType:%s,Data::%s", pEventName, pValues));

            Map<String, Object> values = getDataMap(pValues);

            Bundle bundle = new Bundle();

            for (Map.Entry<String, Object> entry : values.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue().toString());
            }

            MarketSDK.sendAppsflyerEvent(pEventName, bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public static void facebookEvent(String pEventName) {
        try {
            Log.e(tag + "::facebookEvent", String.format("eventType:%s", pEventName));

            MarketSDK.sendFacebookEvent(pEventName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void facebookEventSum(String pEventName, String pPrices) {
        try {
            Log.e(tag + "::facebookEvent", String.format("eventType:%s,price::%s", pEventName, pPrices));
            double prices = Double.parseDouble(pPrices);
            MarketSDK.sendFacebookEvent(pEventName, prices);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static void facebookEvent(String pEventName, String pValues) {
        try {
            Log.e(tag + "::facebookEvent", String.format("eventType:%s,Data::%s", pEventName, pValues));

            Bundle bundle = new Bundle();
            Map<String, Object> values = getDataMap(pValues);
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue().toString());
            }

            bundle.putString("fb_content", pValues);

            MarketSDK.sendFacebookEvent(pEventName, bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void facebookEvent(String pEventName, String pPrice, String pValues) {
        try {
            Log.e(tag + "::facebookEvent", String.format("eventType:%s,Price:%s,Data::%s", pEventName, pPrice, pValues));

            Bundle bundle = new Bundle();
            Map<String, Object> values = getDataMap(pValues);
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue().toString());
            }

            bundle.putString("fb_content", pValues);

            MarketSDK.sendFacebookEvent(pEventName, Double.parseDouble(pPrice), bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void fireBaseEvent(String pEventName, String pValues) {
        try {
            Log.e(tag + "::fireBaseEvent", String.format("eventType:%s,Data::%s", pEventName, pValues));

            Bundle bundle = new Bundle();

            Map<String, Object> values = getDataMap(pValues);

            for (Map.Entry<String, Object> entry : values.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue().toString());
            }

            bundle.putString("content", pValues);

            MarketSDK.sendFirebaseEvent(pEventName, bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
