/*
 * Launches CashierActivity with type-5 pay info against a fresh stub server and follows it to
 * LibDepositPayChannelActivity. Along the way each patch the server lists is written into
 * LoaderConfig.PLUGIN_PATH. The tests compare the server's default patch list with an empty one.
 */
package com.raltator.whlib.dynamic.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.raltator.android.app.CashierActivity;
import com.raltator.android.app.Flow;
import com.raltator.stub.PayServer;
import com.raltator.whlib.LibDepositPayChannelActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The start waits for the patches and goes on with or without them. */
@RunWith(RobolectricTestRunner.class)
public class PatchMangerTest {

	/**
	 * A null argument keeps the server's default seed; a JSONArray replaces the "patchs" entry.
	 */
	private static Flow start(JSONArray patchs) throws Exception {
		Flow flow = new Flow(PayServer.start());
		if (patchs != null)
			flow.server.seed.put("patchs", patchs);
		flow.launch(CashierActivity.class, Flow.cashier(Flow.payInfo("{\"type\":5}")));
		return flow;
	}

	@Test
	public void bringsEachPatchIntoThePluginFolderThenGoesOn() throws Exception {
		Flow flow = start(null);
		try {
			flow.top(LibDepositPayChannelActivity.class);
			File patch = new File(LoaderConfig.PLUGIN_PATH, "patch-1.1.6-1.jar");
			// The jar's bytes must equal the patch content the server supplies.
			assertEquals("patch 1 for 1.1.6", new String(Files.readAllBytes(patch.toPath()), "UTF-8"));
		} finally {
			flow.close();
		}
	}

	@Test
	public void goesOnWithoutPatches() throws Exception {
		// PLUGIN_PATH lives on disk, so the jar written by the other test is deleted first;
		// otherwise the absence check would fail.
		new File(LoaderConfig.PLUGIN_PATH, "patch-1.1.6-1.jar").delete();
		Flow flow = start(new JSONArray());
		try {
			flow.top(LibDepositPayChannelActivity.class);
			assertFalse(new File(LoaderConfig.PLUGIN_PATH, "patch-1.1.6-1.jar").exists());
		} finally {
			flow.close();
		}
	}
}
