/*
 * Shows the settings screen. Three checkboxes cover sound, hint notifications and bonus
 * notifications. Each is preset from the application's current values and writes changes back with
 * a click sound. A label shows the app's version name.
 */
package de.raltatia.whatsinthefoto.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.raltatia.whatsinthefoto.R;
import de.raltatia.whatsinthefoto.WhatsInTheFoto;
import de.raltatia.whatsinthefoto.activity.core.WhatsInTheFotoActivity;
import de.raltatia.whatsinthefoto.adapter.FlurryAdapter;
import de.raltatia.whatsinthefoto.adapter.SoundAdapter;
import de.raltatia.whatsinthefoto.widget.ActionBar;

public class Settings extends WhatsInTheFotoActivity
{

    @Override
    protected void onCreate(Bundle instance)
    {
        super.onCreate(instance);
        setContentView(R.layout.activity_settings);

        ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setTitle(getTitle().toString());
        // Makes the action bar's back control behave exactly like the system back button.
        actionBar.setOnBackClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Settings.this.onBackPressed();
            }
        });

        // The base class overrides getApplicationContext to return the application singleton typed
        // as WhatsInTheFoto, so no cast is needed.
        final WhatsInTheFoto app = getApplicationContext();
        CheckBox cbSound = (CheckBox) findViewById(R.id.cbSound);
        // Sound state is read from a static flag rather than a getter. setChecked runs before the
        // listener is attached, so presetting the box neither plays a sound nor writes the setting
        // back.
        cbSound.setChecked(WhatsInTheFoto.SOUND_ENABLED);
        cbSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean isChecked)
            {
                // Plays the click sound before the new setting is stored.
                SoundAdapter.getInstance(Settings.this).click();
                app.setSoundEnabled(isChecked);
            }
        });

        CheckBox cbHint = (CheckBox) findViewById(R.id.cbHintNotification);
        // Preset before the listener is attached, as with the sound box, so only user toggles
        // reach setHintNotificationEnabled.
        cbHint.setChecked(app.isHintNotificationEnabled());
        cbHint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            public void onCheckedChanged(CompoundButton v, boolean isChecked)
            {
                SoundAdapter.getInstance(Settings.this).click();
                app.setHintNotificationEnabled(isChecked);
            }

        });

        CheckBox cbBonus = (CheckBox) findViewById(R.id.cbBonusNotification);
        // Same ordering as the other boxes: the saved value is applied first, then the listener is
        // attached for user changes.
        cbBonus.setChecked(app.isBonusNotificationEnabled());
        cbBonus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            public void onCheckedChanged(CompoundButton v, boolean isChecked)
            {
                SoundAdapter.getInstance(Settings.this).click();
                app.setBonusNotificationEnabled(isChecked);
            }

        });

        TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
        // Label is the localized version string, then ": ", then the version name reported by the
        // application.
        tvVersion.setText(getResources().getString(R.string.version) + ": " + app.getVersionName());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        FlurryAdapter.logScreenSettings();
    }
}
