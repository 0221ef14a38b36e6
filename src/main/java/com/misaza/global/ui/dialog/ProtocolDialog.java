/*
 * Full-screen text viewer for one raw resource chosen by the "protocol_type" param: 0 selects
 * hg_sdk_protocol, 1 selects hg_sdk_privacy_protocol and any other value selects hg_sdk_heroid.
 * Types 0 and 1 show a close button. Other types hide it and send touches on the covert view to a
 * GestureDetector, where a single tap closes the dialog. The text is read once in bindViews, so
 * protocol_type must already be set by onParamsLoaded.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaza.global.R;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.util.ResourceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class ProtocolDialog extends BaseDialog implements View.OnClickListener,View.OnTouchListener {
    private TextView protocolText;
    private ImageView closeButton;

    private GestureDetector gestureDetector;
    /**
     * Stays 0, the user agreement, when the params carry no "protocol_type".
     */
    private int protocolType = 0;
    private TextView covertView;

    public ProtocolDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindViews() {
        protocolText = (TextView) findView(R.id.txt_protocol);
        closeButton = (ImageView) findView(R.id.img_close);
        covertView =(TextView)findView(R.id.txt_covert);
        closeButton.setOnClickListener(this);
        gestureDetector = new GestureDetector(activity, new GestureListener());
        // For 0 and 1 the covert view is hidden and its touch listener cleared, so only the close
        // button dismisses.
        if(protocolType ==0 ||protocolType ==1 ){
        	closeButton.setVisibility(View.VISIBLE);
        	covertView.setVisibility(View.GONE);
        	covertView.setOnTouchListener(null);
		}else{
			closeButton.setVisibility(View.GONE);
			covertView.setOnTouchListener(this);
		}
        protocolText.setText(loadProtocolText());
    }

    private CharSequence loadProtocolText() {
        InputStream inputStream = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            // The ternary picks the resource id before the stream opens, so an unknown type still
            // opens a valid raw file rather than failing.
            inputStream = getDialogContext().getResources().openRawResource(protocolType == 0 ? ResourceUtils.resolveResource(activity, R.raw.hg_sdk_protocol):
                    protocolType==1?ResourceUtils.resolveResource(activity, R.raw.hg_sdk_privacy_protocol):ResourceUtils.resolveResource(activity, R.raw.hg_sdk_heroid));
            isr = new InputStreamReader(inputStream);
            reader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, including the last, ends with a newline.
                sb.append(line).append("\n");
            }
            // The StringBuilder is returned as the CharSequence directly; the finally block still
            // closes the streams.
            return sb;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an IOException, giving empty text.
        return "";
    }

    @Override
    public void onParamsLoaded(Map<String, Object> params) {
        super.onParamsLoaded(params);
        // The cast requires an Integer; a present value of any other type throws
        // ClassCastException.
        if (params.get("protocol_type") != null) {
            protocolType = (int) params.get("protocol_type");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_user_agreement;
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            onBackPressed();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	 // Every touch is consumed, so the view underneath never receives it; the detector decides
    	 // whether it was a tap.
    	 gestureDetector.onTouchEvent(event);
         return true;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    /**
     * 手势监听器
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A single tap anywhere on the covert view closes the dialog.
            onBackPressed();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Returning false leaves scrolls unhandled, so only a tap closes.
            return false;
        }
    }
}
