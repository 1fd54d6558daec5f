/*
 * Two requests run one after the other. The status request stores the server time, the dormant
 * images and the statement, and records the dormant flag. Only then is the template requested, and
 * its arrival chooses the next screen and finishes this one. Each step uses a PresenterCallback
 * that holds this page. A failure of either step leaves the page open, showing the error.
 */
package com.daltaro.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.creator.fitnessblender.R;
import com.daltaro.AppConfig;
import com.daltaro.AppSettings;
import com.daltaro.AppUtils;
import com.daltaro.common.ApiError;
import com.daltaro.common.callbacks.PresenterCallback;
import com.daltaro.model.DormantStatement;
import com.daltaro.model.InitData;
import com.daltaro.model.Model;
import com.daltaro.net.Requests;
import com.daltaro.registration.LoginAndRegistrationPage;

/**
 * The launcher, and the target of notification taps. It asks the server for the app status and
 * the template, then opens the dormant screen, the home (for a signed-in user) or the sign-in.
 */
public class SplashPage extends Activity
{
	/**
	 * The two %%…%% placeholders correspond to the lower-case environment and the app id passed
	 * with this URL in onCreate.
	 */
	private static final String STATUS_URL = "https://api-%%SERVER_ENV%%.service.example/v1/init/app/%%APP_ID%%/status";

	private TextView message;
	private boolean dormant;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		message = findViewById(R.id.splash_message);
		Requests.getDormantStatement(new StatusCallback(this), STATUS_URL,
				AppConfig.SERVER_ENVIRONMENT.toLowerCase(), AppSettings.getInstance().getAppId());
	}

	void onStatus(DormantStatement statement)
	{
		AppSettings settings = AppSettings.getInstance();
		// This is stored first, so AppUtils.getCurrentTime follows the server's clock from here
		// on.
		settings.setServerTime(statement.getServerTime());
		settings.setDormantStatementImageList(statement.getImageList());
		Model.getInstance().setDormantStatement(statement);
		// Kept in a field because the route is chosen only when the template arrives.
		dormant = statement.isDormant();
		Requests.getTemplate(new TemplateCallback(this));
	}

	void onTemplate(InitData initData)
	{
		Model model = Model.getInstance();
		model.setInitData(initData);
		if (dormant)
		{
			startActivity(new Intent(this, DormantActivity.class));
		}
		else if (model.getUserLogin() != null)
		{
			// Signed in per Model's login, so the home opens with the intent that started this
			// page, for a notification tap's link.
			AppUtils.continueToApp(this, getIntent());
		}
		else
		{
			startActivity(new Intent(this, LoginAndRegistrationPage.class));
		}
		// Finishing keeps back on the next screen from returning here.
		finish();
	}

	void onStartFailed(ApiError error)
	{
		message.setText(getString(R.string.start_failed, error.getMessage()));
	}

	static class StatusCallback extends PresenterCallback<DormantStatement, SplashPage>
	{
		StatusCallback(SplashPage page)
		{
			super(page);
		}

		@Override
		protected void onSuccess(DormantStatement statement, SplashPage page)
		{
			page.onStatus(statement);
		}

		@Override
		protected void onFailure(ApiError error, SplashPage page)
		{
			// The page's own reaction follows the base callback's failure handling.
			super.onFailure(error, page);
			page.onStartFailed(error);
		}
	}

	static class TemplateCallback extends PresenterCallback<InitData, SplashPage>
	{
		TemplateCallback(SplashPage page)
		{
			super(page);
		}

		@Override
		protected void onSuccess(InitData initData, SplashPage page)
		{
			page.onTemplate(initData);
		}

		@Override
		protected void onFailure(ApiError error, SplashPage page)
		{
			super.onFailure(error, page);
			page.onStartFailed(error);
		}
	}
}
