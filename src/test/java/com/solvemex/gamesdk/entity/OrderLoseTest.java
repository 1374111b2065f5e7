/*
 * Checks that an Order written out by toString and read back by OrderLose.parseOrder keeps all 22
 * fields the test sets, including a signed-data value full of JSON quotes, colons and commas. It
 * then checks that the round trip still holds once two of the fields are emptied.
 */
package com.solvemex.gamesdk.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OrderLoseTest {

	@Test
	public void pendingOrderComesBackWhole() {
		Order order = new Order(null);
		String[] values = { "NT$150", "GPA.1", "150", "无", "1700000000", "TWD", "Gold", "game1", "300", "inapp",
				"k", "oid-1", "1700000001", "role1", "s1", "sid1", "c2ln", "{\"orderId\":\"GPA.1\",\"purchaseState\":0}",
				"gold_150", "player1", "agent", "bill" };
		order.setAgentMoney(values[0]);
		order.setAgentOrder(values[1]);
		order.setAmount(values[2]);
		order.setCallbackInfo(values[3]);
		order.setCreatTime(values[4]);
		order.setCurrency(values[5]);
		order.setDescription(values[6]);
		order.setGame(values[7]);
		order.setGlod(values[8]);
		order.setItemType(values[9]);
		order.setKey(values[10]);
		order.setOid(values[11]);
		order.setPayTime(values[12]);
		order.setRole(values[13]);
		order.setServer(values[14]);
		order.setSid(values[15]);
		order.setSignature(values[16]);
		order.setSignedData(values[17]);
		order.setSku(values[18]);
		order.setUserName(values[19]);
		order.setAgent_name(values[20]);
		order.setBillitem(values[21]);

		// The text from toString is the only input here, and parseOrder's second argument is
		// passed as null, like the Order constructor's.
		Order back = OrderLose.parseOrder(order.toString(), null);

		// Comparing the two toString results checks every field at once; the two getter checks
		// then confirm that the values landed in the right fields rather than only printing the
		// same way.
		assertEquals(order.toString(), back.toString());
		assertEquals("oid-1", back.getOid());
		assertEquals(values[17], back.getSignedData());

		// With empty description and callbackInfo, an empty value must neither be dropped nor pull
		// the next value into its place, or the two strings would differ.
		order.setDescription("");
		order.setCallbackInfo("");
		assertEquals(order.toString(), OrderLose.parseOrder(order.toString(), null).toString());
	}
}
