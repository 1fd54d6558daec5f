package com.daltaro;

/**
 * Build constants and the one run-time setting: the system property daltaro.api.origin. When it is
 * set, every request to the production origin goes to that origin instead, with the same path.
 */
public class AppConfig
{
	public static String SERVER_ENVIRONMENT = "PROD";
	public static final String APP_ID = "1";
	public static final String ORIGIN_PROPERTY = "daltaro.api.origin";

	private AppConfig()
	{
	}

	public static String resolveUrl(String url)
	{
		String origin = System.getProperty(ORIGIN_PROPERTY);
		String production = "https://api-" + SERVER_ENVIRONMENT.toLowerCase() + ".service.example";
		if (origin != null && url != null && url.startsWith(production))
		{
			return origin + url.substring(production.length());
		}
		return url;
	}
}
