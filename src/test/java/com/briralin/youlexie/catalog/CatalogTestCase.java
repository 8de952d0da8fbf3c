/*
 * Adds the one assertion the catalogue tests share: which activity a screen launched, and with
 * which itemid extra.
 */
package com.briralin.youlexie.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.briralin.youlexie.ShopTestCase;

/** Helpers shared by the catalogue tests (home, categories, search, item detail, reviews, ui/ screens). */
public abstract class CatalogTestCase extends ShopTestCase {

	/** The next activity the given one started: its class, and its "itemid" extra when one is expected. */
	protected static Intent assertStarted(Activity from, Class<?> target, String itemid) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call checks
		// the next launch in order, and every click must be asserted before the next one.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started, expected " + target.getSimpleName(), next);
		// The launch is compared by full class name, so a same-named class in another package does
		// not pass.
		assertEquals(target.getName(), next.getComponent().getClassName());
		if (itemid != null)
			assertEquals(itemid, next.getStringExtra("itemid"));
		return next;
	}
}
