/*
 * Hides a text inside a random-looking string and recovers it. encodeString writes, in order: one
 * digit giving the length of a random number, that number, Constant.ENCODING_VERSION, and the
 * two-digit length of key plus text. Then come two digits per character giving its slot in a
 * filler of CHARACTERS, and finally that filler with each character written into its slot.
 * decodeString reads the fields back in the same order and returns the text only if the key prefix
 * matches.
 */
package com.quanevex.giftcodeportal.util;

import com.quanevex.giftcodeportal.config.Constant;

import java.util.Random;

public class SimpleCoder {

	private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVXYZ"
			+ "0123456789" + "abcdefghijklmnopqrstuvxyz"
			+ "0123456789" + "_-";

	public static String encodeString(String sPrivateKey, int max_len,
			String sText) {
		StringBuilder sEncoded = new StringBuilder();

		String s = sPrivateKey + sText;

		Random objRan = new Random();
		// iRand lies between 100 and 99,999,998, so sRand has 3 to 8 digits and its length fits
		// the single digit that decodeString reads first.
		int iRand = Math.abs(objRan.nextInt(99999899)) + 100;
		String sRand = String.valueOf(iRand);
		sEncoded.append(sRand.length());
		sEncoded.append(sRand);

		// Format version
		sEncoded.append(Constant.ENCODING_VERSION);

		// decodeString skips exactly one character for the version and reads every number as two
		// digits. Round trips therefore hold only while key plus text has at most 80 characters,
		// which keeps the buffer at 100 and every slot below 100.
		if (max_len < (s.length() + 20)) {
			max_len = s.length() + 20;
		}

		int rndInt = 0;
		StringBuilder sMixing = new StringBuilder();
		int i = 0;
		int j = 0;
		for (i = 0; i < max_len; i++) {
			rndInt = objRan.nextInt(i * 3 + 137)
					% CHARACTERS.length();
			sMixing.append(CHARACTERS.charAt(rndInt));
		}

		sEncoded.append(convertNumberToString(s.length()));

		int[] iArrAnswerPos = new int[s.length()];
		for (i = 0; i < iArrAnswerPos.length; i++) {
			// Every space shares the last slot. Each other character gets a distinct random slot
			// among the first max_len minus 1, drawn again until unused.
			if (s.charAt(i) == ' ') {
				// Dấu trắng lấy ô cuối
				rndInt = sMixing.length() - 1;
			} else {
				do {
					rndInt = objRan.nextInt(i * 4 + 137)
							% (sMixing.length() - 1);

					// Check xem có giống vị trí đã lấy trước đó ko.
					for (j = 0; j < i; j++) {
						if (iArrAnswerPos[j] == rndInt) {
							rndInt = -1;
							break;
						}
					}
				} while (rndInt < 0);
			}

			iArrAnswerPos[i] = rndInt;
			sMixing.replace(rndInt, rndInt + 1, "" + s.charAt(i));
			sEncoded.append(convertNumberToString(rndInt));
		}

		sEncoded.append(sMixing);

		return sEncoded.toString();
	}

	public static String decodeString(String sPrivateKey,
			String sEncodedAnswer, String defaultReturn) {
		// An input of 20 characters or fewer returns "" whatever defaultReturn is.
		if (sEncodedAnswer == null || sEncodedAnswer.length() <= 20) {
			defaultReturn = "";
			return defaultReturn;
		} else {
			String s = sEncodedAnswer;
			// Skip the random prefix: its length digit followed by the digits
			int num1 = Integer.parseInt("" + s.charAt(0));
			s = s.substring(num1 + 1);

			// Format version digit
			Integer.parseInt("" + s.charAt(0));
			s = s.substring(1);

			// Two-digit length of the hidden text
			int iLen = Integer.parseInt("" + s.charAt(0) + s.charAt(1));
			s = s.substring(2);

			int iPos = 0;
			int i = 0;
			int[] iArrPosition = new int[iLen];
			for (i = 0; i < iArrPosition.length; i++) {
				iArrPosition[i] = Integer.parseInt(""
						+ s.charAt(i * 2) + s.charAt(i * 2 + 1));
			}
			s = s.substring(iArrPosition.length * 2);

			String sOut = "";
			for (i = 0; i < iArrPosition.length; i++) {
				iPos = iArrPosition[i];
				sOut += s.charAt(iPos);

			}

			// The decoded text must be strictly longer than the key, so an empty hidden text
			// returns defaultReturn.
			if (sPrivateKey != null && sOut.length() > sPrivateKey.length()
					&& sOut.startsWith(sPrivateKey)) {
				defaultReturn = sOut.substring(sPrivateKey.length());
			}

			return defaultReturn;
		}
	}

	/**
	 * Pads only below 10: 7 becomes "07", 42 stays "42", 120 stays "120".
	 */
	private static String convertNumberToString(int n) {
		return (n < 10 ? "0" + n : n + "");
	}
}
