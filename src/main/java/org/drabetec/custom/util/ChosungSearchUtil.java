/*
 * Substring search. It tries every start position in turn and compares character by character
 * through matchChar. A precomposed Hangul syllable is reduced to its initial consonant only when
 * the query character is one of the listed initials.
 */
package org.drabetec.custom.util;

/**
 * 초성 검색. 검색어의 한글 초성(ㄱ ~ ㅎ)은 그 초성으로 시작하는 음절과 일치하고, 그 밖의 글자는 그대로 비교한다.
 */
public class ChosungSearchUtil {
	private static final char HANGUL_BEGIN = 0xAC00;
	private static final char HANGUL_END = 0xD7A3;
	// 초성 하나에 딸린 음절 수 (중성 21 x 종성 28)
	private static final int SYLLABLES_PER_CHOSUNG = 588;
	/**
	 * The order follows the Unicode syllable layout, where index = (syllable - 0xAC00) / 588.
	 * Reordering it breaks the lookup.
	 */
	private static final char[] CHOSUNG = { 'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ', 'ㅆ', 'ㅇ',
			'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ' };

	private static boolean isChosung(char c) {
		for (char chosung : CHOSUNG) {
			if (chosung == c) {
				return true;
			}
		}
		return false;
	}

	private static boolean matchChar(char value, char query) {
		if (isChosung(query) && value >= HANGUL_BEGIN && value <= HANGUL_END) {
			// Example: 한 is 0xD55C, an offset of 10588, and 10588 / 588 = 18, which is the last
			// entry, ㅎ. A full syllable in the query only ever matches itself.
			return CHOSUNG[(value - HANGUL_BEGIN) / SYLLABLES_PER_CHOSUNG] == query;
		}
		return value == query;
	}

	/** value 안에 query가 (초성 포함) 들어 있으면 true */
	public static boolean matchString(String value, String query) {
		// An empty query matches any value, including an empty one. A query longer than the value
		// matches nothing.
		for (int start = 0; start + query.length() <= value.length(); start++) {
			int i = 0;
			while (i < query.length() && matchChar(value.charAt(start + i), query.charAt(i))) {
				i++;
			}
			if (i == query.length()) {
				return true;
			}
		}
		return false;
	}
}
