/*
 * Pins down framework behaviour that other code relies on. DES ciphertext must survive URLs
 * unencoded and decrypt in a separate instance, and altered or foreign ciphertext must not decrypt
 * to the original token. Page offsets must follow the page number and size, invalid page
 * parameters must fall back to "1", and date-time strings must be parsed in local time including
 * seconds.
 */
package com.solvitro.trundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.junit.Test;

import com.solvitro.trundle.common.DateUtils;
import com.solvitro.trundle.crypt.DES;
import com.solvitro.trundle.db.page.Page;
import com.solvitro.trundle.db.page.PageHtml;

/** The rules of the framework classes that token login, paging and the login statistics rest on. */
public class TrundleRulesTest {

	/**
	 * A 13-digit millisecond prefix followed by 32 hex characters; the tests read the first 13
	 * characters back as a long.
	 */
	private static final String TOKEN = "1893456000000" + "0f3c2b9a8d7e4c1f9a6b5d4e3c2b1a09";

	@Test
	public void desTokenRoundTripsAcrossInstancesAndTravelsInUrlsUnencoded() throws Exception {
		String cipher = new DES().encrypt(TOKEN);
		// Encoding the ciphertext leaves it unchanged, so it can go into a query string as is.
		assertEquals("URL-safe as it is", URLEncoder.encode(cipher, "UTF-8"), cipher);
		// A fresh instance decrypts, which shows the key is not tied to one DES object.
		String plain = new DES().decrypt(cipher);
		assertEquals(TOKEN, plain);
		assertEquals(1893456000000L, Long.parseLong(plain.substring(0, 13)));
		assertEquals(TOKEN.substring(13), plain.substring(13));
	}

	@Test
	public void desWrongOrAlteredTokenDoesNotDecryptToTheToken() throws Exception {
		String cipher = new DES().encrypt(TOKEN);
		String other = new DES().encrypt("1893456000000" + "someoneelse");
		assertNotEquals(cipher, other);
		// Flips the first, middle and last characters. Swapping '0' and '1' guarantees each
		// character really changes.
		for (int i : new int[] { 0, cipher.length() / 2, cipher.length() - 1 }) {
			char c = cipher.charAt(i);
			String altered = cipher.substring(0, i) + (c == '0' ? '1' : '0') + cipher.substring(i + 1);
			// Either an exception (null) or some other plaintext passes; only recovering the exact
			// token fails.
			assertNotEquals("altered at " + i, TOKEN, decryptOrNull(altered));
		}
		assertNotEquals(TOKEN, decryptOrNull(other));
		assertNotEquals(TOKEN, decryptOrNull("not-a-token"));
		assertNotEquals(TOKEN, decryptOrNull(""));
	}

	private static String decryptOrNull(String cipher) {
		try {
			return new DES().decrypt(cipher);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * start = (curPage - 1) * pageSize: page 3 at the default size 10 gives 20, at size 15 gives
	 * 30, and page 1 gives 0.
	 */
	@Test
	public void pageStartIsTheOffsetOfPageNumberAndSize() {
		Page<Object> page = new Page<Object>();
		assertEquals(0, page.getStart());
		page.setCurPage(3);
		assertEquals("default page size 10", 20, page.getStart());
		page.setPageSize(15);
		assertEquals(30, page.getStart());
		page.setCurPage(1);
		assertEquals(0, page.getStart());
	}

	@Test
	public void checkCurPageTurnsAnythingButAPositiveNumberIntoOne() {
		// null, empty, non-numeric, zero and negative values all become "1".
		for (String bad : new String[] { null, "", "abc", "0", "-3" }) {
			assertEquals("for " + bad, "1", PageHtml.checkCurPage(bad));
		}
		assertEquals("7", PageHtml.checkCurPage("7"));
	}

	@Test
	public void getLongFromDateTimeReadsLocalDateTimeWithSeconds() {
		// The expected value uses the system default zone, so the test holds on any machine's time
		// zone.
		long expected = LocalDateTime.of(2021, 3, 4, 5, 6, 7).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		assertEquals(expected, DateUtils.getLongFromDateTime("2021-03-04 05:06:07"));
		// 86399 seconds is 86399000 ms, which shows the hours are read on a 24-hour clock and
		// seconds are kept.
		assertEquals(86399000L, DateUtils.getLongFromDateTime("2021-03-04 23:59:59")
				- DateUtils.getLongFromDateTime("2021-03-04 00:00:00"));
	}
}
