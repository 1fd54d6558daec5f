/*
 * Style values in pixels and helpers that apply the template's Font and colour objects to
 * TextViews. The applyFont, applyTextStyle, applyFontStyle and stylizeText overloads all end in
 * applyFont(TextView, Font). The class also builds rounded or stroked drawables, shows toasts and
 * confirm dialogs, and turns template image paths or image sets into URLs.
 */
package com.daltaro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.daltaro.model.Font;
import com.daltaro.model.TemplateImage;

import java.io.File;
import java.util.List;

/**
 * Style constants and helpers that apply the template's fonts, colours and images to views.
 */
public final class DialogHelper
{
	/**
	 * The system density is read once, when the class loads. For example, at density 2.0 the
	 * margin is 32 px and minHeight is 96 px.
	 */
	private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

	/**
	 * These fields are public and not final, so any code can change them for every later user.
	 */
	public static int margin = (int) (16 * DENSITY);
	public static int minHeight = (int) (48 * DENSITY);
	public static int PROGRESS_COLOR = Color.WHITE;
	public static float buttonCornerRadius = 4 * DENSITY;
	public static int buttonPadding = (int) (12 * DENSITY);
	public static String defaultAvatarStyle = "avatar";
	public static Font fontStyle = new Font("sans-serif", 12);

	private DialogHelper()
	{
	}

	/**
	 * A null font leaves the view as it is.
	 */
	public static void applyFont(TextView view, Font font)
	{
		if (font != null)
		{
			view.setTypeface(getTypeface(font));
			if (font.getFontSize() > 0)
			{
				// The size is set in sp, so it follows the user's font scale. A size of 0 or less
				// leaves the view's own size.
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.getFontSize());
			}
		}
	}

	public static void applyFont(TextView view, Font font, int color)
	{
		applyFont(view, font);
		// The colour is set even when the font is null.
		view.setTextColor(color);
	}

	public static void applyTextStyle(TextView view, Font font, int color)
	{
		applyFont(view, font, color);
	}

	public static void applyFontStyle(TextView view, Font font, com.daltaro.model.Color color)
	{
		applyFont(view, font, color.getColor());
	}

	public static void stylizeText(TextView view, Font font, com.daltaro.model.Color color)
	{
		applyFont(view, font, color.getColor());
	}

	public static Typeface getTypeface(Font font)
	{
		return Typeface.create(font.getFontName(), Typeface.NORMAL);
	}

	public static void tintNavigationIcon(Toolbar toolbar, int color)
	{
		Drawable icon = toolbar.getNavigationIcon();
		if (icon != null)
		{
			// mutate gives this icon its own state, so the tint does not spread to other drawables
			// that share the same resource.
			icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		}
	}

	public static GradientDrawable createBackgroundDrawable(int strokeWidth, float cornerRadius, int strokeColor, int fillColor)
	{
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(fillColor);
		drawable.setCornerRadius(cornerRadius);
		drawable.setStroke(strokeWidth, strokeColor);
		return drawable;
	}

	public static void showMessage(Context context, String message)
	{
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void showConfirmDialog(Activity activity, String title, String body, String confirmTitle,
										 DialogInterface.OnClickListener listener)
	{
		// Both buttons call the same listener, which tells them apart by the which argument
		// (BUTTON_POSITIVE or BUTTON_NEGATIVE).
		new AlertDialog.Builder(activity).setTitle(title).setMessage(body)
				.setPositiveButton(confirmTitle, listener)
				.setNegativeButton(android.R.string.cancel, listener)
				.show();
	}

	/**
	 * Null when there is no file or it is not an image.
	 */
	public static Bitmap decodeBitmap(File file)
	{
		return file == null ? null : BitmapFactory.decodeFile(file.getPath());
	}

	/**
	 * A template path without a scheme is a path on the API server.
	 */
	public static String getImageUrl(String path)
	{
		return "https://api-" + AppConfig.SERVER_ENVIRONMENT.toLowerCase() + ".service.example/"
				+ (path.startsWith("/") ? path.substring(1) : path);
	}

	/**
	 * The widest image of the set.
	 */
	public static String getImageUrl(List<TemplateImage> images)
	{
		// The list must not be empty; pickImage checks this. On a tie of widths the earlier image
		// is kept.
		TemplateImage widest = images.get(0);
		for (TemplateImage image : images)
		{
			if (image.getWidth() > widest.getWidth())
			{
				widest = image;
			}
		}
		return widest.getImageUrl();
	}

	public static String pickImage(List<TemplateImage> imageSet)
	{
		return imageSet == null || imageSet.isEmpty() ? null : getImageUrl(imageSet);
	}
}
