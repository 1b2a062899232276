/*
 * Builds the table of default preference values, keyed by preference name, once at construction.
 * It also builds a second table naming the entries that should be put back to their defaults. load
 * fills the defaults map first and then copies selected entries into the reset map through
 * resetValue, so each reset entry holds the same value as its default. Both maps are handed out
 * only as unmodifiable views, so callers can read them but not change them.
 */
package com.dorritec.safe.core;

import android.os.Environment;

import com.dorritec.safe.utils.ByteUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class ConfigurationDefaults {
    private final Map<String, Object> defaultValues;
    private final Map<String, Object> resetValues;
    public ConfigurationDefaults() {
        super();
        defaultValues = new HashMap<String, Object>();
        resetValues = new HashMap<String, Object>();

        load();
    }

    /**
     * Returns an unmodifiable Map with default values
     */
    public Map<String, Object> getDefaultValues() {
        return Collections.unmodifiableMap(defaultValues);
    }

    /**
     * Returns an unmodifiable Map with values that should be reset
     */
    public Map<String, Object> getResetValues() {
        return Collections.unmodifiableMap(resetValues);
    }

    private void load() {
        // A fresh random UUID is generated each time this class is constructed and stored as a
        // byte array, so this default differs from one instance to the next.
        defaultValues.put("safe.prefs.core.uuid", ByteUtils.uuidToByteArray(UUID.randomUUID()));
        defaultValues.put("safe.prefs.login.state", false);
        // Resolved at construction, so the default path is wherever external storage pointed at
        // that moment.
        defaultValues.put("safe.prefs.storage.path", Environment.getExternalStorageDirectory().getAbsolutePath());
        defaultValues.put("safe.prefs.new.message.notification", true);
        defaultValues.put("safe.prefs.new.message.sound", true);
        defaultValues.put("safe.prefs.new.message.shake", true);
        defaultValues.put("safe.prefs.article.tool.bar", false);
        //详细界面文字大小
        defaultValues.put("safe.prefs.message.detail.size", 15);

        //设置界面的开关
        defaultValues.put("safe.prefs.settings_notification_enabled", true);
        defaultValues.put("safe.prefs.settings_sound_enabled", true);
        defaultValues.put("safe.prefs.settings_vibrate_enabled", true);
        defaultValues.put("safe.prefs.settings_toast_enabled", true);
        //登录按钮
        defaultValues.put("safe.prefs.login.click", false);
        //客服电话
        defaultValues.put("safe.prefs.customer.phone", "12345678901");
        //xmpp资料设定
        defaultValues.put("xmpp_host", "localhost");
        defaultValues.put("xmpp_port", 5552);
        //标识当前版本
        defaultValues.put(Constants.APP_CHANNEL, "Android-4.1-V2.4.0");

        // Must run after the key has been put into defaultValues; called earlier, the reset entry
        // would map to null.
        resetValue("safe.prefs.login.click");
    }

    /**
     * Copies the current default for key into resetValues; an unknown key stores a null value,
     * which HashMap accepts.
     */
    private void resetValue(String key) {
        Object value = defaultValues.get(key);
        resetValues.put(key, value);
    }
}
