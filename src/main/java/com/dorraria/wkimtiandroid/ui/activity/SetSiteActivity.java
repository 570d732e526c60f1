/*
 * Lets the user enter a site name, checks it with AppSiteUtil.SiteCheckRequest, then runs an app
 * update check through UpdateManager, whose listener callbacks decide whether the screen closes.
 * On a successful save the validated name goes into mszSiteName, and the update check runs either
 * at once or after the storage permission is granted in onRequestPermissionsResult. The callbacks
 * onCheckNoUpdate, onCancelUpdate, onConfirmUpdate and onCancelDownload store the site and its
 * recent-site history in shared preferences, and may return it as extra "site_name" with result
 * code 1. The history lives both as mlistSiteName and as the comma-joined mszSiteNameSetSave, and
 * the two are kept in step by _saveToPrompt.
 */
package com.dorraria.wkimtiandroid.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.dorraria.wkimtiandroid.R;
import com.dorraria.wkimtiandroid.macros.UIBaseMarcs;
import com.dorraria.wkimtiandroid.ui.adapter.HistoryPopupAdapter;
import com.dorraria.wkimtiandroid.ui.customview.AutoCompleteTextViewEX;
import com.dorraria.wkimtiandroid.utils.AppSiteUtil;
import com.dorraria.wkimtiandroid.utils.MtgPermissionUtils2;
import com.dorraria.wkimtiandroid.utils.UIDialogID;
import com.dorraria.wkimtiandroid.utils.version.UpdateManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tb.mtguiengine.mtgui.utils.MtgUIScreenUtils;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;
import tb.mtguiengine.mtgui.utils.TRCLOG;
import tb.mtguiengine.mtgui.view.dialog.MtgUIDialogMgr;
import tb.network.response.VersionCheckResponse;

public class SetSiteActivity extends AppCompatActivity implements View.OnClickListener,
        UpdateManager.IUpdateListener {

    /**
     * Caps both the number of remembered sites and the number of rows the drop-down shows before
     * it scrolls.
     */
    public static final int HISTORY_SITE_COUNT = 5;

    /**
     * Cleared after the first window focus so the history drop-down is built only once; building
     * it again would append the stored history to mszSiteNameSetSave a second time.
     */
    private boolean mbFirstEnter = true;
    /**
     * Passed to MtgUIScreenUtils.updateSystemStatusBarUI whenever focus returns or the system UI
     * visibility changes.
     */
    private boolean mIsDarkStatusBarMode = true;

    private Toast mToast;

    /**
     * Guards _save against overlapping site checks: it is set false when a request starts and true
     * again in both of its callbacks.
     */
    private boolean mIsSiteRequestFinished = true;

    private TextView mtvCancel = null;
    private TextView mtvSave = null;
    private AutoCompleteTextViewEX mactvSiteName = null;
    private PopupWindow mpopupWndSite = null;

    private ProgressBar mpgNetworkLoading = null;

    /**
     * Starts as the stored site name and is replaced by the checked name after a successful save;
     * it is the value persisted and returned to the caller.
     */
    private String mszSiteName = null;
    /**
     * Comma-joined copy of mlistSiteName in the form written by
     * SharedPereferencesUtils.saveSiteNameSet.
     */
    private StringBuilder mszSiteNameSetSave = new StringBuilder();
    /**
     * Stays null until the first window focus, and _saveToPrompt and onCancelDownload dereference
     * it, so they rely on that focus having happened.
     */
    private List<String> mlistSiteName = null;

    private AutoCompleteTextViewEX.AutoCompleteAdapter mAutoCompleteAdapter = null;

    private UpdateManager mUpdateManager = null;

    /**
     * Holds the raw response body of the last successful site check from _save.
     */
    private String mInfoUrl = "";

    private MtgPermissionUtils2 mtgPermissionUtils;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_site);
        // Window.setStatusBarColor exists only from API 21, so older devices keep the theme's
        // status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //>5.0设置状态栏颜色
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        mUpdateManager = new UpdateManager(this);
        mtgPermissionUtils = new MtgPermissionUtils2();
        _initView();
        _setListener();
        // Used only by _save and its callbacks to show progress while a site check is pending.
        mpgNetworkLoading = findViewById(R.id.pb_loading);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            MtgUIScreenUtils.updateSystemStatusBarUI(this, mIsDarkStatusBarMode);
        }
        // Deferred to the first focus because _initAutoCompleteTextViewEX sizes the drop-down from
        // the container's width, which is still 0 until the layout has run.
        if (mbFirstEnter) {
            _initAutoCompleteTextViewEX();
            mbFirstEnter = false;
        }
    }

    /**
     * Returning true consumes every key press, so the superclass's key handling, including its
     * back-key handling, never runs; the cancel and save buttons are the way out.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only entries for WRITE_EXTERNAL_STORAGE matter: a grant starts the update check for the
        // site saved by _save, and a denial shows the storage permission dialog instead.
        for (int i = 0; i < grantResults.length; i++) {
            if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    _checkUpdate(mszSiteName);
                } else {
                    mtgPermissionUtils.showStorgePermissionRequestDlg(this);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                _cancel();
                MtgUIScreenUtils.hideKeyboard(this);
                break;
            case R.id.tv_save:
                _save();
                MtgUIScreenUtils.hideKeyboard(this);
                break;
            default:
                break;
        }
    }

    /**
     * No update is needed, so the site is stored and returned with result code 1, and the screen
     * closes with the same animation as cancel.
     */
    @Override
    public void onCheckNoUpdate() {
        _saveSiteToSharePreferences();
        Intent intent = new Intent();
        intent.putExtra("site_name", mszSiteName);
        setResult(1, intent);
        finish();
        overridePendingTransition(R.anim.anim_set_site_popup, R.anim.anim_set_site_shrink);
    }

    private void _initView() {

        // An empty stored name means no site has been set yet, which hides the cancel button
        // further down.
        mszSiteName = SharedPereferencesUtils.getSiteName(this);

        mtvCancel = findViewById(R.id.tv_cancel);
        mtvSave = findViewById(R.id.tv_save);
        mactvSiteName = findViewById(R.id.actv_site_name);
        mactvSiteName.setText(mszSiteName);
        mactvSiteName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hiding the cursor after a pick makes the next tap on the field show the whole
                // history instead of the filtered list.
                mactvSiteName.setCursorVisible(false);
                MtgUIScreenUtils.hideKeyboard(SetSiteActivity.this);
            }
        });
        mactvSiteName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the cursor is visible the user is typing, so a tap filters by the current
                // text; otherwise all entries are shown, and the cursor is turned back on for the
                // next tap.
                mactvSiteName.performFilterShowDrop(mactvSiteName.isCursorVisible() ?
                        AutoCompleteTextViewEX.DropOption.SHOW_FILTERED
                        : AutoCompleteTextViewEX.DropOption.SHOW_ALL);
                mactvSiteName.setCursorVisible(true);
            }
        });

        mactvSiteName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                if (!TextUtils.isEmpty(content)) {
                    mtvSave.setTextColor(getResources().getColor(R.color.set_site_cl_text_save));
                    mtvSave.setEnabled(true);
                } else {
                    mtvSave.setTextColor(getResources().getColor(R.color.set_site_cl_text_cancel));
                    mtvSave.setEnabled(false);
                }
            }
        });

        // The watcher was added after setText ran, so the initial save-button state is set here by
        // hand with the same rule.
        if (TextUtils.isEmpty(mactvSiteName.getText())) {
            mtvSave.setTextColor(getResources().getColor(R.color.set_site_cl_text_cancel));
            mtvSave.setEnabled(false);
        } else {
            mtvSave.setTextColor(getResources().getColor(R.color.set_site_cl_text_save));
            mtvSave.setEnabled(true);
        }

        // With no stored site there is nothing to go back to, so cancel is hidden and save is the
        // only way to leave.
        if (TextUtils.isEmpty(mszSiteName)) {
            mtvCancel.setVisibility(View.GONE);
        } else {
            mtvCancel.setVisibility(View.VISIBLE);
        }
    }

    private void _setListener() {
        mtvCancel.setOnClickListener(this);
        mtvSave.setOnClickListener(this);
        mUpdateManager.setUpdateListener(this);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Re-applies the status bar style when system bars reappear, for example after the
                // keyboard or another window changed them.
                MtgUIScreenUtils.updateSystemStatusBarUI(SetSiteActivity.this, mIsDarkStatusBarMode);
            }
        });
    }

    private void _initAutoCompleteTextViewEX() {
        // The stored set may end in a comma, such as "a,b,"; String.split drops trailing empty
        // strings, so this yields [a, b].
        mszSiteNameSetSave.append(SharedPereferencesUtils.getSiteNameSet(this));
        if (mszSiteNameSetSave.length() > 0) {
            String arraySiteName[] = mszSiteNameSetSave.toString().split(",");
            mlistSiteName = new ArrayList<>(Arrays.asList(arraySiteName));
        } else {
            mlistSiteName = new ArrayList<>();
        }
        mAutoCompleteAdapter = new AutoCompleteTextViewEX.AutoCompleteAdapter(this,
                R.layout.item_actv_history_site, R.id.actv_tv_history_site, mlistSiteName);
        View rlView = findViewById(R.id.rl_et_container);
        // Row height is dp_48 truncated to int, times at most HISTORY_SITE_COUNT rows: 3 saved
        // sites give a 3-row drop-down, 7 give 5 rows and the rest scroll, and an empty list gives
        // height 0.
        if (mlistSiteName.size() > HISTORY_SITE_COUNT) {
            mactvSiteName.setDropDownHeight((int) getResources().getDimension(R.dimen.dp_48) * 5);
        } else {
            mactvSiteName.setDropDownHeight((int) getResources().getDimension(R.dimen.dp_48) * mlistSiteName.size());
        }
        // Matches the drop-down width to the input container, which is why this must run after
        // layout.
        mactvSiteName.setDropDownWidth(rlView.getWidth());
        mactvSiteName.setAdapter(mAutoCompleteAdapter);
        Drawable drawable = getResources().getDrawable(R.color.transparent);
        mactvSiteName.setDropDownBackgroundDrawable(drawable);
    }

    /**
     * Returns true when the permission is already granted; otherwise it starts an asynchronous
     * request whose answer arrives in onRequestPermissionsResult, and returns false.
     */
    private boolean _checkSelfPermission(String permission, int requestCode) {
        boolean hasPermission = true;
        if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            hasPermission = false;
        }
        return hasPermission;
    }

    private void _requestStorgePermission() {
        // Requests storage access only when it is missing; the answer is handled in
        // onRequestPermissionsResult.
        if (!mtgPermissionUtils.checkIsPermissionGratned(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ArrayList<String> permissionUnGrantedLists = new ArrayList<>();
            permissionUnGrantedLists.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            mtgPermissionUtils.requestPermissions2(this, permissionUnGrantedLists);
        }
    }

    private void _checkUpdate(String siteName) {
        // Issues another site check for the given name and treats its response as the
        // version-check JSON handed to UpdateManager, whose outcome comes back through the
        // IUpdateListener methods.
        AppSiteUtil.SiteCheckRequest(this, siteName, new AppSiteUtil.SiteOperationCallback() {
            @Override
            public void onSiteCheckSuccessOnUiThread(String siteName, String response) {
                try {
                    mUpdateManager.checkAppUpdate(JSON.parseObject(response,
                            VersionCheckResponse.class), false, false,
                            false, false);
                } catch (JSONException e) {
                    TRCLOG.error("onCheckUpdate, version json exception, json = " + response);
                }
            }

            @Override
            public void onSiteFailureOnUiThread(String siteName) {
                _showFailDialog(R.string.failed_connect_check_net, R.string.failed_connect);
            }
        });
    }

    private void _save() {
        // A tap while a check is still pending is ignored instead of starting a second request.
        if (mIsSiteRequestFinished) {
            _showNetworkLoading();
            mIsSiteRequestFinished = false;
            String siteName = mactvSiteName.getText().toString().trim();
            AppSiteUtil.SiteCheckRequest(this, siteName, new AppSiteUtil.SiteOperationCallback() {
                @Override
                public void onSiteCheckSuccessOnUiThread(String siteName, String response) {
                    _hideNetworkLoading();
                    // The flag is reset in both callbacks before any further work, so retry from
                    // the failure dialog can start a new request.
                    mIsSiteRequestFinished = true;
                    mszSiteName = siteName;
                    mInfoUrl = response;
                    // With storage access granted the update check starts at once; otherwise it
                    // waits for the permission result.
                    if (mtgPermissionUtils.checkIsPermissionGratned
                            (SetSiteActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        _checkUpdate(mszSiteName);
                    } else {
                        _requestStorgePermission();
                    }
                }

                @Override
                public void onSiteFailureOnUiThread(String siteName) {
                    _hideNetworkLoading();
                    mIsSiteRequestFinished = true;
                    _showFailDialog(R.string.failed_connect_check_net, R.string.failed_connect);
                }
            });
        }
    }

    /**
     * Both ints are string resource ids passed through unchanged to the dialog.
     */
    private void _showFailDialog(int failed_connect_check_net, int failed_connect) {
        // Showing is skipped when the same dialog is already open or the activity is finishing, so
        // repeated failures don't stack dialogs.
        if (!MtgUIDialogMgr.getInstance().isDlgShowing(UIDialogID.DLG_ID_FAILED_CONNECT)
                && !isFinishing()) {
            MtgUIDialogMgr.getInstance().showDialog(UIDialogID.DLG_ID_FAILED_CONNECT, SetSiteActivity.this,
                    failed_connect_check_net, failed_connect, R.string.retry,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MtgUIDialogMgr.getInstance().closeDlg(UIDialogID.DLG_ID_FAILED_CONNECT);
                            // Retry runs the whole save again with the text now in the field.
                            _save();
                        }
                    }, R.string.set_site, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MtgUIDialogMgr.getInstance().closeDlg(UIDialogID.DLG_ID_FAILED_CONNECT);
                            // The second button reopens the filtered drop-down so the user can
                            // correct the site name.
                            mactvSiteName.performFilterShowDrop(AutoCompleteTextViewEX.DropOption.SHOW_FILTERED);
                        }
                    });
        }
    }

    /**
     * No result is set, so the caller gets no "site_name" extra.
     */
    private void _cancel() {
        finish();
        overridePendingTransition(R.anim.anim_set_site_popup, R.anim.anim_set_site_shrink);
    }

    private void _showPopupWindow(View parent) {
        // Any earlier popup is dismissed first so only one exists at a time.
        if (mpopupWndSite != null) {
            mpopupWndSite.dismiss();
            mpopupWndSite = null;
        }
        View rlView = findViewById(R.id.rl_et_container);
        View view = View.inflate(this, R.layout.view_set_site_popup_history, null);
        view.setFocusableInTouchMode(true);
        // The popup takes the container's width and a fixed height of five history rows.
        mpopupWndSite = new PopupWindow(view, rlView.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mpopupWndSite.setHeight((int) getResources().getDimension(R.dimen.dp_48) * 5);
        mpopupWndSite.setAnimationStyle(R.style.VRSelectPop);
        mpopupWndSite.setBackgroundDrawable(new ColorDrawable(0));
        mpopupWndSite.setFocusable(true);
        mpopupWndSite.setTouchable(true);
        mpopupWndSite.setOutsideTouchable(false);
        mpopupWndSite.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopupWndSite.dismiss();
            }
        });
        // measure(0, 0) passes an UNSPECIFIED spec, letting the content report its natural size
        // before it is shown.
        mpopupWndSite.getContentView().measure(0, 0);
        int[] arrryPos = new int[2];
        rlView.getLocationInWindow(arrryPos);
        // Positions the popup directly below the container, using its window coordinates plus its
        // height.
        mpopupWndSite.showAtLocation(rlView, Gravity.NO_GRAVITY,
                arrryPos[0], arrryPos[1] + rlView.getHeight());
        ListView lvSiteName = view.findViewById(R.id.lv_history);
        lvSiteName.setDividerHeight(0);
        lvSiteName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup's list shares mlistSiteName with the adapter, so position maps
                // straight to a stored name.
                mactvSiteName.setText(mlistSiteName.get(position));
                mpopupWndSite.dismiss();
                mpopupWndSite = null;
                mactvSiteName.setThreshold(110);
            }
        });
        HistoryPopupAdapter adapter = new HistoryPopupAdapter(this, mlistSiteName);
        lvSiteName.setAdapter(adapter);
        lvSiteName.setItemsCanFocus(true);
    }

    private void _showToast(Context context, String text, int duration) {
        // A single Toast is reused so repeated messages replace the visible one instead of
        // queueing.
        if (mToast == null) {
            mToast = Toast.makeText(context, text, duration);
        } else {
            mToast.setText(text);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    @Override
    public void onCancelUpdate(String action) {
        // The field is always cleared; the screen closes only when it was opened with the EMPTY
        // reason and the action is "2", otherwise it stays open for another entry.
        mactvSiteName.setText("");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getInt(UIBaseMarcs.TB_SET_SITE_ACTIVITY_OPEN_REASON, 0) == UIBaseMarcs.TB_SET_SITE_ACTIVITY_OPEN_REASON_EMPTY && action.equals("2")) {
                _saveSiteToSharePreferences();
                Intent intent = new Intent();
                intent.putExtra("site_name", mszSiteName);
                setResult(1, intent);
                finish();
                overridePendingTransition(R.anim.anim_set_site_popup, R.anim.anim_set_site_shrink);
            }
        }
    }

    /**
     * Stores the site and sets the result but doesn't finish, so the screen stays open while the
     * update goes on.
     */
    @Override
    public void onConfirmUpdate() {
        _saveSiteToSharePreferences();
        Intent intent = new Intent();
        intent.putExtra("site_name", mszSiteName);
        setResult(1, intent);
    }

    @Override
    public void onCancelDownload() {
        // _saveSiteToSharePreferences puts the site at the front of mlistSiteName when it is
        // missing, so the check below finds it.
        _saveSiteToSharePreferences();
        if (mlistSiteName.contains(mszSiteName)) {
            Intent intent = new Intent();
            intent.putExtra("site_name", mszSiteName);
            setResult(1, intent);
        }
        finish();
        overridePendingTransition(R.anim.anim_set_site_popup, R.anim.anim_set_site_shrink);
    }

    private void _saveSiteToSharePreferences() {
        // Stores the current site before updating the history, so both are saved whichever
        // listener callback leads here.
        SharedPereferencesUtils.saveSiteName(this, mszSiteName);
        _saveToPrompt();
    }

    private void _saveToPrompt() {
        // A name already in the history changes nothing, not even its position.
        if (!mlistSiteName.contains(mszSiteName)) {
            mlistSiteName.add(0, mszSiteName);
            // The first entry is written without a separator, giving "a", then "b,a" after the
            // next new site.
            if (TextUtils.isEmpty(mszSiteNameSetSave)) {
                mszSiteNameSetSave.insert(0, mszSiteName);
            } else {
                mszSiteNameSetSave.insert(0, mszSiteName + ",");
            }
            // Past the cap the oldest entry is dropped and the string rebuilt: for [f,e,d,c,b,a]
            // this removes a and writes "f,e,d,c,b," with a trailing comma, which the split on
            // reload ignores.
            if (mlistSiteName.size() > HISTORY_SITE_COUNT) {
                mlistSiteName.remove(mlistSiteName.size() - 1);
                mszSiteNameSetSave.delete(0, mszSiteNameSetSave.length());
                for (String siteName : mlistSiteName) {
                    mszSiteNameSetSave.append(siteName + ",");
                }
            }
            SharedPereferencesUtils.saveSiteNameSet(this, mszSiteNameSetSave.toString());
        }
    }

    private void _showNetworkLoading() {
        // Paired with _hideNetworkLoading in each site-check callback of _save.
        mpgNetworkLoading.setVisibility(View.VISIBLE);
    }

    private void _hideNetworkLoading() {
        mpgNetworkLoading.setVisibility(View.GONE);
    }
}
