/*
 * Stand-in for the app store's billing service, which no registry serves: every purchase is
 * answered unpaid. Nothing outside the tests sets it to paid.
 */
package com.android.vending.billing;

public class Billing {

	private static boolean paid = false;

	/**
	 * Asks for the product and returns whether it was paid.
	 */
	public static boolean purchase(String product) {
		return paid;
	}
}
