/*
 * Groups four distinct int reward-kind codes as plain constants, with no enum type check.
 */
package com.dornero.android;

public class RewardsType {
	public static final int WeiXin = 1;
	public static final int QQ = 2;
	public static final int SMS = 3;
	public static final int REGISTER = 4;
}
