/*
 * Profile editing screen for display name, user name, tagline and avatar. createPage binds the
 * views, puts a lowercasing filter and a presenter-notifying watcher on the user-name field,
 * builds the toolbar with its save menu item, and then starts an EditProfilePresenter. The
 * presenter fills and styles the form and reports user-name errors through the EditProfileView
 * setters. Saving sends all three field texts to saveProfile. An avatar tap opens
 * WorkspaceActivity with request code 9100, and the bitmap decoded from its result is uploaded
 * through the presenter. onDestroy stops the presenter.
 */
package com.daltaro.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.creator.fitnessblender.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.AppUtils;
import com.daltaro.AssetSelector;
import com.daltaro.DialogHelper;
import com.daltaro.image.ImageLoader;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.Preview;
import com.daltaro.mvp.presenter.EditProfilePresenter;
import com.daltaro.mvp.uiconfig.EditProfileUiConfig;
import com.daltaro.mvp.view.EditProfileView;

import java.lang.ref.WeakReference;
import java.util.List;

public class EditProfileActivity extends BaseActivity implements EditProfileView {

    private SimpleDraweeView editProfileBackground;
    private SimpleDraweeView userAvatar;
    private EditText displayName;
    private EditText userName;
    private EditText userTagline;
    private EditProfileUiConfig uiConfig;
    private TextView menuSave;
    private EditProfilePresenter presenter;
    private View.OnFocusChangeListener profileFocusChangeListener;

    /**
     * Handles the initialization of the UI for Edit Profile.
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void createPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editprofile);

        // The presenter is created first because the user-name watcher below needs a reference to
        // it.
        presenter = new EditProfilePresenter(this);
        editProfileBackground = findViewById(R.id.edit_profile_background);
        toolbar = findViewById(R.id.toolbar);
        userAvatar = findViewById(R.id.user_avatar);
        displayName = findViewById(R.id.edit_display_name);
        userName = findViewById(R.id.edit_user_name);
        userName.addTextChangedListener(new PresenterTextWatcher(presenter));
        InputFilter[] inputFilters = {new LowercaseInputFilter()};
        // setFilters replaces any filters the field already had, so this lowercasing filter is the
        // only one on the field.
        userName.setFilters(inputFilters);
        userTagline = findViewById(R.id.edit_user_tagline);
        profileFocusChangeListener = new FocusSelectionListener();

        // The toolbar must be set up before presenter.start: setStyle calls setMenuSaveText, which
        // uses menuSave, and menuSave is found only after the menu is inflated.
        setupToolbar();

        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.stop();
    }

    @Override
    public void setTitle(String title) {
        toolbar.setTitle(title);
    }

    @Override
    public void setDisplayName(String displayNameText) {
        displayName.setText(displayNameText);
    }

    @Override
    public void setUserName(String userNameText) {
        userName.setText(userNameText);
    }

    @Override
    public void setProfileTagline(String tagline) {
        // The tagline field is made visible here, so it appears once a tagline is supplied.
        userTagline.setVisibility(View.VISIBLE);
        userTagline.setText(tagline);
    }

    @Override
    public void setProfileAvatar(Preview preview) {
        if (preview != null) {
            // The avatar view's layout width is the target width for choosing among the preview's
            // assets. If no preview is given or no asset fits, the avatar is left unchanged.
            ViewGroup.LayoutParams layoutParams = userAvatar.getLayoutParams();
            List<Asset> assets = FestivalComponentFacade.getAssets(preview);
            Asset asset = AssetSelector.selectAssetForWidth(layoutParams.width, assets);
            if (asset != null) {
                ImageLoader.load(asset.getImageUrl(), userAvatar);
            }
        }
    }

    @Override
    public void setStyle(EditProfileUiConfig uiConfig) {
        // The config is kept in a field because the style helpers below read it.
        this.uiConfig = uiConfig;
        uiConfig.getBackground().stylizeViewBackground(editProfileBackground);

        styleDisplayNameText();
        styleUserNameText();
        styleTaglineText();
        setMenuSaveText();
    }

    @Override
    public void notifySaveSuccess() {
        showToast(getResources().getString(R.string.profile_saved));
    }

    @Override
    public void notifyInvalidUserNameFormat() {
        userName.setError("User name may contain only lowercase letters, numbers, and underscores.");
        userName.requestFocus();
    }

    @Override
    public void notifyInvalidUserNameSize() {
        userName.setError("User name must be between 1 to 20 characters.");
        userName.requestFocus();
    }

    @Override
    public void notifyDuplicateUserName() {
        userName.setError(getResources().getString(R.string.user_exists));
        userName.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. Only request 9100 with RESULT_OK is decoded; any other
        // result, or a decode that returns null, leaves bitmap null, and nothing is uploaded.
        if(resultCode != Activity.RESULT_CANCELED) {
            Bitmap bitmap = null;
            if(requestCode == 9100 && resultCode == Activity.RESULT_OK) {
                bitmap = DialogHelper.decodeBitmap(AppUtils.getWorkspaceResult(data));
            }

            if(bitmap != null) {
                presenter.uploadAvatar(bitmap);
            }
        }
    }

    /**
     * Public with a View parameter, the signature Android requires for android:onClick handlers.
     */
    public void onAvatarTapAction(View view) {
        WorkspaceActivity.startForResult(this, 9100, WorkspaceActivity.Mode.IMAGE_PROFILE);
    }

    /**
     * The field texts are passed untrimmed; checking them is left to the presenter, which reports
     * back through the notify methods.
     */
    public void onSaveClick(View view) {
        String displayNameStr = displayName.getText().toString();
        String userNameStr = userName.getText().toString();
        String userTaglineStr = userTagline.getText().toString();
        presenter.saveProfile(displayNameStr, userNameStr, userTaglineStr);
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void setupToolbar() {
        // The toolbar is looked up again here, although createPage already assigned it before
        // calling this method.
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.top_bar_back_arrow);
        toolbar.setTitleTextColor(ComponentFacade.getNavBarTextColor());
        toolbar.setBackgroundColor(ComponentFacade.getNavBarBackgroundColor());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.inflateMenu(R.menu.menu_edit_profile);
        // The save text view exists only after inflateMenu has added the menu to the toolbar, so
        // this lookup must follow it.
        menuSave = findViewById(R.id.save_text);
    }

    private void styleDisplayNameText() {
        displayName.setOnFocusChangeListener(profileFocusChangeListener);
        displayName.setHintTextColor(uiConfig.getHintColor());
        displayName.setTextColor(uiConfig.getTextColor());
        Drawable background = displayName.getBackground();
        // SRC_ATOP tints the field's background, typically its underline, with the text colour so
        // both match.
        background.setColorFilter(uiConfig.getTextColor(), PorterDuff.Mode.SRC_ATOP);
    }

    private void styleUserNameText() {
        userName.setOnFocusChangeListener(profileFocusChangeListener);
        userName.setHintTextColor(uiConfig.getHintColor());
        userName.setTextColor(uiConfig.getTextColor());
        Drawable background = userName.getBackground();
        background.setColorFilter(uiConfig.getTextColor(), PorterDuff.Mode.SRC_ATOP);
    }

    private void styleTaglineText() {
        userTagline.setOnFocusChangeListener(profileFocusChangeListener);
        userTagline.setHintTextColor(uiConfig.getHintColor());
        userTagline.setTextColor(uiConfig.getTextColor());
        Drawable background = userTagline.getBackground();
        background.setColorFilter(uiConfig.getTextColor(), PorterDuff.Mode.SRC_ATOP);
    }

    private void setMenuSaveText() {
        menuSave.setText(uiConfig.getSaveText());
        // The save text uses the nav bar text colour, not the UI config's colour, so it matches
        // the toolbar title.
        menuSave.setTextColor(ComponentFacade.getNavBarTextColor());
    }

    /**
     * When an edit field loses focus, its cursor moves back to the start, so a long value scrolls
     * back to show its beginning. It casts to EditText, so it may only be attached to EditTexts.
     */
    private static class FocusSelectionListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                ((EditText) v).setSelection(0);
            }
        }
    }

    /**
     * Lowercases typed or pasted text. If any character in source[start, end) is uppercase, the
     * whole inserted range comes back lowercased; for example, pasting "JoeSmith" is stored as
     * "joesmith". Returning null accepts the input unchanged. The returned plain String drops any
     * spans the source carried.
     */
    private static class LowercaseInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; ++i) {
                if (Character.isUpperCase(source.charAt(i))) {
                    char[] chars = new char[end - start];
                    TextUtils.getChars(source, start, end, chars, 0);
                    return new String(chars).toLowerCase();
                }
            }
            return null;
        }
    }

    private static class PresenterTextWatcher implements TextWatcher {

        /**
         * Held weakly, so text changes are ignored once the presenter has been collected.
         */
        private WeakReference<EditProfilePresenter> presenterRef;

        private PresenterTextWatcher(EditProfilePresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            EditProfilePresenter presenter = presenterRef.get();
            if (presenter != null) {
                // This fires on every change to the field, including setUserName calls and the
                // text produced by the lowercasing filter.
                presenter.onUserNameChanged(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
