/*
 * Tests the picture-sharing screen against the StubServer: paging in its two tabs, opening a
 * post's detail, offline pull-down, and posting a picture while signed in or signed out. Each test
 * seeds or edits the shares table first, then opens ShowPicturesActivity through open(), which
 * waits for the first page. It then drives clicks and pulls, building each next activity from the
 * Intent the previous one started. Assertions compare adapter counts, toasts, detail texts and the
 * rows the server stored.
 */
package com.dorderex.travel;

import static com.dorderex.travel.IntegralActivityTest.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 晒图: 景区/欢聚两个标签分页, 详情, 发布 */
public class ShowPicturesActivityTest extends ServerTest {

	/**
	 * Set by open(); pull uses it to reach the scroll view and the screen's refresh callbacks.
	 */
	private ShowPicturesActivity activity;

	private GridView open() {
		activity = Robolectric.buildActivity(ShowPicturesActivity.class).setup().get();
		waitForRequests();
		return (GridView) activity.findViewById(R.id.showpic_gv);
	}

	/** 下拉或上拉: 进入刷新状态, 再调用界面的 OnRefreshListener2 */
	private void pull(boolean down) {
		// Unlike the base class pullUp, this calls the screen's own two-way callbacks directly,
		// since the activity implements them itself.
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) activity.findViewById(R.id.showpic_sum_scroll);
		scroll.setRefreshing(false);
		if (down) {
			activity.onPullDownToRefresh(scroll);
		} else {
			activity.onPullUpToRefresh(scroll);
		}
		waitForRequests();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void tabsPageAndAPostOpensItsDetail() throws Exception {
		// 景点晒图共 15 条: 种子的 5 条和 10 条更早的
		for (int i = 0; i < 10; i++) {
			// Each copy of share 5 gets id 50 to 59 and an older create_time. Together with the 5
			// seed posts that makes 15: the first page shows 10 and the pull-up adds 5.
			server.table("shares").put(new JSONObject(server.find("shares", "id", "5").toString())
					.put("id", "5" + i).put("create_time", "179000000" + i));
		}
		GridView grid = open();
		assertEquals(10, grid.getAdapter().getCount());
		pull(false);
		assertEquals(15, grid.getAdapter().getCount());

		// The second tab has 3 posts in all. Pulling up asks for another page, gets nothing and
		// shows the no-more-data toast, while the count stays at 3.
		activity.findViewById(R.id.showpic_rbplay).performClick();
		waitForRequests();
		assertEquals(3, grid.getAdapter().getCount());
		pull(false);
		assertEquals("没有数据了~~", ShadowToast.getTextOfLatestToast());
		assertEquals(3, grid.getAdapter().getCount());

		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		ShowPicDetailActivity detail = Robolectric.buildActivity(ShowPicDetailActivity.class, intent).setup().get();
		// 作者取用户表: 用户 1 是 游客8000
		assertEquals("游客8000", text(detail, R.id.item_picdetail_tvname));
		assertEquals("冬日草莓采摘", text(detail, R.id.item_picdetail_tvsightname));
		assertEquals("摘了一大篮草莓", text(detail, R.id.item_picdetail_tvcontent));
		// The expected date is built with SimpleDateFormat in the default time zone rather than
		// written as a literal.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(1797001200000L),
				text(detail, R.id.item_picdetail_tvtime));
		// The detail grid shows the post's 2 pictures.
		assertEquals(2, ((GridView) detail.findViewById(R.id.picdetail_gv)).getAdapter().getCount());
	}

	@Test
	public void aPostWithoutPicturesTakesNoCellAndAnOfflinePullStops() throws Exception {
		// 最新的一条景点晒图没有图片: 不占格子, 点第一格打开的是有图的那条
		JSONObject textOnly = new JSONObject(server.find("shares", "id", "5").toString()).put("id", "60")
				.put("content", "只有文字").put("create_time", "1799000000");
		textOnly.remove("images");
		server.table("shares").put(textOnly);
		GridView grid = open();
		assertEquals(5, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		ShowPicDetailActivity detail = Robolectric.buildActivity(ShowPicDetailActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("和长颈鹿合影", text(detail, R.id.item_picdetail_tvcontent));

		// Offline, the pull-down sends no request. The network toast appears and refreshing stops.
		setOffline();
		pull(true);
		assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
		assertFalse(((PullToRefreshScrollView) activity.findViewById(R.id.showpic_sum_scroll)).isRefreshing());
		// 下拉清空的列表也显示出来: 不留点了会找不到晒图的格子
		assertEquals(0, grid.getCount());
	}

	@Test
	public void signedInPostingShowsThePostInTheList() throws Exception {
		// Signing in before opening lets the publish button start ReleasePicActivity instead of
		// showing the sign-in toast checked in the last test.
		signIn();
		GridView grid = open();
		activity.findViewById(R.id.shuai_ivfabu).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		ReleasePicActivity release = Robolectric.buildActivity(ReleasePicActivity.class, intent).setup().get();
		// Publishing is refused in order, first for a missing sight and later for a missing
		// picture. Each refusal only shows a toast.
		release.findViewById(R.id.release_tvrelease).performClick();
		assertEquals("请先选择景点", ShadowToast.getTextOfLatestToast());

		release.findViewById(R.id.release_rlselectsight).performClick();
		Intent choose = shadowOf(release).getNextStartedActivity();
		ChoiceActivity choice = Robolectric.buildActivity(ChoiceActivity.class, choose).setup().get();
		waitForRequests();
		// 来回切换标签, 每个标签仍只有它的第一页
		ListView sights = ((PullToRefreshListView) choice.findViewById(R.id.fragment_homechild_lvSight))
				.getRefreshableView();
		choice.findViewById(R.id.near_rbplay).performClick();
		waitForRequests();
		choice.findViewById(R.id.near_rbsport).performClick();
		waitForRequests();
		assertEquals(10, rows(sights));
		// The chosen sight returns to the release screen by handing ChoiceActivity's result code
		// and Intent to receiveResult, which mimics the real result callback.
		sights.performItemClick(null, 1, 0);
		shadowOf(release).receiveResult(choose, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
		assertEquals("北京野生动物园", text(release, R.id.release_tvname));
		release.findViewById(R.id.release_tvrelease).performClick();
		assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());

		// 从相册取一张图(不是服务器的占位图)
		((GridView) release.findViewById(R.id.release_noScrollgridview)).performItemClick(null, 0, 0);
		Intent pick = shadowOf(release).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The content URI is backed by an 8x8 PNG registered with the shadow content resolver, so
		// the release screen reads real image bytes from the pick result.
		Uri image = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
		shadowOf(release.getContentResolver()).registerInputStream(image,
				new ByteArrayInputStream(photo.toByteArray()));
		shadowOf(release).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
		((EditText) release.findViewById(R.id.release_etcontent)).setText("和小熊猫合影");
		release.findViewById(R.id.release_tvrelease).performClick();
		// Publishing runs on a request; waitFor idles the main looper until the release screen is
		// finishing.
		waitFor(release::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// The stored post belongs to sight tid 1 and holds one image. Its image_path is a URL on
		// the stub server, and the bytes read back must equal the PNG that was picked.
		JSONObject post = server.find("shares", "content", "和小熊猫合影");
		assertEquals("1", post.getString("tid"));
		assertEquals(1, post.getJSONArray("images").length());
		// 服务器按存下的路径送回这张图
		try (InputStream in = new URL(post.getJSONArray("images").getJSONObject(0).getString("image_path"))
				.openStream()) {
			assertArrayEquals(photo.toByteArray(), in.readAllBytes());
		}

		// A pull-down reloads the first page: the 5 seed posts plus the new one give 6, and the
		// new post is cell 0.
		pull(true);
		assertEquals(6, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		ShowPicDetailActivity detail = Robolectric.buildActivity(ShowPicDetailActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("和小熊猫合影", text(detail, R.id.item_picdetail_tvcontent));
		assertEquals("游客8000", text(detail, R.id.item_picdetail_tvname));
		// 我的美照里也有了
		MyPhotoActivity mine = Robolectric.buildActivity(MyPhotoActivity.class).setup().get();
		waitForRequests();
		// The count of 5 includes the post just made.
		assertEquals(5, ((GridView) mine.findViewById(R.id.myphoto_gv)).getAdapter().getCount());
	}

	@Test
	public void signedOutPostingAsksToSignInFirst() {
		open();
		activity.findViewById(R.id.shuai_ivfabu).performClick();
		// Signed out, the publish button shows only a toast and starts no activity.
		assertEquals("您要先进行登陆，才能晒哦", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
