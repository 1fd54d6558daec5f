/*
 * Password change screen in MVP form: createPage binds the views and starts a
 * ChangePasswordPresenter with this activity as its view, and onDestroy stops it. setupView styles
 * the screen and registers the activity as text watcher on all three fields and as click listener
 * on the save button. Every edit sends all three field values to the presenter, which can toggle
 * the button through enableButton. A save tap goes to the presenter, and save() checks the new and
 * confirm fields with PasswordValidator before asking the presenter to change the password. The
 * outcome returns through onPasswordUpdated or showError.
 */
package com.daltaro.activities;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.creator.fitnessblender.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.AppUtils;
import com.daltaro.DialogHelper;
import com.daltaro.model.Font;
import com.daltaro.model.Screen;
import com.daltaro.model.festival.ButtonColor;
import com.daltaro.mvp.presenter.ChangePasswordPresenter;
import com.daltaro.mvp.view.ChangePasswordView;
import com.daltaro.utils.PasswordValidator;

public class ChangePasswordActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener, ChangePasswordView {

    private SimpleDraweeView background;
    private View rootView;
    private EditText currentPassword;
    private EditText newPassword;
    private EditText confirmPassword;
    private Button saveButton;
    private ChangePasswordPresenter presenter;

    @Override
    protected void createPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_password);
        rootView = findViewById(R.id.change_password);
        background = findViewById(R.id.change_password_background);
        toolbar = findViewById(R.id.toolbar);
        currentPassword = findViewById(R.id.current_password);
        newPassword = findViewById(R.id.new_password);
        confirmPassword = findViewById(R.id.confirm_new_password);
        // The save button is looked up inside rootView; setupView later styles it and attaches the
        // click listener.
        saveButton = rootView.findViewById(R.id.save_button);

        presenter = new ChangePasswordPresenter(this);
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is stopped only after the superclass teardown has run.
        presenter.stop();
    }

    @Override
    public void setupView(Screen.ChangePasswordScreen view, int navigationBarBackgroundColor, int navigationBarTextColor, int navigationIconColor) {
        view.getBackground().stylizeViewBackground(background);

        // Setup Navigation
        toolbar.setNavigationIcon(R.drawable.top_bar_back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.setBackgroundColor(navigationBarBackgroundColor);
        toolbar.setTitle(view.getTitle());
        toolbar.setTitleTextColor(navigationBarTextColor);
        // The tint is applied after setNavigationIcon, so it acts on the drawable that was just
        // set.
        DialogHelper.tintNavigationIcon(toolbar, navigationIconColor);

        // Setup the Save Button
        // Text color
        ButtonColor buttonColor = view.getSaveButtonColor();
        // ColorStateList uses the first state set that matches, and a negated attribute means
        // "state absent". An enabled button therefore gets the foreground colour and a disabled
        // one gets the disabled foreground colour.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled}
        };
        int[] colors = new int[]{buttonColor.getForegroundColor(), buttonColor.getForegroundColorDisabled()};
        ColorStateList colorStateList = new ColorStateList(states, colors);

        // Background color
        GradientDrawable backgroundColor = DialogHelper.createBackgroundDrawable(0, DialogHelper.buttonCornerRadius, 0, buttonColor.getBackgroundColor());
        // Both backgrounds share the corner radius, and the third 0 argument passed to the helper
        // is the same for each, so only the fill colour differs between enabled and disabled.
        GradientDrawable backgroundColorDisabled = DialogHelper.createBackgroundDrawable(0, DialogHelper.buttonCornerRadius, 0, buttonColor.getBackgroundColorDisabled());
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The background drawable follows the same enabled/disabled pair as the text colours, so
        // enableButton changes the text and the background together.
        stateListDrawable.addState(new int[] {android.R.attr.state_enabled}, backgroundColor);
        stateListDrawable.addState(new int[] {-android.R.attr.state_enabled}, backgroundColorDisabled);

        saveButton.setTextColor(colorStateList);
        saveButton.setOnClickListener(this);
        saveButton.setBackground(stateListDrawable);
        // Padding is set after setBackground because setting a background can replace the view's
        // padding with the drawable's padding.
        saveButton.setPadding(DialogHelper.buttonPadding, DialogHelper.buttonPadding, DialogHelper.buttonPadding, DialogHelper.buttonPadding);

        int textFieldHintColor = view.getTextFieldHintColor();
        int textFieldColor = view.getTextFieldColor();
        Font textFieldFont = view.getTextFieldFont();

        // Setup current password textfield
        currentPassword.setHintTextColor(textFieldHintColor);
        // All three fields share one watcher, and afterTextChanged reads every field whatever
        // field changed.
        currentPassword.addTextChangedListener(this);
        DialogHelper.applyFont(currentPassword, textFieldFont, textFieldColor);

        // Setup new password textfield
        newPassword.setHintTextColor(textFieldHintColor);
        newPassword.addTextChangedListener(this);
        DialogHelper.applyFont(newPassword, textFieldFont, textFieldColor);

        // Setup confirm new password textfield
        confirmPassword.setHintTextColor(textFieldHintColor);
        confirmPassword.addTextChangedListener(this);
        DialogHelper.applyFont(confirmPassword, textFieldFont, textFieldColor);

        // Setup the hint text
        currentPassword.setHint(view.getCurrentHintText());
        newPassword.setHint(view.getNewHintText());
        confirmPassword.setHint(view.getConfirmHintText());

        // Setup the various separators
        rootView.findViewById(R.id.text_fields_container).setBackgroundColor(view.getTextFieldContainer());
        int separatorColor = view.getTextFieldSeparator();
        rootView.findViewById(R.id.divider_current).setBackgroundColor(separatorColor);
        rootView.findViewById(R.id.divider_new).setBackgroundColor(separatorColor);
    }

    @Override
    public void save() {
        // The fields are looked up again by ID here; they are the same views that createPage
        // bound.
        EditText newPassword = findViewById(R.id.new_password);
        EditText currentPassword = findViewById(R.id.current_password);
        EditText confirmNewPassword = findViewById(R.id.confirm_new_password);

        // A null result means the new and confirm fields passed. The current password is not
        // checked here; it goes to the presenter unchanged.
        PasswordValidator.ValidationResult failure = PasswordValidator.validate(newPassword, confirmNewPassword);
        if (failure == null) {
            presenter.changePassword(currentPassword.getText().toString(),
                    newPassword.getText().toString());
        } else {
            // On failure the message comes from the result's string resource, and focusField moves
            // the cursor to the offending field.
            DialogHelper.showMessage(this, getResources().getString(failure.messageResId));
            failure.focusField();
        }
    }

    @Override
    public void onPasswordUpdated() {
        Toast.makeText(this, R.string.password_updated, Toast.LENGTH_LONG).show();
        // The activity closes right after a successful update; the toast is still shown.
        finish();
    }

    @Override
    public void showError(Throwable error) {
        // Errors that arrive while the activity is finishing are dropped, for example after
        // finish() from a successful update or after the user has backed out.
        if (!isFinishing()) {
            AppUtils.handleError(error, this);
        }
    }

    @Override
    public void enableButton(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        // The click is handed to the presenter instead of calling save() directly, so the
        // presenter decides what a tap does.
        presenter.onSaveClicked();
    }

    // Handle user input
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Empty fields reach the presenter as empty strings, never as null.
        presenter.onPasswordFieldsChanged(currentPassword.getText().toString(), newPassword.getText().toString(), confirmPassword.getText().toString());
    }
}
