/*
 * Holds the colours and fonts of the user-name screen; each setter stores its value and returns
 * the same object so setters can be chained, and each getter reads back what was set. A value that
 * was never set stays 0 for a colour and null for a font.
 */
package com.daltaro.registration.username;

import com.daltaro.model.Font;

/**
 * Colours and fonts of the user-name screen.
 */
public class EnterNameUiConfig
{
	/**
	 * Colours are kept as the ints passed in, with no checking or conversion.
	 */
	private int inputTextColor;
	private int hintColor;
	private int underlineColor;
	private int descriptionColor;
	private Font inputFont;
	private Font descriptionFont;

	public EnterNameUiConfig inputTextColor(int color)
	{
		inputTextColor = color;
		return this;
	}

	public EnterNameUiConfig hintColor(int color)
	{
		hintColor = color;
		return this;
	}

	public EnterNameUiConfig underlineColor(int color)
	{
		underlineColor = color;
		return this;
	}

	public EnterNameUiConfig descriptionColor(int color)
	{
		descriptionColor = color;
		return this;
	}

	public EnterNameUiConfig inputFont(Font font)
	{
		inputFont = font;
		return this;
	}

	public EnterNameUiConfig descriptionFont(Font font)
	{
		descriptionFont = font;
		return this;
	}

	public int getInputTextColor()
	{
		return inputTextColor;
	}

	public int getHintColor()
	{
		return hintColor;
	}

	public int getUnderlineColor()
	{
		return underlineColor;
	}

	public int getDescriptionColor()
	{
		return descriptionColor;
	}

	public Font getInputFont()
	{
		return inputFont;
	}

	public Font getDescriptionFont()
	{
		return descriptionFont;
	}
}
