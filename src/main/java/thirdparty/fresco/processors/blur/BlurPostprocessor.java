package thirdparty.fresco.processors.blur;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Blurs a decoded image for blurred backgrounds: a box blur run twice over rows and columns.
 */
public class BlurPostprocessor extends BasePostprocessor
{
	private static final int RADIUS = 12;

	public BlurPostprocessor(Context context)
	{
	}

	@Override
	public String getName()
	{
		return "BlurPostprocessor";
	}

	@Override
	public void process(Bitmap dest, Bitmap source)
	{
		int width = source.getWidth();
		int height = source.getHeight();
		int[] pixels = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] buffer = new int[pixels.length];
		for (int pass = 0; pass < 2; pass++)
		{
			blur(pixels, buffer, width, height, 1, width);
			blur(buffer, pixels, height, width, width, 1);
		}
		dest.setPixels(pixels, 0, width, 0, 0, width, height);
	}

	/**
	 * Averages each pixel with its RADIUS neighbours on either side along one axis: lines of
	 * length steps "step" apart, lineCount lines "lineStep" apart.
	 */
	private static void blur(int[] in, int[] out, int length, int lineCount, int step, int lineStep)
	{
		for (int line = 0; line < lineCount; line++)
		{
			int base = line * lineStep;
			for (int i = 0; i < length; i++)
			{
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++, n++)
				{
					int p = in[base + k * step];
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
				}
				out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
