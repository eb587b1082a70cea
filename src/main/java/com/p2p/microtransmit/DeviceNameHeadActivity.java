/*
 * Lets the user edit the device nickname and pick an avatar, both stored in prefs under "nickname"
 * and "headindex". onCreate reads them before initViews, so the header image and text start from
 * the saved values. Tapping the header builds a dialog with an avatar grid on first use and keeps
 * it for later taps. The save button runs validateNickname, and only on success commits both
 * values, finishes and records an event.
 */
package com.p2p.microtransmit;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.analytics.reporting.AnalyticsManager;
import com.p2p.microtransmit.constant.AppConstants;
import com.p2p.microtransmit.view.dialog.DialogBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceNameHeadActivity extends BaseActivity implements View.OnClickListener {
    ImageView headerImage = null;
    EditText nicknameEdit = null;
    Button deleteButton = null;

    private AnalyticsManager statsReporter;
    /**
     * Index into AppConstants.AVATAR_RES_IDS, written to "headindex" on save.
     */
    int headIndex = 0;

    private String nickname = null;
    LayoutInflater inflater;
    RelativeLayout nicknameLayout = null;
    /**
     * Built on the first header tap and reused afterwards, so the grid adapter and item listener
     * are set up only once.
     */
    Dialog photoDialog;

    private void initViews() {
        nicknameLayout = (RelativeLayout) findViewById(R.id.device_nickname_layout);
        headerImage = (ImageView) findViewById(R.id.device_headerimage);
        headerImage.setImageResource(AppConstants.AVATAR_RES_IDS[headIndex]);
        headerImage.setOnClickListener(this);

        deleteButton = (Button) findViewById(R.id.edit_delete_btn);
        deleteButton.setOnClickListener(this);

        Button saveButton = (Button) findViewById(R.id.device_save_btn);
        saveButton.setOnClickListener(this);

        nicknameEdit = (EditText) findViewById(R.id.device_nicknametext);
        nicknameEdit.setText(nickname);
        nicknameEdit.setOnFocusChangeListener(new EditTextFocusListener(this));
        nicknameEdit.addTextChangedListener(new NicknameWatcher(this));

    }

    public Boolean validateNickname(final String input) {
        if (TextUtils.isEmpty(input)) {
            Toast.makeText(this, R.string.device_name_empty_tips, Toast.LENGTH_SHORT).show();
            return false;
        }

        final String name = input.trim();

        /* the length of name is not less than 4 bytes */
        if (name.getBytes().length < 4) {
            Toast.makeText(this, R.string.device_name_empty_tips, Toast.LENGTH_SHORT).show();
            return false;
        }

        Pattern namePattern = Pattern.compile("[_a-zA-Z0-9\u4e00-\u9fa5]+");
        Matcher matcher = namePattern.matcher(name);
        if (!matcher.matches()) {
            Toast.makeText(this, R.string.device_name_not_validate_tips, Toast.LENGTH_SHORT)
                .show();
        }
        // matches() covers the whole string, so a single disallowed character fails it; it is
        // evaluated a second time here to produce the result.
        return matcher.matches();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.edit_delete_btn) {// delete
            nicknameEdit.setText("");
        } else if (view.getId() == R.id.device_save_btn) {// save
            // Validation sees the trimmed text, but the untrimmed text is what gets saved.
            if (validateNickname(nicknameEdit.getText() + "")) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("headindex", headIndex);
                editor.putString("nickname", nicknameEdit.getText() + "");
                editor.commit();
                finish();
                statsReporter.recordEvent("501");
            }
        } else if (view.getId() == R.id.device_headerimage) {// choose a header
            // The first tap inflates the layout and wires the grid; later taps only show the
            // cached dialog.
            if (photoDialog == null) {
                View photoDialogView = inflater.inflate(R.layout.dialog_choose_user_photo, null);

                photoDialog =
                    new DialogBuilder(DeviceNameHeadActivity.this).setContentView(photoDialogView).create();

                GridView gridView = (GridView) photoDialogView.findViewById(R.id.dialog_photo_grid);
                // A transparent selector removes the grid's default highlight on touch.
                gridView.setSelector(new ColorDrawable(0));
                AvatarGridAdapter adapter = new AvatarGridAdapter(DeviceNameHeadActivity.this);
                gridView.setAdapter(adapter);

                gridView.setOnItemClickListener(new AvatarItemClickListener(this));

                photoDialog.show();
            } else {
                photoDialog.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.device_namehead_activity);
        setupTitleBar(R.string.device_nickname, 0, -1);
        statsReporter = AnalyticsManager.getInstance(this);
        inflater = getLayoutInflater();

        headIndex = prefs.getInt("headindex", 0);
        nickname = prefs.getString("nickname", "");

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        statsReporter.recordEvent("500");

    }
}
