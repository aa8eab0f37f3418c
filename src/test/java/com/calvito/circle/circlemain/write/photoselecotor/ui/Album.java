package com.calvito.circle.circlemain.write.photoselecotor.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.calvito.circle.R;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/** The device's pictures for the tests: PNG files that a media provider lists, as the album picker reads them. */
public class Album extends ContentProvider {

	/**
	 * This is static and shared by every provider instance. Until put runs, queries return no
	 * rows.
	 */
	private static String[] paths = {};

	/** Puts that many pictures on the device. */
	public static void put(int count) throws Exception {
		paths = new String[count];
		for (int i = 0; i < count; i++) {
			paths[i] = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/album" + i + ".png"));
		}
		// Registered under MediaStore.AUTHORITY so the picker's media queries reach this class.
		Robolectric.buildContentProvider(Album.class).create(MediaStore.AUTHORITY);
	}

	/** Writes a small picture to the file, as a camera would. */
	public static String picture(File file) throws Exception {
		// Callers pass DCIM paths and camera output paths whose folders may not exist yet.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Tests rely on the width of 40. PNG output ignores the quality argument.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	/** Follows the picker that the caller started: ticks the pictures at the positions, confirms, and hands the result back. */
	public static void pick(Activity caller, int... positions) {
		Intent started = shadowOf(caller).getNextStartedActivity();
		PhotoSelectorActivity picker = Robolectric.buildActivity(PhotoSelectorActivity.class, started).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gv_photos);
		for (int position : positions) {
			// The view is null, and the position doubles as the row id.
			grid.performItemClick(null, position, position);
		}
		picker.findViewById(R.id.base_action_bar_home_text_item).performClick();
		// Return the picker's result to the caller, as Android would.
		shadowOf(caller).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// This has only the DATA column, whatever is asked for. Selection and sort order are
		// ignored, so rows come in the order put wrote them.
		MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
		for (String path : paths) {
			cursor.addRow(new Object[] {path});
		}
		return cursor;
	}

	/** The media scan that a camera intent's file output goes through: the file stays where it is. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		// Hand back the file's own URI, so the picture is read from where the camera wrote it.
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
