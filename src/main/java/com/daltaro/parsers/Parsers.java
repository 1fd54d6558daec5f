package com.daltaro.parsers;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.kotlin.KotlinModule;
import com.google.gson.Gson;

import java.io.IOException;

/**
 * JSON of the API (Jackson, through the fields of the model classes) and of the chat socket (Gson).
 */
public final class Parsers
{
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.registerModule(new KotlinModule.Builder().build())
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
			.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
			.setVisibility(PropertyAccessor.CREATOR, JsonAutoDetect.Visibility.ANY);
	private static final Gson GSON = new Gson();

	private Parsers()
	{
	}

	public static <T> T parse(String json, Class<T> type) throws IOException
	{
		return MAPPER.readValue(json, type);
	}

	/**
	 * The value (maps, lists, model objects) read as the type, as if it came as JSON.
	 */
	public static <T> T convert(Object value, Class<T> type)
	{
		return MAPPER.convertValue(value, type);
	}

	public static String toJson(Object value) throws IOException
	{
		return MAPPER.writeValueAsString(value);
	}

	/**
	 * Throws Gson's JsonSyntaxException when the payload is not valid JSON of that shape.
	 */
	public static <T> T parseSocketData(Class<T> type, String json)
	{
		return GSON.fromJson(json, type);
	}

	public static String convertToJson(Object value)
	{
		return GSON.toJson(value);
	}
}
