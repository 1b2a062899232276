/*
 * Settings screen for new-message alerts that binds three checkboxes to boolean preferences. The
 * master checkbox stores the notification preference and shows or hides the sound and shake rows.
 * The sound and shake checkboxes each store their own preference whenever they change.
 */
package com.dorritec.safe.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dorritec.safe.R;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.views.AbstractActivity;
import com.dorritec.safe.views.TitleView;

public class MessageSetActivity extends AbstractActivity {

    private View viewShake;
    private View viewSound;

    public MessageSetActivity() {
        super(R.layout.activity_message_set);
    }

    @Override
    protected void initComponents() {
        ((TitleView) findView(R.id.activity_view_title)).setTitleText(R.string.settings_title);
        viewSound = findView(R.id.activity_message_set_layout_sound);
        viewShake = findView(R.id.activity_message_set_layout_shake);
        // Each checkbox is set from its preference before its listener is attached, so opening the
        // screen writes nothing back.
        final CheckBox box = findView(R.id.activity_message_set_checkbox_msg_notification);

        if (ConfigurationManager.instance().getBoolean("safe.prefs.new.message.notification")) {
            box.setChecked(true);
            viewSound.setVisibility(View.VISIBLE);
            viewShake.setVisibility(View.VISIBLE);
        } else {
            box.setChecked(false);
            viewSound.setVisibility(View.GONE);
            viewShake.setVisibility(View.GONE);
        }

        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    viewSound.setVisibility(View.VISIBLE);
                    viewShake.setVisibility(View.VISIBLE);
                    ConfigurationManager.instance().setBoolean("safe.prefs.new.message.notification", true);
                } else {
                    // Hiding the rows leaves the sound and shake preferences unchanged; they keep
                    // their stored values while notifications are off.
                    viewSound.setVisibility(View.GONE);
                    viewShake.setVisibility(View.GONE);
                    ConfigurationManager.instance().setBoolean("safe.prefs.new.message.notification", false);
                }
            }
        });
        final CheckBox boxSound = findView(R.id.activity_message_set_checkbox_sound);
        boxSound.setChecked(ConfigurationManager.instance().getBoolean("safe.prefs.new.message.sound"));
        boxSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the new state straight to the preference; the shake checkbox below
                // follows the same pattern.
                if (!isChecked) {
                    ConfigurationManager.instance().setBoolean("safe.prefs.new.message.sound", false);
                } else {
                    ConfigurationManager.instance().setBoolean("safe.prefs.new.message.sound", true);
                }
            }
        });
        final CheckBox boxShake = findView(R.id.activity_message_set_checkbox_shake);
        boxShake.setChecked(ConfigurationManager.instance().getBoolean("safe.prefs.new.message.shake"));
        boxShake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    ConfigurationManager.instance().setBoolean("safe.prefs.new.message.shake", false);
                } else {
                    ConfigurationManager.instance().setBoolean("safe.prefs.new.message.shake", true);
                }
            }
        });
    }

}
