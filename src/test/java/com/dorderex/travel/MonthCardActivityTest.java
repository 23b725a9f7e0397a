/*
 * Tests MyCollectionActivity's sibling detail screen MonthCardActivity in three modes: the month
 * card with no extras, a news item with stateFlag 0 and a route with stateFlag 1, each picked by
 * the id extra. open builds the screen and stores it in card, which the text, list and next
 * helpers all read. The checks cover the header texts, the WebView content, the sights and plays
 * lists, the intents their rows start, and the folding of both sections.
 */
package com.dorderex.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;


import java.text.SimpleDateFormat;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MonthCardActivityTest extends ServerTest {

	/**
	 * Current screen; every call to open replaces it, so the last test reads the route screen
	 * after the news screen.
	 */
	private MonthCardActivity card;

	private void open(Intent intent) {
		card = Robolectric.buildActivity(MonthCardActivity.class, intent).setup().get();
		waitForRequests();
	}

	private String text(int id) {
		return ((TextView) card.findViewById(id)).getText().toString();
	}

	private ListView list(int id) {
		return (ListView) card.findViewById(id);
	}

	/**
	 * Uses the raw adapter position with no header offset, matching the counts below, which are
	 * taken from the adapter directly.
	 */
	private static String row(ListView lv, int row, int id) {
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	/**
	 * Takes the next started intent and asserts its target class, so each click should be followed
	 * by exactly one call.
	 */
	private Intent next(Class<?> screen) {
		Intent intent = shadowOf(card).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void monthCardShowsItsSightsAndPlaysAndOpensThem() {
		open(new Intent());
		assertEquals("月季卡", text(R.id.tv_title));
		assertEquals("大兴月季卡", text(R.id.monthcard_details_content_up_rl_tvctitle));
		assertEquals("66", text(R.id.monthcard_details_content_up_rl_tvcollect));
		// The expected date is formatted from the same millisecond value in the default time zone,
		// so the check holds in whatever zone the tests run.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(1796918400000L),
				text(R.id.monthcard_details_content_up_rl_tvtimexiangxi));
		// The content goes into a WebView through loadDataWithBaseURL, and only a substring of
		// that data is checked.
		assertTrue(shadowOf((WebView) card.findViewById(R.id.monthcard_details_content_up_rl_tvccontent))
				.getLastLoadDataWithBaseURL().data.contains("持月季卡畅游大兴景点"));
		ListView sights = list(R.id.monthcard_details_content_up_ll_jingdianjiancontent_lv);
		ListView plays = list(R.id.monthcard_details_content_up_ll_toplay_lv);
		assertEquals(4, sights.getAdapter().getCount());
		assertEquals(3, plays.getAdapter().getCount());
		assertEquals("亲子草莓采摘一日游", row(plays, 0, R.id.item_act_tv_title));
		assertEquals("12-08-01-02", row(plays, 0, R.id.item_act_toplay_time));

		// Position 1 of the sights list opens sight "3", tagged "monthcard" so the sight screen
		// knows where it came from.
		sights.performItemClick(null, 1, 0);
		Intent sight = next(ScenicSpotDetail.class);
		assertEquals("3", sight.getStringExtra("id"));
		assertEquals("monthcard", sight.getStringExtra("tag"));
		plays.performItemClick(null, 0, 0);
		Intent play = next(ToPlayDetailActivity.class);
		assertEquals("1", play.getStringExtra("id"));

		// 活动详情里点商品行, 按一起玩下单
		signIn();
		// The detail is built from the very intent the play row started, so it receives id "1".
		ToPlayDetailActivity detail = Robolectric.buildActivity(ToPlayDetailActivity.class, play).setup().get();
		waitForRequests();
		((ListView) detail.findViewById(R.id.scenic_spot_details_content_down_rl_rb_info_up_lv)).performItemClick(null, 1, 0);
		Intent order = shadowOf(detail).getNextStartedActivity();
		assertEquals("20", order.getStringExtra("list_id"));
		assertEquals("play", order.getStringExtra("g_type"));
	}

	@Test
	public void sectionsFoldAndUnfold() {
		open(new Intent());
		View sights = card.findViewById(R.id.monthcard_details_content_up_ll_jingdianjiancontent);
		// The section's icon and its header both toggle the sights block: the first click hides it
		// and the second shows it again.
		card.findViewById(R.id.monthcard_details_content__info_up_sportrecommend_ivtubiao).performClick();
		assertEquals(View.GONE, sights.getVisibility());
		card.findViewById(R.id.monthcard_details_content__info_up_sportrecommend).performClick();
		assertEquals(View.VISIBLE, sights.getVisibility());
		View plays = card.findViewById(R.id.monthcard_details_content_up_ll_toplay);
		// The plays block is hidden by the play-together header and shown again by a separate
		// view.
		card.findViewById(R.id.monthcard_details_content_info_up_playtogether).performClick();
		assertEquals(View.GONE, plays.getVisibility());
		card.findViewById(R.id.monthcard_details_content_info_up_playtogether_tvtogether_yincang).performClick();
		assertEquals(View.VISIBLE, plays.getVisibility());
	}

	@Test
	public void newsAndRouteDetailsShowTheirSightsAndPlays() {
		// News item 1 has shorter lists than the card: 3 sights and 2 plays, against 4 and 3.
		open(new Intent().putExtra("stateFlag", 0).putExtra("id", "1"));
		assertEquals("动态详情", text(R.id.tv_title));
		assertEquals("大兴冰雪季开幕", text(R.id.monthcard_details_content_up_rl_tvctitle));
		ListView plays = list(R.id.monthcard_details_content_up_ll_toplay_lv);
		assertEquals(3, list(R.id.monthcard_details_content_up_ll_jingdianjiancontent_lv).getAdapter().getCount());
		assertEquals(2, plays.getAdapter().getCount());
		assertEquals("念坛冰雕创作营", row(plays, 1, R.id.item_act_tv_title));

		// Reopening replaces card with route 2, so the title and header text now come from the
		// route.
		open(new Intent().putExtra("stateFlag", 1).putExtra("id", "2"));
		assertEquals("线路详情", text(R.id.tv_title));
		assertEquals("南城生态采摘一日游", text(R.id.monthcard_details_content_up_rl_tvctitle));
	}
}
