/*
 * Converts between two-beolsik keyboard key strings and precomposed Hangul syllables, and also
 * splits syllables into jamo, into key sequences or into a rough Latin romanization. Parallel
 * static tables hold the jamo, keys and romanized spellings for each position, with 19 initials,
 * 21 medials and 28 finals where final index 0 means none. A static block builds lookup hashtables
 * from these tables once per class load. getKorean scans a key string left to right, peeking up to
 * five keys ahead to decide where each syllable ends, and passes each group to
 * getKoreanWordAtEnglishElements, which finds the table indices and applies the syllable formula.
 * The only per-instance state is singleParsing, which decides whether most leftover lone keys are
 * written as raw keys or as compatibility jamo.
 */
package net.braremex.mmmh;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.util.Hashtable;

// //////////////////////////////////////////////////////////////////////
// 두벌식 자판의 영문 키 입력과 완성형 한글 음절 사이를 변환합니다.
//
// 완성형 한글 음절은 \uac00 부터 \ud7a3 까지이며
// (초성 번호 * 21 * 28) + (중성 번호 * 28) + 종성 번호 + \uac00 으로 계산됩니다.
// //////////////////////////////////////////////////////////////////////
public final class HangulWizard
{
	// ////////////////////////////////////////////////////////////////////
	// 멤버 변수 상수들
	// ////////////////////////////////////////////////////////////////////
	private static final int			KIND_INITIAL			= 0;

	/**
	 * Position selectors (with KIND_INITIAL and KIND_FINAL) passed as type to indexOfElement,
	 * indexOfJamo and toSingleElement; any other value makes the lookups return -1 and
	 * toSingleElement return '?'.
	 */
	private static final int			KIND_MEDIAL				= 1;

	private static final int			KIND_FINAL				= 2;

	/**
	 * Maps each consonant key to its compatibility jamo; isJaum tests membership here, so only the
	 * 19 keys in consonantKeys count as consonants.
	 */
	private static Hashtable			englishToConsonant		= new Hashtable();

	/**
	 * Maps an initial jamo to its romanized spelling, read by getEnglishPronunciation.
	 */
	private static Hashtable			consonantToElements		= new Hashtable();

	private static Hashtable			vowelElementsToJamo		= new Hashtable();

	/**
	 * Maps a medial jamo to its romanized spelling taken from vowelKeys, read by
	 * getEnglishPronunciation.
	 */
	private static Hashtable			vowelToElements			= new Hashtable();

	private static Hashtable			finalElementsToJamo		= new Hashtable();

	private static Hashtable			finalToElements			= new Hashtable();

	/**
	 * The 33 characters getKorean treats as key input; every other character is copied through
	 * unchanged, including uppercase forms of unshifted keys such as 'A'.
	 */
	private static Hashtable			validKeys				= new Hashtable();

	/**
	 * The 19 initial consonants in syllable-formula order, so an array index equals the initial
	 * number used in the code-point arithmetic.
	 */
	private static char[]				consonantJamo			= { 0x3131,
			0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142, 0x3143,
			0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314a, 0x314b, 0x314c,
			0x314d, 0x314e 				};

	/**
	 * The key for the consonant at the same index in consonantJamo; the shifted keys R, E, Q, T
	 * and W give the doubled consonants.
	 */
	private static char[]				consonantKeys			= { 'r', 'R',
			's', 'e', 'E', 'f', 'a', 'q', 'Q', 't', 'T', 'd', 'w', 'W', 'c',
			'z', 'x', 'v', 'g' 			};

	/**
	 * Romanized spelling of each initial; the entry for ㅇ at index 11 is empty, so a syllable
	 * starting with ㅇ is romanized from its vowel alone.
	 */
	private static char[][]				consonantElements		= {
			{ 'k' }, { 'g', 'g' }, { 'n' }, { 'd' }, { 'd', 'd' }, { 'l' },
			{ 'm' }, { 'b' }, { 'b', 'b' }, { 's' }, { 's', 's' },
			new char[] { }, { 'j' }, { 'j', 'j' }, { 'c', 'h' }, { 'c' },
			{ 't' }, { 'p' }, { 'h' } 	};

	/**
	 * The 21 medials from ㅏ to ㅣ in formula order, so the index equals the medial number.
	 */
	private static char[]				vowelJamo				= { 0x314f,
			0x3150, 0x3151, 0x3152, 0x3153, 0x3154, 0x3155, 0x3156, 0x3157,
			0x3158, 0x3159, 0x315a, 0x315b, 0x315c, 0x315d, 0x315e, 0x315f,
			0x3160, 0x3161, 0x3162, 0x3163 };

	/**
	 * Key sequence for each medial; compound vowels take two keys, for example {'h','k'} for ㅘ at
	 * index 9. Every single key sits before any pair that starts with the same key, so a one-key
	 * search in indexOfElement finds the simple vowel first.
	 */
	private static char[][]				vowelElements			= { { 'k' },
			{ 'o' }, { 'i' }, { 'O' }, { 'j' }, { 'p' }, { 'u' }, { 'P' },
			{ 'h' }, { 'h', 'k' }, { 'h', 'o' }, { 'h', 'l' }, { 'y' },
			{ 'n' }, { 'n', 'j' }, { 'n', 'p' }, { 'n', 'l' }, { 'b' },
			{ 'm' }, { 'm', 'l' }, { 'l' } 	};

	/**
	 * Romanized spelling of each medial, for example ㅜ at index 13 becomes "oo".
	 */
	private static char[][]				vowelKeys				= { { 'a' },
			{ 'a', 'e' }, { 'y', 'a' }, { 'y', 'a', 'e' }, { 'e', 'a' },
			{ 'e' }, { 'y', 'e', 'o' }, { 'y', 'e', 'a' }, { 'o' },
			{ 'o', 'a' }, { 'o', 'a', 'e' }, { 'o', 'e' }, { 'y', 'o' },
			{ 'o', 'o' }, { 'u', 'e', 'a' }, { 'u', 'e' }, { 'u', 'i' },
			{ 'y', 'o', 'o' }, { 'u' }, { 'u', 'i' }, { 'i' } 	};

	/**
	 * The 28 finals in formula order; index 0 is empty for a syllable with no final, and compound
	 * finals are stored as two jamo, which is why getElements can return four characters.
	 */
	private static char[][]				finalJamo				= {
			new char[] { }, { 0x3131 }, { 0x3131, 0x3131 },
			{ 0x3131, 0x3145 }, { 0x3134 }, { 0x3134, 0x3148 },
			{ 0x3134, 0x314e }, { 0x3137 }, { 0x3139 }, { 0x3139, 0x3131 },
			{ 0x3139, 0x3141 }, { 0x3139, 0x3142 }, { 0x3139, 0x3145 },
			{ 0x3139, 0x314c }, { 0x3139, 0x314d }, { 0x3139, 0x314e },
			{ 0x3141 }, { 0x3142 }, { 0x3142, 0x3145 }, { 0x3145 },
			{ 0x3145, 0x3145 }, { 0x3147 }, { 0x3148 }, { 0x314a },
			{ 0x314b }, { 0x314c }, { 0x314d }, { 0x314e } 	};

	/**
	 * Key sequence for each final, with the same single-before-pair ordering as vowelElements, so
	 * {'r'} at index 1 is found before {'r','t'} at index 3.
	 */
	private static char[][]				finalElements			= {
			new char[] { }, { 'r' }, { 'R' }, { 'r', 't' }, { 's' },
			{ 's', 'w' }, { 's', 'g' }, { 'e' }, { 'f' }, { 'f', 'r' },
			{ 'f', 'a' }, { 'f', 'q' }, { 'f', 't' }, { 'f', 'x' },
			{ 'f', 'v' }, { 'f', 'g' }, { 'a' }, { 'q' }, { 'q', 't' },
			{ 't' }, { 'T' }, { 'd' }, { 'w' }, { 'c' }, { 'z' }, { 'x' },
			{ 'v' }, { 'g' } 			};

	/**
	 * Romanized spelling of each final; many finals share a spelling, for example ㄳ, ㅈ and ㅊ all
	 * give "k".
	 */
	private static char[][]				finalKeys				= {
			new char[] { }, { 'k' }, { 'g', 'g' }, { 'k' }, { 'n' }, { 'n' },
			{ 'n' }, { 'd' }, { 'l' }, { 'l' }, { 'm' }, { 'b' }, { 'l' },
			{ 'l' }, { 'b' }, { 'l' }, { 'm' }, { 'b' }, { 'b' }, { 'd' },
			{ 'd' }, { 'n', 'g' }, { 'k' }, { 'k' }, { 'k' }, { 'k' },
			{ 'k' }, { 'k' } 			};

	// 낱자 키를 호환 자모로 바꿔 쓸지 여부
	private boolean						singleParsing;

	// ////////////////////////////////////////////////////////////////////
	// 생성자
	// ////////////////////////////////////////////////////////////////////
	public HangulWizard()
	{
		singleParsing = false;
	}

	public HangulWizard(boolean singleParsing)
	{
		this.singleParsing = singleParsing;
	}

	/**
	 * Fills the hashtables by walking each group of parallel arrays together, so the arrays in a
	 * group must keep equal length and order or class initialization throws.
	 */
	static
	{
		for (int i = 0; i < consonantJamo.length; i++)
		{
			englishToConsonant.put(new Character(consonantKeys[i]),
					new Character(consonantJamo[i]));
			consonantToElements.put(new Character(consonantJamo[i]),
					consonantElements[i]);
		}

		for (int i = 0; i < vowelJamo.length; i++)
		{
			vowelElementsToJamo.put(vowelElements[i], new Character(vowelJamo[i]));
			vowelToElements.put(new Character(vowelJamo[i]), vowelKeys[i]);
		}

		for (int i = 0; i < finalJamo.length; i++)
		{
			finalElementsToJamo.put(finalElements[i], finalJamo[i]);
			finalToElements.put(finalJamo[i], finalKeys[i]);
		}

		char[] allowedKeys = { 'q', 'w', 'e', 'r', 't', 'a', 's', 'd', 'f',
				'g', 'z', 'x', 'c', 'v', 'y', 'h', 'b', 'n', 'u', 'j', 'm',
				'i', 'k', 'o', 'O', 'l', 'p', 'P', 'R', 'E', 'Q', 'T', 'W' };
		for (int i = 0; i < allowedKeys.length; i++)
		{
			Character key = new Character(allowedKeys[i]);
			validKeys.put(key, key);
		}
	}

	/**
	 * 두 모음 키가 겹모음 하나(예: h+k → ㅘ)를 이루는지 여부를 반환합니다.
	 */
	private boolean isCompoundVowel(char e1, char e2)
	{
		boolean retValue = false;

		// Only two-key entries can match, so the true pairs are hk, ho, hl, nj, np, nl and ml.
		for (int i = 0; i < vowelElements.length; i++)
		{
			if (vowelElements[i][0] == e1 && vowelElements[i].length == 2
					&& e2 == vowelElements[i][1])
			{
				retValue = true;
				break;
			}
		}

		return retValue;
	}

	/**
	 * singleParsing이 켜져 있으면 키를 해당 종류(초성/중성/종성)의 호환 자모로 바꿔 반환합니다. 찾지 못하면 '?'를
	 * 반환합니다. 꺼져 있으면 키를 그대로 반환합니다.
	 */
	private char[] toSingleElement(char[] keys, int type)
	{
		// When off, the keys come back unchanged, so callers that write element [0] output the raw
		// key.
		if (singleParsing)
		{
			int n = indexOfElement(keys, type);
			if (n == -1)
			{
				// A key absent from the chosen table, such as a consonant key looked up as a
				// medial, becomes '?'.
				keys = new char[] { '?' };
			} else
			{
				switch (type)
				{
					case KIND_INITIAL: // 초성
						keys = new char[] { consonantJamo[n] };
						break;
					case KIND_MEDIAL: // 중성
						keys = new char[] { vowelJamo[n] };
						break;
					case KIND_FINAL: // 종성
						// Returns the table's own array rather than a copy, so callers must not
						// modify it.
						keys = finalJamo[n];
						break;
					default:
						keys = new char[] { '?' };
						break;
				}
			}
		}

		return keys;
	}

	/**
	 * 키들이 해당 종류(초성/중성/종성)의 두벌식 키 배열에서 몇 번째인지 반환합니다. 없으면 -1을 반환합니다.
	 */
	private int indexOfElement(char[] elements, int type)
	{
		switch (type)
		{
			// Only elements[0] is checked for initials, since each initial has exactly one key.
			case KIND_INITIAL: // Consonant (초성)
				for (int i = 0; i < consonantKeys.length; i++)
				{
					if (consonantKeys[i] == elements[0])
						return i;
				}
				break;
			case KIND_MEDIAL: // Vowel (중성)
				// A one-key lookup returns the first entry with that leading key, which is the
				// simple vowel; a two-key lookup needs an exact two-key match, so 'h' gives 8 (ㅗ)
				// and {'h','k'} gives 9 (ㅘ).
				for (int i = 0; i < vowelElements.length; i++)
				{
					if (vowelElements[i][0] == elements[0])
					{
						if (elements.length != 2
								|| (vowelElements[i].length == 2 && elements[1] == vowelElements[i][1]))
							return i;
					}
				}
				break;
			case KIND_FINAL: // Final (종성)
				// Starts at 1 to skip the empty no-final entry, whose element [0] does not exist;
				// 's' gives 4 and {'f','r'} gives 9.
				for (int i = 1; i < finalElements.length; i++)
				{
					if (finalElements[i][0] == elements[0])
					{
						if (elements.length != 2
								|| (finalElements[i].length == 2 && elements[1] == finalElements[i][1]))
							return i;
					}
				}
				break;
		}

		return -1;
	}

	/**
	 * 두 자음 키가 겹받침 하나(예: r+t → ㄳ)를 이루는지 여부를 반환합니다.
	 */
	private boolean isCompoundFinal(char e1, char e2)
	{
		boolean retValue = false;

		for (int i = 0; i < finalElements.length; i++)
		{
			// The length check comes first so the empty entry at index 0 is never indexed; the
			// matching pairs are rt, sw, sg, fr, fa, fq, ft, fx, fv, fg and qt.
			if (finalElements[i].length > 0 && finalElements[i][0] == e1
					&& finalElements[i].length == 2 && e2 == finalElements[i][1])
			{
				retValue = true;
				break;
			}
		}

		return retValue;
	}

	/**
	 * 자모들이 해당 종류(초성/중성/종성)의 자모 배열에서 몇 번째인지 반환합니다. 없으면 -1을 반환합니다.
	 */
	private int indexOfJamo(char[] jamos, int type)
	{
		// Same matching rules as indexOfElement but on jamo; getEnglishPronunciation uses the
		// final index to reach finalKeys, so {ㄹ,ㄱ} gives 9.
		switch (type)
		{
			case KIND_INITIAL: // Consonant (초성)
				for (int i = 0; i < consonantJamo.length; i++)
				{
					if (consonantJamo[i] == jamos[0])
						return i;
				}
				break;
			case KIND_MEDIAL: // Vowel (중성)
				for (int i = 0; i < vowelJamo.length; i++)
				{
					if (vowelJamo[i] == jamos[0])
						return i;
				}
				break;
			case KIND_FINAL: // Final (종성)
				for (int i = 1; i < finalJamo.length; i++)
				{
					if (finalJamo[i][0] == jamos[0])
					{
						if (jamos.length != 2
								|| (finalJamo[i].length == 2 && jamos[1] == finalJamo[i][1]))
							return i;
					}
				}
				break;
		}

		return -1;
	}

	/**
	 * 글자를 자모 단위로 분해합니다. 숫자는 '0', 영문자는 그대로, 한글이 아닌 그 밖의 글자는 '?'가 됩니다.
	 */
	public char[] getElements(char eChar)
	{
		// Everything below '0', including space and most punctuation, becomes '?'.
		if (eChar < 0x30)
		{
			return new char[] { '?' };
		} else if (eChar > 0x39 && eChar < 0x41)
		{
			return new char[] { '?' };
		} else if (eChar > 0x2f && eChar < 0x3a)
		{
			return new char[] { '0' };
		} else if (eChar > 0x40 && eChar < 0x7b)
		{
			return new char[] { eChar };
		} else if ((eChar > 0x3130 && eChar < 0x314f) || (eChar > 0xabff))
		{
			return getElements((int) eChar);
		} else
		{
			return new char[] { '?' };
		}

	}

	/**
	 * 완성형 한글 음절을 초성, 중성, 종성 자모로 분해합니다. 음절이 아니면 글자 그대로 반환합니다.
	 */
	public char[] getElements(int key)
	{
		char[] eChars;

		// Values outside the syllable block come back as a single char, which callers treat as not
		// Hangul.
		if (key < 0xac00 || key > 0xd7a3)
		{
			eChars = new char[] { (char) key };
		} else
		{
			// Splits the offset into initial, medial and final numbers; for 한 (0xd55c) the offset
			// is 10588, giving 10588 / 588 = 18 (ㅎ) with remainder 4, so the medial is 4 / 28 = 0
			// (ㅏ) and the final is 4 % 28 = 4 (ㄴ).
			key -= 0xac00;
			int n1 = key / (21 * 28);
			int n2 = key % (21 * 28);
			int n3 = n2 % 28;
			n2 = n2 / 28;

			// The result holds 2 chars with no final, 3 with a single final and 4 with a compound
			// final.
			eChars = new char[2 + finalJamo[n3].length];
			eChars[0] = consonantJamo[n1];
			eChars[1] = vowelJamo[n2];
			System.arraycopy(finalJamo[n3], 0, eChars, 2, finalJamo[n3].length);
		}

		return eChars;
	}

	/**
	 * 문자열의 각 글자를 자모로 분해해 이어 붙인 문자열을 반환합니다.
	 */
	public String getElementsAtString(String str)
	{
		return getElementsAtString(str, false);
	}

	/**
	 * 문자열의 각 글자를 분해해 이어 붙인 문자열을 반환합니다. returnEngOnly가 참이면 자모 대신 두벌식 영문 키로
	 * 분해합니다.
	 */
	public String getElementsAtString(String str, boolean returnEngOnly)
	{
		int len = str.length();
		char keys[];
		CharArrayWriter charArrayWriter = new CharArrayWriter(len);

		// Each input char adds one to five chars; with returnEngOnly set, "한" becomes "gks".
		for (int i = 0; i < len; i++)
		{
			keys = (returnEngOnly ? getEnglishElements(str.charAt(i))
					: getElements(str.charAt(i)));

			try
			{
				charArrayWriter.write(keys);
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return new String(charArrayWriter.toCharArray());
	}

	/**
	 * 한글 음절을 두벌식 자판의 영문 키들로 바꿔 반환합니다. 음절이 아니면 글자 그대로 반환합니다.
	 */
	public char[] getEnglishElements(char key)
	{
		return getEnglishElements((int) key);
	}

	/**
	 * 한글 음절을 두벌식 자판의 영문 키들로 바꿔 반환합니다. 음절이 아니면 글자 그대로 반환합니다.
	 */
	public char[] getEnglishElements(int key)
	{
		char[] keys;
		// Uses the same index split as getElements, then emits the initial key, the medial's one
		// or two keys and the final's zero to two keys, so 한 becomes "gks" and 과 becomes "rhk".
		if (key < 0xac00 || key > 0xd7a3)
		{
			keys = new char[] { (char) key };
		} else
		{
			key -= 0xac00;
			int n1 = key / (21 * 28);
			int n2 = key % (21 * 28);
			int n3 = n2 % 28;
			n2 = n2 / 28;

			keys = new char[1 + vowelElements[n2].length
					+ finalElements[n3].length];
			keys[0] = consonantKeys[n1];
			System.arraycopy(vowelElements[n2], 0, keys, 1,
					vowelElements[n2].length);
			System.arraycopy(finalElements[n3], 0, keys,
					1 + vowelElements[n2].length, finalElements[n3].length);
		}
		return keys;
	}

	/**
	 * 문자열의 영문 발음 표기를 반환합니다. 이어지는 음절은 '-'로 잇고, 한글 단어의 첫 글자는 대문자로 씁니다.
	 */
	public String getEnglishPronunciation(String str)
	{
		// Null input gives null instead of an exception.
		if (str == null)
			return null;

		int len = str.length();
		char keys[];
		StringBuffer charArrayWriter = new StringBuffer(16);
		Character key;
		char[] temp;
		boolean inWord = false;

		for (int i = 0; i < len; i++)
		{
			// 한글구조분석
			keys = getElements(str.charAt(i));

			// One-char results (letters, '0', '?', lone jamo and non-syllables) are copied and end
			// the current word; a space comes back as '?' but still separates words.
			if (keys.length == 1)
			{
				charArrayWriter.append(keys[0]);
				inWord = false;
			} else
			{
				StringBuffer word = new StringBuffer(4);

				// 한글이다.
				key = new Character(keys[0]);
				// Lookup by the initial jamo always succeeds here, because only a decomposed
				// syllable yields more than one char.
				temp = (char[]) consonantToElements.get(key);
				if (temp.length != 0)
					word.append(temp);

				key = new Character(keys[1]);
				temp = (char[]) vowelToElements.get(key);
				if (temp.length != 0)
					word.append(temp);
				// Three chars means a single final and four means a compound final; both reach
				// finalKeys through the final's index.
				if (keys.length == 3)
				{
					int index = indexOfJamo(new char[]
					{ keys[2] }, KIND_FINAL);
					temp = finalKeys[index];
					if (temp.length != 0)
						word.append(temp);
				}
				if (keys.length == 4)
				{
					int index = indexOfJamo(new char[]
					{ keys[2], keys[3] }, KIND_FINAL);
					temp = finalKeys[index];
					if (temp.length != 0)
						word.append(temp);
				}

				// Syllables within a word are joined with '-', so "한국" becomes "Han" then "-kook",
				// giving "Han-kook".
				if (inWord)
				{
					charArrayWriter.append('-');
					charArrayWriter.append(word);
				} else
				{
					// 단어의 첫 음절은 대문자로 시작한다.
					word.setCharAt(0, (char) (word.charAt(0) - 'a' + 'A'));
					charArrayWriter.append(word);
				}
				inWord = true;
			}
		}

		return charArrayWriter.toString();
	}

	/**
	 * 두벌식 영문 키 입력을 한글 음절로 조합한 문자열을 반환합니다. 키 배열에 없는 글자는 그대로 씁니다.
	 */
	public String getKorean(final String string)
	{
		// The capacity is only a starting size; the writer grows as needed.
		CharArrayWriter charArrayWriter = new CharArrayWriter(
				string.length() >> 1);
		int nLen = string.length();
		int i = 0;
		char temp;

		try
		{
			// Each pass consumes one syllable group or one lone character, moving i forward by 1
			// to 5; branches that reach the end of input break out instead.
			while ((i + 0 < nLen) && (i + 0 < string.length()))
			{
				temp = string.charAt(i + 0);

				// 키 배열에 없는 글자는 그대로 쓴다.
				if (validKeys.get(new Character(temp)) == null)
				{
					charArrayWriter.write(temp);
					i++;

					continue;
				}

				// 모음으로 시작하면 중성 하나만 쓴다.
				if (!isJaum(temp))
				{
					// With singleParsing off the key itself is written, so "k" stays "k"; with it
					// on, the output is ㅏ.
					charArrayWriter.write(toSingleElement(
							new char[]
							{ temp }, KIND_MEDIAL)[0]);
					i++;

					continue;
				}

				// A consonant key as the final character is written alone as an initial.
				if (i + 1 >= nLen)
				{
					charArrayWriter.write(toSingleElement(
							new char[]
							{ temp }, KIND_INITIAL)[0]);
					break;
				}

				temp = string.charAt(i + 1);
				if (validKeys.get(new Character(temp)) == null)
				{
					// A consonant followed by a non-key character: both are written and both
					// consumed.
					charArrayWriter.write(toSingleElement(
							new char[]
							{ string.charAt(i + 0) }, KIND_INITIAL)[0]);
					charArrayWriter.write(temp);
					i += 2;

					continue;
				}

				// 자음이 이어지면 앞 자음만 낱자로 쓴다.
				if (isJaum(temp))
				{
					// Unlike the other lone-key paths, this writes the jamo whatever singleParsing
					// says, so "rr" becomes ㄱ followed by a raw 'r' from the last-key branch.
					charArrayWriter
							.write(((Character) englishToConsonant
									.get(new Character(string.charAt(i + 0)))).charValue());
					i++;

					continue;
				}

				// 초성 + 중성
				if (i + 2 >= nLen)
				{
					// Only consonant and vowel remain, so "rk" ends as 가.
					charArrayWriter
							.write(getKoreanWordAtEnglishElements(new char[]
							{
									string.charAt(i + 0),
									string.charAt(i + 1) }));
					break;
				}

				temp = string.charAt(i + 2);
				if (validKeys.get(new Character(temp)) == null)
				{
					charArrayWriter
							.write(getKoreanWordAtEnglishElements(new char[]
							{
									string.charAt(i + 0),
									string.charAt(i + 1) }));
					charArrayWriter.write(temp);
					i += 3;

					continue;
				}

				// A consonant third key is a candidate final.
				boolean bNX = isJaum(temp);
				boolean bT3;

				// bT3 marks a consonant followed by a compound vowel, so "rhk" is treated as one
				// three-key head.
				if (isCompoundVowel(string.charAt(i + 1),
						string.charAt(i + 2)))
				{
					bT3 = true;
				} else
				{
					if (!bNX)
					{
						// Third key is a vowel that cannot combine, so "rkk" becomes 가 and then a
						// lone medial key.
						charArrayWriter
								.write(getKoreanWordAtEnglishElements(new char[]
								{
										string.charAt(i + 0),
										string.charAt(i + 1) }));
						charArrayWriter
								.write(toSingleElement(
										new char[]
										{ temp },
										KIND_MEDIAL)[0]);
						i += 3;

						continue;
					}
					bT3 = false;
				}

				if (i + 3 >= nLen)
				{
					// Exactly three keys remain, forming either consonant-vowel-final or consonant
					// plus compound vowel.
					charArrayWriter
							.write(getKoreanWordAtEnglishElements(new char[]
							{
									string.charAt(i + 0),
									string.charAt(i + 1),
									string.charAt(i + 2) }));
					break;
				}

				temp = string.charAt(i + 3);
				if (validKeys.get(new Character(temp)) == null)
				{
					charArrayWriter
							.write(getKoreanWordAtEnglishElements(new char[]
							{
									string.charAt(i + 0),
									string.charAt(i + 1),
									string.charAt(i + 2) }));
					charArrayWriter.write(temp);
					i += 4;

					continue;
				}

				boolean bNX2 = isJaum(temp);

				// 받침 뒤에 모음이 오면 받침은 다음 글자의 초성이 된다.
				if (bNX && !bNX2)
				{
					charArrayWriter
							.write(getKoreanWordAtEnglishElements(new char[]
							{
									string.charAt(i + 0),
									string.charAt(i + 1) }));
					// "dkfk" becomes 아 here, and the next pass reads "fk" as 라.
					i += 2;

					continue;
				}

				if (bT3 && !bNX2)
				{
					// A compound vowel followed by another vowel: that vowel is written alone.
					charArrayWriter
							.write(getKoreanWordAtEnglishElements(new char[]
							{
									string.charAt(i + 0),
									string.charAt(i + 1),
									string.charAt(i + 2) }));
					charArrayWriter
							.write(toSingleElement(
									new char[]
									{ temp },
									KIND_MEDIAL));
					i += 4;

					continue;
				}

				// With no fifth key the code drops to the four-keys-left block below.
				if (i + 4 < nLen)
				{
					temp = string.charAt(i + 4);

					if (validKeys.get(new Character(temp)) == null)
					{
						// A non-key fifth character closes the four-key window here, with the same
						// split rules as the four-keys-left block.
						if (bT3)
						{
							charArrayWriter
									.write(getKoreanWordAtEnglishElements(new char[]
									{
											string.charAt(i + 0),
											string.charAt(i + 1),
											string.charAt(i + 2),
											string.charAt(i + 3) }));
						} else if (isCompoundFinal(string.charAt(i + 2),
								string.charAt(i + 3)))
						{
							charArrayWriter
									.write(getKoreanWordAtEnglishElements(new char[]
									{
											string.charAt(i + 0),
											string.charAt(i + 1),
											string.charAt(i + 2),
											string.charAt(i + 3) }));
						} else if (bNX2)
						{
							charArrayWriter
									.write(getKoreanWordAtEnglishElements(new char[]
									{
											string.charAt(i + 0),
											string.charAt(i + 1),
											string.charAt(i + 2) }));
							charArrayWriter
									.write(toSingleElement(
											new char[]
											{ string.charAt(i + 3) },
											KIND_INITIAL));
						} else
						{
							charArrayWriter
									.write(getKoreanWordAtEnglishElements(new char[]
									{
											string.charAt(i + 0),
											string.charAt(i + 1) }));
							charArrayWriter
									.write(getKoreanWordAtEnglishElements(new char[]
									{
											string.charAt(i + 2),
											string.charAt(i + 3) }));
						}

						charArrayWriter.write(temp);
						i += 5;

						continue;
					}

					boolean bNX3 = isJaum(temp);

					// 겹받침을 이루지 못하면 받침 하나만 붙인다.
					if ((!bT3)
							&& ((bNX3 && !isCompoundFinal(
									string.charAt(i + 2),
									string.charAt(i + 3))) || (!(bNX3))))
					{
						// In "dkssud" the fifth key 'u' is a vowel, so 안 is written and the second
						// 's' starts 녕; "dkfrk" likewise gives 알 and 가, even though f+r could form
						// a compound final.
						charArrayWriter
								.write(getKoreanWordAtEnglishElements(new char[]
								{
										string.charAt(i + 0),
										string.charAt(i + 1),
										string.charAt(i + 2) }));
						i += 3;

						continue;
					}

					// From here bT3 implies the fourth key is a consonant, because the vowel case
					// was handled above.
					if (bT3)
					{
						// A vowel fifth key turns the fourth key into the next syllable's initial.
						if (bNX2 && !bNX3)
						{
							charArrayWriter
									.write(getKoreanWordAtEnglishElements(new char[]
									{
											string.charAt(i + 0),
											string.charAt(i + 1),
											string.charAt(i + 2) }));
							i += 3;

							continue;
						}

						// Input ends after the fifth key: a four-key syllable, then the fifth key
						// alone, raw unless singleParsing is on.
						if (i + 5 >= nLen)
						{
							charArrayWriter
									.write(getKoreanWordAtEnglishElements(new char[]
									{
											string.charAt(i + 0),
											string.charAt(i + 1),
											string.charAt(i + 2),
											string.charAt(i + 3) }));
							charArrayWriter
									.write(toSingleElement(
											new char[]
											{ string.charAt(i + 4) },
											KIND_INITIAL));
							i += 5;

							continue;
						}

						// Five keys form one syllable only when the fourth and fifth keys make a
						// compound final and a consonant follows; otherwise the fifth key begins
						// the next group.
						if (isJaum(string.charAt(i + 5))
								&& isCompoundFinal(string.charAt(i + 3),
										string.charAt(i + 4)))
						{
							charArrayWriter
									.write(getKoreanWordAtEnglishElements(new char[]
									{
											string.charAt(i + 0),
											string.charAt(i + 1),
											string.charAt(i + 2),
											string.charAt(i + 3),
											string.charAt(i + 4) }));
							i += 5;

							continue;
						}

						charArrayWriter
								.write(getKoreanWordAtEnglishElements(new char[]
								{
										string.charAt(i + 0),
										string.charAt(i + 1),
										string.charAt(i + 2),
										string.charAt(i + 3) }));
					} else if (isCompoundFinal(string.charAt(i + 2),
							string.charAt(i + 3)))
					{
						// Reached only when the compound final is followed by a consonant, which
						// then starts the next group because i advances by 4.
						charArrayWriter
								.write(getKoreanWordAtEnglishElements(new char[]
								{
										string.charAt(i + 0),
										string.charAt(i + 1),
										string.charAt(i + 2),
										string.charAt(i + 3) }));
					} else if (bNX2)
					{
						charArrayWriter
								.write(getKoreanWordAtEnglishElements(new char[]
								{
										string.charAt(i + 0),
										string.charAt(i + 1),
										string.charAt(i + 2) }));
						charArrayWriter
								.write(toSingleElement(
										new char[]
										{ string.charAt(i + 3) },
										KIND_INITIAL));
					} else
					{
						charArrayWriter
								.write(getKoreanWordAtEnglishElements(new char[]
								{
										string.charAt(i + 0),
										string.charAt(i + 1) }));
						charArrayWriter
								.write(getKoreanWordAtEnglishElements(new char[]
								{
										string.charAt(i + 2),
										string.charAt(i + 3) }));
					}
					i += 4;

					continue;
				}

				// 남은 키가 네 개뿐이다.
				if (bT3)
				{
					// In this block the four keys are the last of the input; for example "dkfr"
					// gives 앍 through the compound-final branch.
					charArrayWriter
							.write(getKoreanWordAtEnglishElements(new char[]
							{
									string.charAt(i + 0),
									string.charAt(i + 1),
									string.charAt(i + 2),
									string.charAt(i + 3) }));
				} else if (isCompoundFinal(string.charAt(i + 2),
						string.charAt(i + 3)))
				{
					charArrayWriter
							.write(getKoreanWordAtEnglishElements(new char[]
							{
									string.charAt(i + 0),
									string.charAt(i + 1),
									string.charAt(i + 2),
									string.charAt(i + 3) }));
				} else if (bNX2)
				{
					charArrayWriter
							.write(getKoreanWordAtEnglishElements(new char[]
							{
									string.charAt(i + 0),
									string.charAt(i + 1),
									string.charAt(i + 2) }));
					charArrayWriter
							.write(toSingleElement(
									new char[]
									{ string.charAt(i + 3) },
									KIND_INITIAL));
				} else
				{
					charArrayWriter
							.write(getKoreanWordAtEnglishElements(new char[]
							{
									string.charAt(i + 0),
									string.charAt(i + 1) }));
					charArrayWriter
							.write(getKoreanWordAtEnglishElements(new char[]
							{
									string.charAt(i + 2),
									string.charAt(i + 3) }));
				}
				break;
			}

		} catch (Exception exception)
		{
			// Any exception stops the conversion, and the text built so far is still returned.
			exception.printStackTrace();
		}

		return new String(charArrayWriter.toCharArray());
	}

	/**
	 * Builds one syllable from a group of two to five keys using initial*588 + medial*28 + final +
	 * 0xac00. Two keys give consonant-vowel; three keys are split by whether the third is a
	 * consonant key (final) or not (compound vowel); four keys are split by isCompoundVowel into
	 * compound vowel plus final or vowel plus compound final; five keys are compound vowel plus
	 * compound final; any other length gives '?'. For "rhk", 0 * 588 + 9 * 28 + 0xac00 is 과.
	 */
	public char getKoreanWordAtEnglishElements(char[] keys)
	{
		int n1;
		if (keys.length == 2)
		{
			n1 = indexOfElement(new char[]
			{ keys[0] }, KIND_INITIAL) * 21 * 28 + 0xac00;
			n1 += indexOfElement(new char[]
			{ keys[1] }, KIND_MEDIAL) * 28;

			return (char) n1;
		} else if (keys.length == 3)
		{
			if (isJaum(keys[2]))
			{
				n1 = indexOfElement(new char[]
				{ keys[0] }, KIND_INITIAL) * 21 * 28 + 0xac00;
				n1 += indexOfElement(new char[]
				{ keys[1] }, KIND_MEDIAL) * 28;
				n1 += indexOfElement(new char[]
				{ keys[2] }, KIND_FINAL);
				return (char) n1;
			} else
			{
				n1 = indexOfElement(new char[]
				{ keys[0] }, KIND_INITIAL) * 21 * 28 + 0xac00;
				n1 += indexOfElement(new char[]
				{ keys[1], keys[2] }, KIND_MEDIAL) * 28;
				return (char) n1;
			}
		} else if (keys.length == 4)
		{
			if (isCompoundVowel(keys[1], keys[2]))
			{
				n1 = indexOfElement(new char[]
				{ keys[0] }, KIND_INITIAL) * 21 * 28 + 0xac00;
				n1 += indexOfElement(new char[]
				{ keys[1], keys[2] }, KIND_MEDIAL) * 28;
				n1 += indexOfElement(new char[]
				{ keys[3] }, KIND_FINAL);
				return (char) n1;
			} else
			{
				n1 = indexOfElement(new char[]
				{ keys[0] }, KIND_INITIAL) * 21 * 28 + 0xac00;
				n1 += indexOfElement(new char[]
				{ keys[1] }, KIND_MEDIAL) * 28;
				n1 += indexOfElement(new char[]
				{ keys[2], keys[3] }, KIND_FINAL);
				return (char) n1;
			}
		} else if (keys.length == 5)
		{
			n1 = indexOfElement(new char[]
			{ keys[0] }, KIND_INITIAL) * 21 * 28 + 0xac00;
			n1 += indexOfElement(new char[]
			{ keys[1], keys[2] }, KIND_MEDIAL) * 28;
			n1 += indexOfElement(new char[]
			{ keys[3], keys[4] }, KIND_FINAL);

			return (char) n1;
		} else
		{
			return '?';
		}
	}

	/**
	 * 입력된 키가 두벌식 자음 키인지 여부를 반환합니다.
	 */
	public boolean isJaum(char key)
	{
		// True only for the 19 consonant keys; vowel keys and non-key characters give false.
		return (englishToConsonant.get(new Character(key)) != null);
	}

	/**
	 * 입력된 키가 두벌식 자음 키인지 여부를 반환합니다.
	 */
	public boolean isJaum(int key)
	{
		return isJaum((char) key);
	}

	/**
	 * 낱자 키를 호환 자모로 바꿔 쓰면 true.
	 */
	public boolean isSingleParsing()
	{
		return singleParsing;
	}

	/**
	 * 낱자 키를 호환 자모로 바꿔 쓸지 정합니다.
	 */
	public void setSingleParsing(boolean singleParsing)
	{
		this.singleParsing = singleParsing;
	}
}
