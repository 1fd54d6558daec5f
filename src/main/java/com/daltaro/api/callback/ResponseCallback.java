package com.daltaro.api.callback;

import com.daltaro.common.ApiError;

/**
 * Result of a request, delivered on the main thread. Requests only ever passes an ApiError to
 * onFailure(Throwable) too.
 */
public interface ResponseCallback<T>
{
	void onSuccess(T response);

	void onFailure(ApiError error);

	void onFailure(Throwable error);
}
