package com.daltaro.model;

import android.net.Uri;

import com.daltaro.AppSettings;
import com.daltaro.AssetSelector;
import com.daltaro.api.callback.ResponseCallback;
import com.daltaro.common.ApiError;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.Preview;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.net.Requests;
import com.daltaro.utils.LoginAttempt;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The app's state: the template (init data) and the signed-in user, with listeners per event.
 * Results of the account calls reach the listeners on the main thread.
 */
public class Model
{
	public enum Event
	{
		LOGIN, ACCOUNT_UPDATE, USER, VIEWED_CONTENT_CHANGED_VOTE, VIEWED_CONTENT_DELETED
	}

	public interface ModelListener
	{
		void onModelChanged(Model model, Model.Event event, Object data);

		void onModelFailure(Model model, Model.Event event, Throwable error);
	}

	private static final Model INSTANCE = new Model();

	private final Map<Event, List<ModelListener>> listeners = new EnumMap<>(Event.class);
	private InitData initData;
	private DormantStatement dormantStatement;

	private Model()
	{
	}

	public static Model getInstance()
	{
		return INSTANCE;
	}

	public InitData getInitData()
	{
		return initData;
	}

	public void setInitData(InitData initData)
	{
		this.initData = initData;
	}

	/**
	 * The last app status, with the window times.
	 */
	public DormantStatement getDormantStatement()
	{
		return dormantStatement;
	}

	public void setDormantStatement(DormantStatement dormantStatement)
	{
		this.dormantStatement = dormantStatement;
	}

	/**
	 * The signed-in user as stored, or null.
	 */
	public UserLogin getUserLogin()
	{
		return AppSettings.getInstance().getUserLogin();
	}

	public void addListener(ModelListener listener, Event event)
	{
		List<ModelListener> list = listeners.get(event);
		if (list == null)
		{
			list = new ArrayList<>();
			listeners.put(event, list);
		}
		if (!list.contains(listener))
		{
			list.add(listener);
		}
	}

	public void removeListener(ModelListener listener, Event event)
	{
		List<ModelListener> list = listeners.get(event);
		if (list != null)
		{
			list.remove(listener);
		}
	}

	public void removeListener(ModelListener listener)
	{
		for (List<ModelListener> list : listeners.values())
		{
			list.remove(listener);
		}
	}

	public void notifyChanged(Event event, Object data)
	{
		for (ModelListener listener : listenersOf(event))
		{
			listener.onModelChanged(this, event, data);
		}
	}

	public void notifyFailure(Event event, Throwable error)
	{
		for (ModelListener listener : listenersOf(event))
		{
			listener.onModelFailure(this, event, error);
		}
	}

	private List<ModelListener> listenersOf(Event event)
	{
		List<ModelListener> list = listeners.get(event);
		return list == null ? new ArrayList<ModelListener>() : new ArrayList<>(list);
	}

	/**
	 * The template screen with that id (of the screens, or the scaffold's VIP forum), or null.
	 */
	public Screen getScreen(String screenId)
	{
		if (initData != null && initData.getScreens() != null && screenId != null)
		{
			for (Screen screen : initData.getScreens())
			{
				if (screenId.equals(screen.getId()))
				{
					return screen;
				}
			}
			Screen vipForum = initData.getScaffold().getVipForum();
			if (vipForum != null && screenId.equals(vipForum.getId()))
			{
				return vipForum;
			}
		}
		return null;
	}

	/**
	 * The template screen whose class names the handler with @ComponentHandlerMapping, or null.
	 */
	public Object getComponent(Class<?> handlerClass)
	{
		if (initData != null && initData.getScreens() != null)
		{
			for (Screen screen : initData.getScreens())
			{
				ComponentHandlerMapping mapping = screen.getClass().getAnnotation(ComponentHandlerMapping.class);
				if (mapping != null && mapping.value() == handlerClass)
				{
					return screen;
				}
			}
		}
		return null;
	}

	/**
	 * Signs in (the server creates the account for a new e-mail); the result arrives as LOGIN.
	 */
	public LoginAttempt login(final String email, String password)
	{
		Requests.login(new EventCallback<UserLogin>(Event.LOGIN)
		{
			@Override
			public void onSuccess(UserLogin userLogin)
			{
				AppSettings settings = AppSettings.getInstance();
				settings.saveUserLogin(userLogin);
				settings.setLastEmail(email);
				settings.setChangePasswordEnabled(true);
				notifyChanged(Event.LOGIN, userLogin);
			}
		}, email, password);
		return new LoginAttempt(email);
	}

	/**
	 * Sends the user's account (user name, name, tagline, picture) to the server and stores it; a
	 * picture that is a local file is uploaded first. The result arrives as ACCOUNT_UPDATE.
	 */
	public void updateAccount(final UserLogin userLogin)
	{
		Asset picture = AssetSelector.selectAsset(FestivalComponentFacade.getAssets(userLogin));
		if (picture != null && picture.getImageUrl().startsWith("file:"))
		{
			try
			{
				RandomAccessFile file = new RandomAccessFile(Uri.parse(picture.getImageUrl()).getPath(), "r");
				byte[] bytes = new byte[(int) file.length()];
				file.readFully(bytes);
				file.close();
				Requests.uploadAvatar(new EventCallback<Preview>(Event.ACCOUNT_UPDATE)
				{
					@Override
					public void onSuccess(Preview preview)
					{
						userLogin.setPreview(preview);
						updateAccount(userLogin);
					}
				}, bytes);
			}
			catch (IOException e)
			{
				notifyFailure(Event.ACCOUNT_UPDATE, e);
			}
			return;
		}
		Requests.updateAccount(new EventCallback<Object>(Event.ACCOUNT_UPDATE)
		{
			@Override
			public void onSuccess(Object response)
			{
				AppSettings.getInstance().saveUserLogin(userLogin);
				notifyChanged(Event.ACCOUNT_UPDATE, userLogin);
			}
		}, userLogin);
	}

	/**
	 * A request whose failure is reported to the event's listeners.
	 */
	private abstract class EventCallback<T> implements ResponseCallback<T>
	{
		private final Event event;

		EventCallback(Event event)
		{
			this.event = event;
		}

		@Override
		public void onFailure(ApiError error)
		{
			notifyFailure(event, error);
		}

		@Override
		public void onFailure(Throwable error)
		{
			notifyFailure(event, error);
		}
	}

	public void logout()
	{
		AppSettings.getInstance().saveUserLogin(null);
	}
}
