/*
 * Checks that the query of a VIEW intent's URI is stored when CoreActivity launches with that
 * intent and again when a later intent arrives.
 */
package com.mivetix.gartcore;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.belroren.UrlHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DeepLinkTest extends EngineTest {
	private static Intent link(String uri) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}

	@Test
	public void deepLinkQueriesAreStored() {
		controller = Robolectric.buildActivity(CoreActivity.class, link("gart://open?ref=abc")).setup();
		assertEquals("ref=abc", UrlHelper.getQueryString());
		controller.newIntent(link("gart://open?ref=xyz"));
		assertEquals("ref=xyz", UrlHelper.getQueryString());
		// An intent without data and a link without a query both leave the last stored query,
		// ref=xyz, in place.
		controller.newIntent(new Intent());
		controller.newIntent(link("gart://open"));
		assertEquals("ref=xyz", UrlHelper.getQueryString());
	}
}
