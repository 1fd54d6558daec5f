/*
 * The stub server's start calls: the app status (with the window times), the template and its
 * images, and the tracking pings it records.
 */
package com.daltaro.stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

class InitApi
{
	static void register(StubServer server)
	{
		ServerState state = server.state();
		server.route("GET", "/v1/init/app/([^/]+)/status", call -> {
			Map<String, Object> status = new LinkedHashMap<>();
			status.put("serverTime", state.serverTime());
			status.put("dormant", state.dormant);
			status.put("imageList", state.dormantImageList());
			status.putAll(state.windows());
			return status;
		});
		server.route("GET", "/v1/init/app/([^/]+)/template", call -> state.template());
		byte[] image = ServerState.bytes("image.png");
		server.route("GET", "/images/.*", call -> image);
		server.route("GET", "/v1/tracking/.*", call -> {
			state.tracking.add(call.pathAndQuery);
			return null;
		});
	}
}
