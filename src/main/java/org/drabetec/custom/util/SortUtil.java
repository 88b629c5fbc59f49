/*
 * Provides a comparator that orders UserData by user name with a Collator for the default locale,
 * so names sort by locale rules rather than by raw char order.
 */
package org.drabetec.custom.util;

import java.text.Collator;
import java.util.Comparator;

import org.drabetec.custom.parent.UserData;

public class SortUtil {
	public static final Comparator<UserData> userComparator = new Comparator<UserData>() {

		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(UserData dataA, UserData dataB) {
			return collator.compare(dataA.getUserNm(), dataB.getUserNm());
		}
	};
}
