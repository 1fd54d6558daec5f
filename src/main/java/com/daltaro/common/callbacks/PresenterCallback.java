/*
 * Bridges a response callback to a presenter without keeping it alive. Each result first checks
 * the weak reference and reaches the two-argument hooks only while the presenter exists.
 */
package com.daltaro.common.callbacks;

import com.daltaro.AppUtils;
import com.daltaro.api.callback.ResponseCallback;
import com.daltaro.common.ApiError;

import java.lang.ref.WeakReference;

/**
 * Holds its presenter weakly and hands it each result. Once the presenter has been collected,
 * results are dropped.
 */
public abstract class PresenterCallback<T, P> implements ResponseCallback<T>
{
	private final WeakReference<P> presenterRef;

	protected PresenterCallback(P presenter)
	{
		presenterRef = new WeakReference<>(presenter);
	}

	protected abstract void onSuccess(T response, P presenter);

	/**
	 * The default failure handling only logs the error; subclasses override it to update the
	 * presenter.
	 */
	protected void onFailure(ApiError error, P presenter)
	{
		AppUtils.logApiError(error);
	}

	@Override
	public void onSuccess(T response)
	{
		P presenter = presenterRef.get();
		if (presenter != null)
		{
			onSuccess(response, presenter);
		}
	}

	@Override
	public void onFailure(ApiError error)
	{
		P presenter = presenterRef.get();
		if (presenter != null)
		{
			onFailure(error, presenter);
		}
	}

	@Override
	public void onFailure(Throwable error)
	{
		// Goes through the ApiError overload, so it is also dropped once the presenter is gone.
		onFailure((ApiError) error);
	}
}
