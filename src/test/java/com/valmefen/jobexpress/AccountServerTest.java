/*
 * Checks the account flow against the server that Host starts, through the app's own request
 * dispatcher: logging in, auto-login with the issued access token, and trading a refresh token for
 * a new pair. Each request goes through send, which blocks until the answer arrives. Tokens reach
 * later requests only through the values stored in preferences.
 */
package com.valmefen.jobexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.alverel.httpoperation.OperationDispatcher;
import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.data.AutoLoginPacket;
import com.valmefen.jobexpress.data.BasePacket;
import com.valmefen.jobexpress.data.LoginAllPacket;
import com.valmefen.jobexpress.data.RefreshPacket;
import com.valmefen.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 帐号：通过应用自己的网络层登录、自动登录、刷新令牌 */
@RunWith(RobolectricTestRunner.class)
public class AccountServerTest {

	private MyApplication mApp;

	@Before
	public void setUp() {
		// The server is started before each test, so every request in the test is answered by it.
		Host.startServer();
		mApp = MyApplication.getApplication();
	}

	private Host.Answer send(BasePacket packet) throws Exception {
		// Answer is the callback; its done flag turns true once the dispatcher has delivered a
		// result or an error, and send waits for that.
		final Host.Answer answer = new Host.Answer();
		OperationDispatcher.getInstance().request(packet, answer);
		Host.waitFor(() -> answer.done);
		return answer;
	}

	private JSONObject login(String account, String pwd) throws Exception {
		Host.Answer answer = send(new LoginAllPacket("school", account, pwd, MyApplication.getAndroidId()));
		assertNull(answer.msg);
		// A null msg means success; the decoded login result is carried as a JSON string in the
		// result's extras.
		return new JSONObject(answer.result.extras.getString("login_result"));
	}

	@Test
	public void rightPasswordIssuesTokensAndAutoLoginAcceptsThem() throws Exception {
		JSONObject login = login("20150001", "123456");
		// Status differs per account: 1 for this one, 0 for the account used in the refresh test.
		assertEquals(1, login.getInt("status"));
		// 解码器保存设备号与用户资料
		assertNotNull(PreferenceUtil.getDeviceUId(mApp));
		assertNotNull(mApp.getAccountCache().getUserInfo().name);

		// Auto-login reads its tokens from preferences, so the issued pair is stored there first.
		PreferenceUtil.setAuthToken(mApp, login.getString("access_token"));
		PreferenceUtil.setRefreshToken(mApp, login.getString("refresh_token"));
		Host.Answer auto = send(new AutoLoginPacket(MyApplication.getAndroidId()));
		assertNull(auto.msg);
		assertNotNull(auto.result);
	}

	@Test
	public void wrongPasswordAndUnknownTokenAreRefused() throws Exception {
		Host.Answer answer = send(new LoginAllPacket("school", "20150001", "wrong", MyApplication.getAndroidId()));
		// The server's refusal comes back as a code and a message on the answer, not as an
		// exception.
		assertEquals(400, answer.code);
		assertEquals("帐号或密码错误", answer.msg);

		PreferenceUtil.setAuthToken(mApp, "unknown");
		// An access token the server never issued is refused with 401.
		assertEquals(401, send(new AutoLoginPacket(MyApplication.getAndroidId())).code);
	}

	@Test
	public void refreshSwapsAValidRefreshTokenForANewPairOnce() throws Exception {
		JSONObject login = login("20150002", "654321");
		assertEquals(0, login.getInt("status"));
		// RefreshPacket takes its refresh token from preferences, so the issued one is stored
		// before the request.
		PreferenceUtil.setRefreshToken(mApp, login.getString("refresh_token"));

		Host.Answer refreshed = send(new RefreshPacket(1106));
		JSONObject pair = new JSONObject(refreshed.result.extras.getString("login_result"));
		// Both tokens must differ from the ones issued at login.
		assertNotEquals(login.getString("access_token"), pair.getString("access_token"));
		assertNotEquals(login.getString("refresh_token"), pair.getString("refresh_token"));

		// 旧的刷新令牌不能再用
		assertEquals(400, send(new RefreshPacket(1106)).code);
	}
}
