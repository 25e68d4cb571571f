/*
 * Seek bar listener that turns the bar's progress into the activity window's brightness, saves
 * that value under the preference key "bright", and unticks a linked checkbox. Its other methods
 * read or reset the window brightness and read or write the device's brightness value and mode
 * through Settings.System. Window attributes affect only this activity's window, while the
 * Settings calls change the system-wide setting.
 */
package com.allen.others;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.allen.View.MyPreference;

/**
 * 功能描述 <亮度调节的监听器>
 */
public class BrightnessListener implements SeekBar.OnSeekBarChangeListener {
    private Activity activity;
    private CheckBox checkbox;
    private MyPreference myPreference;

    public BrightnessListener(Activity activity, CheckBox checkbox) {
        this.activity = activity;
        this.checkbox = checkbox;
        myPreference = new MyPreference(activity);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Integer tmpInt = seekBar.getProgress();
        setScreenBrightness(tmpInt);
        myPreference.write("bright", tmpInt.intValue());
        // Any change to the bar unticks the checkbox, so it is never left checked after a new
        // value has been saved.
        if (checkbox.isChecked()) {
            checkbox.setChecked(false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * 设置屏幕亮度
     *
     * @param value 亮度值
     */
    public void setScreenBrightness2(float value) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        if (0 < value && value <= 1) {
            lp.screenBrightness = value;
        }
        activity.getWindow().setAttributes(lp);
    }

    public void setScreenBrightness(int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Maps progress 0..255 to a 0..1 fraction, e.g. 128 gives about 0.502; progress 0 gives 0,
        // fails the range check and leaves the previous brightness, though setAttributes is still
        // called.
        Float tmpFloat = brightness / 255.0f;
        if (0 < tmpFloat && tmpFloat <= 1) {
            lp.screenBrightness = tmpFloat;
        }
        activity.getWindow().setAttributes(lp);
    }

    public float getScreenBrightness() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        return lp.screenBrightness;
    }

    /**
     * 设置为默认的系统亮度值
     */
    public void setScreenBrightnessDefault() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // A value of -1 makes the window follow the system brightness, and the same -1 is stored
        // so a saved value can be told apart from an explicit level.
        lp.screenBrightness = -1;
        activity.getWindow().setAttributes(lp);
        myPreference.write("bright", -1);
    }

    public void setBrightnessValue(int brightValue) {
        try {
            // Writing a system setting can throw, for example without the needed permission; the
            // failure is only printed.
            Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得当前的系统亮度值
     */
    public int getNowBrightnessValue() {
        // Falls back to 255 when the setting has no stored value.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    public int getNowBrightnessMode() {
        int nowBrightnessValue = 0;
        try {
            // This overload throws when the setting is missing; the exception is caught, so 0 is
            // returned in that case.
            nowBrightnessValue = Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }

    public void setBrightnessMode(int brightMode) {
        try {
            Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, brightMode);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
