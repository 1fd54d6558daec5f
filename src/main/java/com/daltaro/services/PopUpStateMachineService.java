/*
 * Keeps a stored server clock ticking and publishes pop-up window changes at their start and end
 * times. Building the service starts a 10-second interval that adds 10000 ms to the stored server
 * time. Each start command requests the app status; a successful response stores its server time
 * and statement, then reschedules one-shot timers that publish section and group changes through
 * WindowNavigationMediator on the main thread. The timers all live in one CompositeDisposable, and
 * every callback holds the service only weakly, doing nothing once the reference is cleared.
 */
package com.daltaro.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;

import com.daltaro.AppConfig;
import com.daltaro.AppUtils;
import com.daltaro.AppSettings;
import com.daltaro.common.ApiError;
import com.daltaro.api.callback.ResponseCallback;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.DormantStatement;
import com.daltaro.model.Model;
import com.daltaro.model.WindowGroup;
import com.daltaro.model.WindowSection;
import com.daltaro.model.room.PopUpMainEventTimestamps;
import com.daltaro.model.room.WindowGroupStateMachine;
import com.daltaro.model.room.WindowNavigationMediator;
import com.daltaro.net.Requests;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class PopUpStateMachineService extends Service
{
	/**
	 * Holds the section and group timers only; the poll subscription is kept apart so rescheduling
	 * never stops the clock.
	 */
	CompositeDisposable disposables;
	private Disposable pollSubscription;

	public PopUpStateMachineService()
	{
		super();
		this.disposables = new CompositeDisposable();
		// Polling begins when the object is built, before onStartCommand, so the clock advances
		// even if no status response ever arrives.
		this.pollSubscription = startPolling();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// The endpoint template has its placeholders filled from the lowercased server environment
		// and the stored app id; the response reaches StatusCallback, which does the scheduling.
		Requests.getDormantStatement(new StatusCallback(this),
				"https://api-%%SERVER_ENV%%.service.example/v1/init/app/%%APP_ID%%/status",
				AppConfig.SERVER_ENVIRONMENT.toLowerCase(), AppSettings.getInstance().getAppId());

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		pollSubscription.dispose();
		clearSubscriptions();
	}

	@Override
	public boolean stopService(Intent name)
	{
		pollSubscription.dispose();
		clearSubscriptions();
		return super.stopService(name);
	}

	private Disposable startPolling()
	{
		// Must match the 10000 ms added in incrementStoredTime, or the stored server time drifts
		// from wall time. The first tick comes one interval after subscription, not at once.
		long intervalMillis = 10000;
		TickAction subscriber = new TickAction(this);

		return Observable.interval(intervalMillis, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);
	}

	void incrementStoredTime()
	{
		// Increment the server time by 10000 milliseconds Ex 1500000000000 -> 1500000010000
		AppSettings appSettings = AppSettings.getInstance();
		appSettings.setServerTime(appSettings.getServerTime() + 10000);
	}

	void scheduleWindowUpdates()
	{
		// A later status replaces the timers of the one before, so each change is published once.
		disposables.clear();
		PopUpMainEventTimestamps timestamps = ComponentFacade.getPopUpTimestamps();
		// The start and end strings are parsed only after this check; when it fails, the old
		// timers are already cleared and nothing new is scheduled or published.
		if (timestamps.areTimestampsValid())
		{
			long startTime = Long.parseLong(timestamps.getMainEventStart());
			long endTime = Long.parseLong(timestamps.getMainEventEnd());
			scheduleSectionChange(startTime);
			scheduleSectionChange(endTime);

			for (WindowSection windowSection : WindowGroupStateMachine.getPreSaleOrMainEventSections(true))
			{
				for (WindowGroup group : windowSection.getWindowGroups())
				{
					scheduleGroupChanges(group);
				}
			}

			// Publish the current section once
			WindowNavigationMediator.getInstance().publishWindowSectionChange(WindowGroupStateMachine.getCurrentWindowSection());
		}
	}

	void clearSubscriptions()
	{
		// Unlike clear(), dispose() leaves the composite disposed, so any timer added afterwards
		// is disposed at once; it is called only on teardown.
		disposables.dispose();
	}

	void scheduleGroupChanges(WindowGroup group)
	{
		long currentTime = AppUtils.getCurrentTime();
		long windowStart = Long.parseLong(group.getStartTime());
		long windowEnd = Long.parseLong(group.getEndTime());

		// Example: with the current time 1000, start 3000 and end 5000, timers fire after 2000 and
		// 4000 ms. With start 500, only the end timer is set; with end 900, none. Both timers
		// publish the same group.
		if (windowEnd >= currentTime)
		{
			Disposable disposableEnd = Observable.timer(windowEnd - currentTime, TimeUnit.MILLISECONDS).
					observeOn(AndroidSchedulers.mainThread()).subscribe(new GroupChangeAction(this, group));
			disposables.add(disposableEnd);

			if (windowStart >= currentTime)
			{
				Disposable disposableStart = Observable.timer(windowStart - currentTime, TimeUnit.MILLISECONDS).
						observeOn(AndroidSchedulers.mainThread()).subscribe(new GroupChangeAction(this, group));
				disposables.add(disposableStart);
			}
		}
	}

	void scheduleSectionChange(long time)
	{
		long currentTime = AppUtils.getCurrentTime();

		// A time equal to now gives a zero delay, so the timer fires almost at once; a past time
		// schedules nothing.
		if (time >= currentTime)
		{
			Disposable disposable = Observable.timer(time - currentTime, TimeUnit.MILLISECONDS).
					observeOn(AndroidSchedulers.mainThread()).subscribe(new SectionChangeAction(this));

			disposables.add(disposable);
		}
	}

	static class TickAction implements Consumer
	{
		/**
		 * The weak reference keeps the endless interval from holding the service; once it is
		 * cleared, ticks stop changing the stored time.
		 */
		private WeakReference<PopUpStateMachineService> serviceRef;

		TickAction(PopUpStateMachineService service)
		{
			super();
			serviceRef = new WeakReference<>(service);
		}

		@Override
		public void accept(Object o) throws Exception
		{
			// Observable.interval and timer emit Long values; every action here ignores the value
			// itself.
			Long aLong = (Long) o;
			tick(aLong);
		}

		public void tick(Long timer) throws Exception
		{
			PopUpStateMachineService service = serviceRef.get();
			if (service != null)
			{
				service.incrementStoredTime();
			}
		}
	}

	static class GroupChangeAction implements Consumer
	{
		private WeakReference<PopUpStateMachineService> serviceRef;
		private WindowGroup group;

		@Override
		public void accept(Object o) throws Exception
		{
			Long timer = (Long) o;
			publishGroup(timer);
		}

		GroupChangeAction(PopUpStateMachineService service, WindowGroup group)
		{
			serviceRef = new WeakReference<>(service);
			this.group = group;
		}

		public void publishGroup(Long timer) throws Exception
		{
			PopUpStateMachineService service = serviceRef.get();
			if (service != null)
			{
				WindowNavigationMediator.getInstance().publishWindowGroupChange(group);
			}
		}
	}

	static class SectionChangeAction implements Consumer
	{
		private WeakReference<PopUpStateMachineService> serviceRef;

		SectionChangeAction(PopUpStateMachineService service)
		{
			serviceRef = new WeakReference<>(service);
		}

		@Override
		public void accept(Object o) throws Exception
		{
			Long timer = (Long) o;
			publishSection(timer);
		}

		/**
		 * The section is looked up when the timer fires, not when it is scheduled, so it reflects
		 * the time of firing.
		 */
		public void publishSection(Long timer) throws Exception
		{
			PopUpStateMachineService service = serviceRef.get();
			if (service != null)
			{
				WindowNavigationMediator.getInstance()
						.publishWindowSectionChange(WindowGroupStateMachine.getCurrentWindowSection());
			}
		}
	}

	static class StatusCallback implements ResponseCallback
	{
		private WeakReference<PopUpStateMachineService> serviceRef;

		StatusCallback(PopUpStateMachineService service)
		{
			serviceRef = new WeakReference<>(service);
		}

		@Override
		public void onFailure(Throwable throwable)
		{
			onFailure((ApiError) throwable);
		}

		@Override
		public void onFailure(@NonNull ApiError apiError)
		{
		}

		@Override
		public void onSuccess(Object response)
		{
			DormantStatement dormantStatement = (DormantStatement) response;
			handleStatement(dormantStatement);
		}

		public void handleStatement(DormantStatement dormantStatement)
		{
			PopUpStateMachineService service = serviceRef.get();
			if (service != null)
			{
				AppSettings appSettings = AppSettings.getInstance();
				// The server time is stored before scheduling, so the timers are computed against
				// the fresh value rather than the locally incremented one.
				appSettings.setServerTime(dormantStatement.getServerTime());
				Model.getInstance().setDormantStatement(dormantStatement);

				service.scheduleWindowUpdates();
			}
		}
	}
}
