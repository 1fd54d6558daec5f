/*
 * The stub server's accounts: log-in (the first log-in with a new e-mail creates the user),
 * user-name availability, the account update and the avatar upload, and the password reset by a
 * code that goes to the outbox.
 */
package com.daltaro.stubserver;

import com.daltaro.stubserver.StubServer.ApiException;
import com.daltaro.stubserver.StubServer.Call;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class AccountApi
{
	private static final String USERNAME = "[a-z0-9_]{1,20}";
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(StubServer server)
	{
		ServerState state = server.state();
		server.route("POST", "/v1/auth/login", call -> {
			String email = required(call, "email").trim().toLowerCase();
			String password = required(call, "password");
			Map<String, Object> user = state.userByEmail(email);
			boolean newUser = user == null;
			if (newUser)
			{
				user = state.addUser(email, password);
			}
			else if (!password.equals(user.get("password")))
			{
				throw new ApiException(401, 401, "That password is not correct.");
			}
			String token = UUID.randomUUID().toString();
			state.tokens.put(token, (String) user.get("id"));
			Map<String, Object> login = state.publicUser(user);
			login.put("token", token);
			login.put("newUser", newUser);
			return login;
		});
		server.route("GET", "/v1/users/validate", call -> {
			String username = call.query("username");
			return Map.of("success", username != null && username.matches(USERNAME) && !taken(state, username, call.userId()));
		});
		server.route("PUT", "/v1/account", call -> {
			Map<String, Object> user = state.users.get(call.userId());
			String username = call.body("username");
			if (username != null && !username.matches(USERNAME))
			{
				throw new ApiException(400, 400, "User names must be 1 to 20 lowercase letters, numbers or underscores.");
			}
			if (username != null && taken(state, username, call.userId()))
			{
				throw new ApiException(409, 409, "That user name is already taken.");
			}
			for (String field : List.of("username", "name", "profileTagline", "preview"))
			{
				user.put(field, call.body().get(field));
			}
			return state.publicUser(user);
		});
		server.route("POST", "/v1/account/avatar", call -> {
			String userId = call.userId();
			if (call.bytes().length == 0)
			{
				throw new ApiException(400, 400, "The picture is empty.");
			}
			state.avatars.put(userId, call.bytes());
			return Map.of("assets", List.of(Map.of("imageUrl", "https://api-prod.service.example/images/avatars/" + userId + ".png")));
		});
		server.route("GET", "/images/avatars/([^/]+)\\.png", call -> {
			byte[] image = state.avatars.get(call.path(1));
			if (image == null)
			{
				throw new ApiException(404, 404, "No such picture.");
			}
			return image;
		});
		server.route("POST", "/v1/auth/reset", call -> {
			Map<String, Object> user = account(state, call);
			String token = String.format("%06d", RANDOM.nextInt(1000000));
			user.put("resetToken", token);
			state.outbox.add(Map.of("to", user.get("email"), "token", token));
			return null;
		});
		server.route("POST", "/v1/auth/reset/confirm", call -> {
			Map<String, Object> user = account(state, call);
			String password = required(call, "password");
			Object token = user.get("resetToken");
			if (token == null || !token.equals(call.body("token")))
			{
				throw new ApiException(400, 400, "That reset code is not valid.");
			}
			user.remove("resetToken");
			user.put("password", password);
			return null;
		});
	}

	static String required(Call call, String name) throws ApiException
	{
		String value = call.body(name);
		if (value == null || value.isEmpty())
		{
			throw new ApiException(400, 400, "Please enter your " + name + ".");
		}
		return value;
	}

	/** The account of the e-mail in the body. */
	private static Map<String, Object> account(ServerState state, Call call) throws ApiException
	{
		Map<String, Object> user = state.userByEmail(required(call, "email").trim().toLowerCase());
		if (user == null)
		{
			throw new ApiException(404, 404, "No account uses that e-mail address.");
		}
		return user;
	}

	private static boolean taken(ServerState state, String username, String callerId)
	{
		for (Map<String, Object> user : state.users.values())
		{
			if (username.equals(user.get("username")) && !callerId.equals(user.get("id")))
			{
				return true;
			}
		}
		return false;
	}
}
