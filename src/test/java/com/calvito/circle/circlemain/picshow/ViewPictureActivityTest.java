/*
 * Checks the two picture viewers. ViewPictureActivity is reached from a post's detail, where a tap
 * on a picture row opens it and its save button writes the full picture to the download place.
 * PicShowActivity is started with a local path and shows it in a WebView through markup built
 * around that path.
 */
package com.calvito.circle.circlemain.picshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.calvito.circle.AppTest;
import com.calvito.circle.R;
import com.calvito.circle.base.constans.MyConstants;
import com.calvito.circle.circlemain.detail.DetailActivity;
import com.calvito.circle.circlemain.detail.DetailActivityTest;
import com.calvito.circle.circlemain.detail.detailcomment.DetailCommentActivityTest;
import com.calvito.circle.utils.DownLoadUtils;

import de.greenrobot.daoexample.model.DetailImageData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class ViewPictureActivityTest extends AppTest {

	@Test
	public void viewsAPostsPictureAndSavesTheOriginal() throws Exception {
		signIn("1");
		// Post type 300 is opened with its two ids, 101 and 201.
		DetailActivity detail = DetailActivityTest.open(300, MyConstants.RPIDVALUE, "101", MyConstants.CPIDVALUE, "201");
		ListView list = detail.findViewById(R.id.detail_lv);
		// rows 0 and 1 are the headers, then the pictures
		await(() -> DetailActivityTest.loaded(detail) && ((DetailImageData) list.getAdapter().getItem(2)).getStatus() == 11);
		String picture = ((DetailImageData) list.getAdapter().getItem(2)).getUrl();
		// The row built by getView gives the image view the screen wires the tap to.
		list.getAdapter().getView(2, null, list).findViewById(R.id.item_loading_img).performClick();
		ViewPictureActivity screen = DetailCommentActivityTest.follow(detail, ViewPictureActivity.class);
		// The loading view going away marks the picture as shown, so saving has something to save.
		await(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
		screen.findViewById(R.id.tv_save).performClick();
		await(() -> screen.getString(R.string.pic_saved).equals(toast()));
		// The saved file is found by the picture's url and is not empty.
		assertTrue(DownLoadUtils.getFile(picture).length() > 0);
	}

	@Test
	public void picShowShowsALocalPicture() throws Exception {
		// The file is never written; only the markup pointing at it is checked.
		File file = new File(app.getCacheDir(), "local.png");
		Intent intent = new Intent().putExtra("valueone", file.getAbsolutePath());
		PicShowActivity screen = Robolectric.buildActivity(PicShowActivity.class, intent).setup().get();
		WebView page = screen.findViewById(R.id.picshow_content_wv);
		// The page is loaded as data with a base URL, and its markup names the file.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(file.getName()));
		assertEquals(View.VISIBLE, page.getVisibility());
	}
}
