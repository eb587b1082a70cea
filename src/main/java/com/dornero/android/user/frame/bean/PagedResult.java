/*
 * Pairs a page number, default 1, with an initially empty untyped list.
 */
package com.dornero.android.user.frame.bean;

import java.util.ArrayList;
import java.util.List;

public final class PagedResult {
	public int page = 1;
	public List items = new ArrayList();
}
