package com.daltaro.application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

/**
 * Robolectric picks this up by name. The test host has no native libraries: SoLoader goes into
 * test mode before the real application runs, and Fresco then keeps image bytes in Java memory
 * instead of its native memory chunks.
 */
public class TestVictoriousApp extends VictoriousApp
{
	@Override
	public void onCreate()
	{
		SoLoader.setInTestMode();
		super.onCreate();
		Fresco.shutDown();
		Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
	}
}
