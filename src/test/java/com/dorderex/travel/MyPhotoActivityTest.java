/*
 * Tests the signed-in user's photo grid: shared posts in the first tab, then the sight-review and
 * play-review tabs. Tapping a picture starts PhotoDetailActivity with the post id and the grid's
 * pictures as a serializable list.
 */
package com.dorderex.travel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.dorderex.travel.bean.SportPhoto;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 我的美照: 晒图, 景点点评和游玩点评的图片; 点图看大图 */
public class MyPhotoActivityTest extends ServerTest {

	@Test
	public void myPostsAndCommentPicturesInTheirTabs() throws Exception {
		signIn();
		MyPhotoActivity activity = Robolectric.buildActivity(MyPhotoActivity.class).setup().get();
		waitForRequests();
		GridView grid = (GridView) activity.findViewById(R.id.myphoto_gv);
		// 晒图 6 (草莓采摘, 2 张) 和 2 (动物园, 2 张)
		assertEquals(4, grid.getAdapter().getCount());
		// Position 2 comes after post 6's two pictures; the extra holds every picture in the grid,
		// so index 2 of it is the clicked one, 2_1.png.
		grid.performItemClick(null, 2, 0);
		Intent photo = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoDetailActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals("2", photo.getStringExtra("id"));
		@SuppressWarnings("unchecked")
		List<SportPhoto> photos = (List<SportPhoto>) photo.getSerializableExtra("photo");
		// Image paths are absolute and built on the stub server's base URL.
		assertEquals(server.base() + "/Uploads/share/2_1.png", photos.get(2).getImgPath());

		activity.findViewById(R.id.myphoto_rbsport).performClick();
		waitForRequests();
		assertEquals(2, grid.getAdapter().getCount());
		activity.findViewById(R.id.myphoto_rbplay).performClick();
		waitForRequests();
		assertEquals(1, grid.getAdapter().getCount());
		// The play-review tab holds one picture, stored under /Uploads/comment.
		grid.performItemClick(null, 0, 0);
		photo = shadowOf(activity).getNextStartedActivity();
		assertEquals(server.base() + "/Uploads/comment/18_1.png",
				((SportPhoto) ((List<?>) photo.getSerializableExtra("photo")).get(0)).getImgPath());
	}
}
