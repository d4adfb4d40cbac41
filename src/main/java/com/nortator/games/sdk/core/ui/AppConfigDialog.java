/*
 * Debug dialog for editing and saving the server address and the app-config JSON. The constructor
 * builds a vertical layout with both fields prefilled from stored values. Pressing save checks the
 * JSON first, then stores the address, writes the config into the params, and finally
 * re-initialises the shared ConfigImpl instance.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import org.json.JSONObject;

/**
 * 调试用: 修改服务器地址和配置参数 (JSON)
 */
public class AppConfigDialog extends Dialog {

    private final Activity activity;
    EditText urlEdit;
    EditText jsonEdit;
    Button saveButton;

    public AppConfigDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        urlEdit = new EditText(activity);
        urlEdit.setHint("服务器地址");
        urlEdit.setText(PlatformSharedUtils.getServerUrl(activity));
        jsonEdit = new EditText(activity);
        jsonEdit.setHint("配置参数 JSON");
        jsonEdit.setText(PlatformSharedUtils.getAppConfig(activity));
        saveButton = new Button(activity);
        saveButton.setText("保存");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        layout.addView(urlEdit);
        layout.addView(jsonEdit);
        layout.addView(saveButton);
        setTitle("应用配置");
        setContentView(layout);
    }

    private void save() {
        JSONObject json;
        try {
            String text = jsonEdit.getText().toString().trim();
            // Blank input becomes an empty object; invalid JSON shows a toast and returns before
            // anything is stored, so the dialog stays open and nothing changes.
            json = new JSONObject(TextUtils.isEmpty(text) ? "{}" : text);
        } catch (Exception e) {
            PlatformUtils.showToast(activity, "配置参数不是有效的JSON");
            return;
        }
        String url = urlEdit.getText().toString().trim();
        // An empty address calls the one-argument setter instead of storing blank text.
        if (TextUtils.isEmpty(url)) {
            PlatformSharedUtils.setServerUrl(activity);
        } else {
            PlatformSharedUtils.setServerUrl(activity, url);
        }
        ConfigImpl config = ConfigImpl.getInstance();
        // The new JSON must be written before init runs, otherwise init would re-read the old
        // config.
        config.getParams(activity).updateAppConfig(activity, json);
        // 重新解析, 让 channel()/gameId() 等取到新值
        config.init(activity, null, config.isDebug());
        // The dialog is dismissed only after everything is saved, so a failed JSON check keeps the
        // user's input on screen.
        dismiss();
    }
}
