/*
 * Checks PayMgr.pay on each operator's backend by setting what GameInterface, EgamePay or Utils
 * answer with, then reading Lua's answer. Each answered pay must give exactly one call to handle
 * 20 carrying a four-key JSON (randNum echoed, result, operator, payType) and then its release.
 * pay() folds result, operator and payType into one string such as "1 5 30000001", with result 0
 * paid, 1 failed and 2 cancelled.
 */
package com.vellalia.jzql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import com.unicom.dcLoader.Utils;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends JzqlTestBase {

	/** Pays through PayMgr as Lua does, and returns the result that Lua got once before the release. */
	static String pay(String code, int randNum) throws Exception {
		PayMgr.pay(code, randNum, 20);
		List<String> calls = lua();
		// Exactly two log lines, the answer and the release, so a duplicate answer fails the test.
		assertEquals(2, calls.size());
		assertEquals("release 20", calls.get(1));
		JSONObject answer = answer(calls.get(0), 20);
		assertEquals(String.valueOf(randNum), answer.getString("randNum"));
		// Four keys, so an extra or missing field fails the test.
		assertEquals(4, answer.length());
		return answer.getString("result") + " " + answer.getString("operator") + " " + answer.getString("payType");
	}

	/** Pays, and checks that no Lua was called. */
	static void payWithNoAnswer(String code) {
		PayMgr.pay(code, 1, 20);
		assertEquals(Collections.emptyList(), lua());
	}

	@Test
	public void unicomPaysThroughUniGame() throws Exception {
		start(UNICOM, IMEI);
		assertEquals("1 2 001", pay("001", 41));
		assertEquals("支付失败:未支付", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void telecomPaysThroughEGame() throws Exception {
		start(TELECOM, IMEI);
		// The code before the comma becomes payType "T01", and the name after it appears in the
		// failure toast.
		assertEquals("1 3 T01", pay("T01,金币", 42));
		assertEquals("道具金币支付失败：错误代码：-1", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mobilePaysThroughAndGame() throws Exception {
		start(MOBILE, IMEI);
		assertEquals("1 5 30000001", pay("30000001", 43));
		assertEquals("购买：[30000001] 失败！", ShadowToast.getTextOfLatestToast());
		// IMSI from its fifth digit, IMEI digits 9 and 10, then the last three digits of the time.
		assertTrue(AndGame.tradeId.matches(MOBILE.substring(4) + IMEI.substring(8, 10) + "\\d{3}"));
	}

	@Test
	public void uniGameMapsEachFlag() throws Exception {
		start(UNICOM, IMEI);
		// Utils.flag is read at each pay call, so setting it between calls changes the next
		// answer: 1 maps to result 0, 3 to 2, and 4, outside the documented flags, gives no Lua
		// call at all.
		Utils.flag = 1;
		assertEquals("0 2 001", pay("001", 1));
		Utils.flag = 3;
		assertEquals("2 2 001", pay("001", 2));
		Utils.flag = 4;
		payWithNoAnswer("001");
	}

	@Test
	public void eGameMapsEachOutcomeAndNeedsAName() throws Exception {
		start(TELECOM, IMEI);
		EgamePay.result = EgamePay.PAID;
		assertEquals("0 3 T01", pay("T01,金币", 1));
		EgamePay.result = EgamePay.CANCELLED;
		assertEquals("2 3 T01", pay("T01,金币", 2));
		// Without a ",name" part the EGame backend calls no Lua and only shows a failure toast.
		payWithNoAnswer("T01");
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void andGameMapsEachResultCode() throws Exception {
		start(MOBILE, IMEI);
		GameInterface.resultCode = 1;
		// resultCode 1 alone is not enough: resultObj "0" maps to result 0, while "10" maps to 1.
		GameInterface.resultObj = "0";
		assertEquals("0 5 c1", pay("c1", 1));
		GameInterface.resultObj = "10";
		assertEquals("1 5 c1", pay("c1", 2));
		GameInterface.resultCode = 3;
		assertEquals("2 5 c1", pay("c1", 3));
		assertEquals("购买：[c1] 取消！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void andGameReportsAFailureWhenTheDeviceHasNoImei() throws Exception {
		// With no IMEI the Mobile backend must still answer, as a failure on operator 5.
		start(MOBILE, null);
		assertEquals("1 5 c1", pay("c1", 1));
	}
}
