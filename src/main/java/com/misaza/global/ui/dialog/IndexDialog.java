/*
 * Runs the start-up checks behind the login flow. Once parameters are loaded, it hashes this app's
 * own signing certificate with MD5 and posts the hex string to the INIT endpoint, handing the
 * reply to InitRequestCallback. applySwitches turns the integer login flags of a ControlConfig
 * into booleans, keeps them in fields and pushes each one to the AccountManager2 singleton.
 * registerDevice posts to DEVICE_REGISTER unless the stored "register" flag is already 1.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.misaza.global.account.AccountManager2;
import com.misaza.global.api.Endpoints;
import com.misaza.global.model.ControlConfig;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.util.ApiClient;
import com.misaza.global.util.DataCleaner;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class IndexDialog extends BaseDialog {
    boolean twitterLoginEnabled;
    boolean fbLoginEnabled;
    boolean googleLoginEnabled;
    boolean qkLoginEnabled;
    boolean wechatLoginEnabled;
    public IndexDialog(Activity activity) {
        super(activity);
    }


    /**
     * Returns the MD5 of the bytes as 32 lowercase hex characters, two per digest byte, or an
     * empty string when the platform offers no MD5 digest.
     */
    public static String md5Hex(byte[] bytes) {
        StringBuffer hexString = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(bytes);
            byte[] byteArray = md.digest();
            for (int i = 0; i < byteArray.length; i++) {
                // Masking with 0xFF maps a signed byte into 0 to 255, so -1 becomes "ff". Values
                // below 16 give a single digit and get a leading 0, so 0x0A becomes "0a" and every
                // byte stays two characters wide.
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    hexString.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    hexString.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hexString.toString();
    }


    /**
     * Only an exact 0 disables a channel; any other value, such as 2 or -1, enables it. Each flag
     * is forwarded to AccountManager2 right after it is set.
     */
    public void applySwitches(ControlConfig config) {
        if (config.getFbLogin() == 0) {
            fbLoginEnabled = false;
        } else {
            fbLoginEnabled = true;
        }
        AccountManager2.getInstance().setFbLoginEnabled(fbLoginEnabled);
        if (config.getGoogleLogin() == 0) {
            googleLoginEnabled = false;
        } else {
            googleLoginEnabled = true;
        }
        AccountManager2.getInstance().setGoogleLoginEnabled(googleLoginEnabled);

        if (config.getQkLogin() == 0) {
            qkLoginEnabled = false;
        } else {
            qkLoginEnabled = true;
        }
        AccountManager2.getInstance().setQkLoginEnabled(qkLoginEnabled);

        if (config.getWechatLogin() == 0) {
            wechatLoginEnabled = false;
        } else {
            wechatLoginEnabled = true;
        }
        AccountManager2.getInstance().setWechatLoginEnabled(wechatLoginEnabled);
        if (config.getTwitterLogin() == 0) {
            twitterLoginEnabled = false;
        } else {
            twitterLoginEnabled = true;
        }
        AccountManager2.getInstance().setTwitterLoginEnabled(twitterLoginEnabled);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }


    /**
     * Looks up this package with GET_SIGNATURES, hashes the encoded bytes of the first signature
     * through md5Hex and logs it. If the package is not found, it returns an empty string.
     */
    public String getSignMd5(){
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = packageInfo.signatures[0].toByteArray();
            String smd5 =  md5Hex(cert);
            Log.d("HgSDK:", "getSignMd5Str: " + smd5);
            return smd5;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return "";
    }

    private void uploadSignMd5(String smd5){
            // The loading indicator goes up before the request. The hash is sent under "smd5" even
            // when it is empty.
            showLoading();
            HashMap<String,Object> params = new HashMap<>();
            params.put("smd5",smd5);
            ApiClient.request(activity, Endpoints.Endpoint.INIT.getUrl(), params, new InitRequestCallback(this));
    }

    @Override
    public void onParamsLoaded(Map<String, Object> params) {

        // The base class takes the parameters first; only then does the upload start, once per
        // call.
        super.onParamsLoaded(params);
        uploadSignMd5(getSignMd5());
    }


    /**
     * 注册设备
     */
    final void registerDevice() {
        try {
            // The flag defaults to 0 when absent, so the request is skipped only after something
            // has stored 1 under "register".
            int register = DataCleaner.getInt(activity,"register",0);
            if (register == 1){
                return;
            }
            HashMap<String, Object> params = new HashMap<>();
            ApiClient.request(activity, Endpoints.Endpoint.DEVICE_REGISTER.getUrl(), params, new DeviceRegisterCallback(this));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bindViews() {
    }


}
