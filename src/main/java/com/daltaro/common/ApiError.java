package com.daltaro.common;

/**
 * The one failure type of every request: the server's error code and the message it gives for the
 * user, or a code of 0 when the server could not be reached.
 */
public class ApiError extends Exception
{
	private final ErrorInfo errorInfo;

	public ApiError(int code, String message)
	{
		super(message);
		errorInfo = new ErrorInfo(code, message);
	}

	public ErrorInfo getErrorInfo()
	{
		return errorInfo;
	}

	public static class ErrorInfo
	{
		private final int code;
		private final String message;

		ErrorInfo(int code, String message)
		{
			this.code = code;
			this.message = message;
		}

		public int getCode()
		{
			return code;
		}

		public String getMessage()
		{
			return message;
		}
	}
}
