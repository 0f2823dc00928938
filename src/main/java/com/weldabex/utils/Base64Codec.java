/*
 * Converts bytes to standard Base64 text with '=' padding and back, using two lookup tables built
 * once in the static block from A–Z, a–z, 0–9, '+' and '/'. encode packs each 3 input bytes into 4
 * characters and pads a final tail of 1 or 2 bytes. decode first compacts away spaces, tabs, CR
 * and LF, then reverses the packing group by group. It returns null for any malformed input, such
 * as a length not divisible by 4 or a character outside the alphabet.
 */
package com.weldabex.utils;

/**
 * base64
 * 
 */

public final class Base64Codec {

	private final static char PAD_CHAR = '=';
	private final static int BITS_PER_BYTE = 8;
	private final static int BYTE_RANGE = 128;
	private final static int BASE64_ALPHABET_SIZE = 64;
	private final static int CHARS_PER_GROUP = 4;
	private final static int BITS_PER_SHORT = 16;
	private final static int BITS_PER_BLOCK = BITS_PER_BYTE
			* (CHARS_PER_GROUP - 1);
	private final static int SIGN_BYTE_MIN = -128;

	private final static boolean ALLOW_INVALID = false;

	/**
	 * DECODE_TABLE maps each ASCII code to its 6-bit alphabet value, or to -1 when the character
	 * is not in the alphabet; ENCODE_TABLE is its inverse, indexed 0–63.
	 */
	private final static byte[] DECODE_TABLE;
	private final static char[] ENCODE_TABLE;
	static {
		int index, length;
		byte digitV;

		DECODE_TABLE = new byte[BYTE_RANGE];
		ENCODE_TABLE = new char[BASE64_ALPHABET_SIZE];

		for (index = 0; index < BYTE_RANGE; index++) {
			DECODE_TABLE[index] = -1;
		}
		for (index = (int) 'Z'; index >= (int) 'A'; index--) {
			DECODE_TABLE[index] = (byte) (index - (int) 'A');
		}
		for (index = (int) 'z'; index >= (int) 'a'; index--) {
			DECODE_TABLE[index] = (byte) (index - (int) 'a' + (int) 'Z'
					- (int) 'A' + 1);
		}
		for (index = (int) '9'; index >= (int) '0'; index--) {
			DECODE_TABLE[index] = (byte) (index - (int) '0' + (int) 'z'
					- (int) 'a' + (int) 'Z' - (int) 'A' + 2);
		}
		DECODE_TABLE['+'] = (byte) (BASE64_ALPHABET_SIZE - 2);
		DECODE_TABLE['/'] = (byte) (BASE64_ALPHABET_SIZE - 1);

		for (index = 0; index <= 25; index++) {
			ENCODE_TABLE[index] = (char) ((int) 'A' + index);
		}
		for (index = 26, length = 0; index <= 51; index++, length++) {
			ENCODE_TABLE[index] = (char) ((int) 'a' + length);
		}
		for (index = 52, digitV = 0; index <= 61; index++, digitV++) {
			ENCODE_TABLE[index] = (char) ((int) '0' + digitV);
		}
		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}

	private static boolean isWhitespace(char c) {
		return (c == ' ') || (c == '\r') || (c == '\n') || (c == '\t');
	}

	private static boolean isPadding(char c) {
		return c == PAD_CHAR;
	}

	/**
	 * Checking c < 128 first keeps a non-ASCII char from indexing past the end of DECODE_TABLE.
	 */
	private static boolean isValidChar(char c) {
		return (c < BYTE_RANGE) && (DECODE_TABLE[c] != -1);
	}

	public static String encode(byte[] input) {
		if (input == null) {
			return null;
		}

		int index;
		if (input.length * BITS_PER_BYTE == 0) {
			return "";
		}

		int numberBits = input.length * BITS_PER_BYTE;
		// The input bit count is always a multiple of 8 and a block is 24 bits, so residual can
		// only be 0, 8 or 16: whole groups only, or a tail of 1 or 2 bytes.
		int residual = numberBits % BITS_PER_BLOCK;
		int quotient = numberBits / BITS_PER_BLOCK;

		char[] output = new char[(residual == 0 ? quotient
				: (quotient + 1))
				* CHARS_PER_GROUP];
		int outputIndex = 0;

		for (index = 0; index < quotient; index++) {
			byte a = input[outputIndex++];
			byte b = input[outputIndex++];
			byte c = input[outputIndex++];

			byte characterIndex2 = (byte) ((b & 0xF));
			byte characterIndex3 = (byte) ((a & 0x03));
			// Java bytes are signed, so a >> 2 sign-extends a negative byte; the XOR clears those
			// copied bits and leaves the top 6 bits as 0–63. E.g. a = -1 (0xFF): a >> 2 is -1, XOR
			// 0xC0 leaves 0x3F in the low byte, and the cast gives 63. The same step with 0xF0 and
			// 0xFC extracts b's top 4 bits and c's top 2 bits.
			byte characterIndex1 = (a & 0x80) == 0 ? (byte) (a >> 2)
					: (byte) ((a >> 2) ^ 0xC0);
			byte characterIndex4 = (b & 0x80) == 0 ? (byte) (b >> 4)
					: (byte) ((b >> 4) ^ 0xF0);
			byte characterIndex5 = (c & 0x80) == 0 ? (byte) (c >> 6)
					: (byte) ((c >> 6) ^ 0xFC);

			// Traced for "Man" (77, 97, 110): 77 >> 2 = 19 gives 'T'; (77 & 3) << 4 | 97 >> 4 = 22
			// gives 'W'; (97 & 0xF) << 2 | 110 >> 6 = 5 gives 'F'; 110 & 0x3F = 46 gives 'u', so
			// the group is "TWFu".
			output[index * CHARS_PER_GROUP + 0] = ENCODE_TABLE[characterIndex1];
			output[index * CHARS_PER_GROUP + 1] = ENCODE_TABLE[characterIndex3
					<< 4 | characterIndex4];
			output[index * CHARS_PER_GROUP + 2] = ENCODE_TABLE[characterIndex2
					<< 2 | characterIndex5];
			output[index * CHARS_PER_GROUP + 3] = ENCODE_TABLE[0x3F & c];
		}

		// A lone trailing byte yields two characters and two pads, with its low 2 bits moved to
		// the top of the second index. E.g. 77 alone gives 'T', then index 16 'Q', then "==".
		if (residual == BITS_PER_BYTE) {
			outputIndex = input.length - 1;
			byte a = input[outputIndex++];
			byte characterIndex2 = (byte) (a & 0x03);
			byte characterIndex1 = (a & 0x80) == 0 ? (byte) (a >> 2)
					: (byte) ((a >> 2) ^ 0xC0);
			outputIndex = quotient * CHARS_PER_GROUP;
			output[outputIndex++] = ENCODE_TABLE[characterIndex1];
			output[outputIndex++] = ENCODE_TABLE[characterIndex2 << 4];
			output[outputIndex++] = PAD_CHAR;
			output[outputIndex++] = PAD_CHAR;
		} else if (residual == BITS_PER_SHORT) {
			outputIndex = input.length - 2;
			byte a = input[outputIndex++];
			byte b = input[outputIndex];
			byte characterIndex2 = (byte) ((b & 0xF));
			byte characterIndex3 = (byte) ((a & 0x03));
			byte characterIndex1 = (a & 0x80) == 0 ? (byte) (a >> 2)
					: (byte) ((a >> 2) ^ 0xC0);
			byte characterIndex4 = (b & 0x80) == 0 ? (byte) (b >> 4)
					: (byte) ((b >> 4) ^ 0xF0);
			outputIndex = quotient * CHARS_PER_GROUP;
			output[outputIndex++] = ENCODE_TABLE[characterIndex1];
			output[outputIndex++] = ENCODE_TABLE[characterIndex3 << 4
					| characterIndex4];
			output[outputIndex++] = ENCODE_TABLE[characterIndex2 << 2];
			output[outputIndex++] = PAD_CHAR;
		}

		return new String(output);
	}

	public static byte[] decode(String value) {
		if (value == null) {
			return null;
		}

		char[] base64cChars = value.toCharArray();
		// Whitespace is removed in place, so from here on only the first charHandleNum chars of
		// the array count, and the length check uses only those.
		int charHandleNum = stripWhitespace(base64cChars);

		if (charHandleNum % CHARS_PER_GROUP != 0) {
			return null;
		}

		int groupNum = charHandleNum / CHARS_PER_GROUP;

		// Empty or all-whitespace input decodes to an empty array rather than null.
		if (groupNum == 0) {
			return new byte[] {};
		}

		byte[] decodedCodes = new byte[groupNum * 3];
		int originalIndex = 0;
		int encodedIndex = 0;
		int group;

		// Every group except the last must be four alphabet characters, so a '=' in any earlier
		// group returns null.
		for (group = 0; group < groupNum - 1; group++) {
			char firstChar = base64cChars[originalIndex++];
			if (!isValidChar(firstChar))
				return null;
			char sencondChar = base64cChars[originalIndex++];
			if (!isValidChar(sencondChar))
				return null;
			char thirdChar = base64cChars[originalIndex++];
			if (!isValidChar(thirdChar))
				return null;
			char forthChar = base64cChars[originalIndex++];
			if (!isValidChar(forthChar))
				return null;

			byte characterIndex1 = DECODE_TABLE[firstChar];
			byte characterIndex2 = DECODE_TABLE[sencondChar];
			byte characterIndex3 = DECODE_TABLE[thirdChar];
			byte characterIndex4 = DECODE_TABLE[forthChar];

			decodedCodes[encodedIndex++] = (byte) ((characterIndex1 << 2) | (characterIndex2 >> 4));
			decodedCodes[encodedIndex++] = (byte) (((characterIndex2 & 0xF) << 4) | ((characterIndex3 >> 2) & 0xF));
			decodedCodes[encodedIndex++] = (byte) ((characterIndex3 << 6) | characterIndex4);
		}

		char firstChar = base64cChars[originalIndex++];
		if (!isValidChar(firstChar))
			return null;
		char sencondChar = base64cChars[originalIndex++];
		if (!isValidChar(sencondChar))
			return null;
		char thirdChar = base64cChars[originalIndex++];
		char forthChar = base64cChars[originalIndex++];

		byte characterIndex1 = DECODE_TABLE[firstChar];
		byte characterIndex2 = DECODE_TABLE[sencondChar];

		// Only the last group may carry padding. Four valid chars give 3 bytes, "xx==" gives 1 and
		// "xxx=" gives 2; any other mix, such as '=' followed by a letter, returns null.
		if (isValidChar(thirdChar) && isValidChar(forthChar)) {
			byte characterIndex3 = DECODE_TABLE[thirdChar];
			byte characterIndex4 = DECODE_TABLE[forthChar];
			decodedCodes[encodedIndex++] = (byte) ((characterIndex1 << 2) | (characterIndex2 >> 4));
			decodedCodes[encodedIndex++] = (byte) (((characterIndex2 & 0xF) << 4) | ((characterIndex3 >> 2) & 0xF));
			decodedCodes[encodedIndex++] = (byte) ((characterIndex3 << 6) | characterIndex4);

			return decodedCodes;
		} else {
			if (isPadding(thirdChar) && isPadding(forthChar)) {
				// With "==", 12 bits carry 8 output bits, so the low 4 bits of the second index
				// must be zero. E.g. in "TQ==", 'Q' is 16, so 19 << 2 | 16 >> 4 gives byte 77.
				if ((characterIndex2 & 0xF) != 0) {
					return null;
				}

				// After the loop, group equals groupNum - 1 and encodedIndex equals group * 3, so
				// the single byte lands right after the copied full groups.
				byte[] truncatedData = new byte[group * 3 + 1];
				System.arraycopy(decodedCodes, 0, truncatedData, 0, group * 3);
				truncatedData[encodedIndex] = (byte) (characterIndex1 << 2 | characterIndex2 >> BITS_PER_SHORT / 4);

				return truncatedData;
			} else if (isValidChar(thirdChar) && isPadding(forthChar)) {
				byte characterIndex3 = DECODE_TABLE[thirdChar];

				// With one '=', 18 bits carry 16 output bits, so the low 2 bits of the third index
				// must be zero.
				if ((characterIndex3 & 0x3) != 0) {
					return null;
				}

				byte[] truncatedData = new byte[group * 3 + 2];
				System.arraycopy(decodedCodes, 0, truncatedData, 0, group * 3);
				truncatedData[encodedIndex++] = (byte) (characterIndex1 << 2 | characterIndex2 >> BITS_PER_SHORT / 4);
				truncatedData[encodedIndex] = (byte) (((characterIndex2 & 0xF) << BITS_PER_SHORT / 4) | ((characterIndex3 >> 2) & 0xF));

				return truncatedData;
			}

			return null;
		}
	}

	/**
	 * Both wrappers use the platform default charset, so text round-trips only when encoding and
	 * decoding run with the same default.
	 */
	public static String encodeString(String value) {
		return encode(value.getBytes());
	}

	public static String decodeToString(String value) {
		byte[] decodedBytes = decode(value);
		return new String(decodedBytes);
	}

	/**
	 * Shifts the kept chars left, overwriting the array, and returns how many were kept; chars
	 * past that count are left as they were.
	 */
	private static int stripWhitespace(char[] data) {
		int modifiedSize = 0;
		if (data != null) {
			for (char ch : data) {
				if (!isWhitespace(ch)) {
					data[modifiedSize++] = ch;
				}
			}
		}

		return modifiedSize;
	}

}
