/*
 * Shows the user's profile (avatar, nickname, gender, city, introduction) and lets each row be
 * edited. onCreate finds the views, then reads the current values from the launching intent and
 * renders them. Each row click goes through onClick to a dialog or a child activity. Name and
 * intro edits return through onActivityResult, while gender and city are changed in place by
 * dialog callbacks. The avatar path runs camera or gallery, then an optional crop, then
 * handlePicResult, which writes temp copies and asks PersonHelper to push; the push callback
 * stores the result and shows successBitmap.
 */
package com.calvito.circle.circlemain.main.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.BaseApplication;
import com.calvito.circle.base.BaseObserver;
import com.calvito.circle.base.net.VolleyQueue;
import com.calvito.circle.base.net.netlistener.PushActionInterface;
import com.calvito.circle.base.pagelayout.ActionbarHelper;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.CircleImageView;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.circlemain.register.PersonHeadDialog;
import com.calvito.circle.circlemain.register.PersonHelper;
import com.calvito.circle.circlemain.setting.ChangeIntroActivity;
import com.calvito.circle.circlemain.setting.ChangeNickActivity;
import com.calvito.circle.circlemain.setting.SelectCityDialog;
import com.calvito.circle.circlemain.setting.SettingGenderDialog;
import com.calvito.circle.utils.NetUtils;
import com.calvito.circle.utils.file.FileUtils;
import com.calvito.circle.utils.file.ImageManager;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;

import de.greenrobot.daoexample.model.MineInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class EditInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private View mActionBarView;
	private ActionbarHelper mActionbarHelper;
	private MineInfo mineInfo;
	private CircleImageView touXiang;
	private TextView tvName;
	private TextView tvGender;
	private TextView tvCity;
	private TextView tvIntro;

	private String avatar;
	private String name;
	private String address;
	private String gender;
	private String selfIntro = "";
	
	/**
	 * Holds the bitmap last handed to the upload so the success callback can put it into the
	 * avatar view.
	 */
	private Bitmap successBitmap;

	/**
	 * Camera and gallery results both go to startPhotoCrop, and the crop activity reports back
	 * under REQ_CROP.
	 */
	public static final int REQ_CAMERA = 0;
	public static final int REQ_PIC = 1;
	public static final int REQ_CROP = 2;
	private PersonHelper mHeadHelper;
	private com.android.volley.RequestQueue mQueue;
	private ImageLoader imageLoader;
	private PushActionInterface mChangeHeadImageInterface;

	/**
	 * Request codes for the child editors, kept apart from 0 to 2 so onActivityResult can tell
	 * every result apart.
	 */
	public final int CHANGNAME = 4;
	public final int CHANGDESC = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editinfo);

		initActionbar();
		initUi();
		// Must run after initUi, because processData writes into the TextViews that initUi looks
		// up; in the other order they would still be null.
		initArgs();
		initAction();
	}

	@Override
	protected void initArgs() {
		mQueue = VolleyQueue.getRquest(this);
		imageLoader = ImageLoader.getInstance();
		// The callback has to exist before PersonHelper is built, since the helper receives it in
		// its constructor.
		initHeadImage();
		Intent intent = getIntent();
		avatar = intent.getStringExtra("avatar");
		name = intent.getStringExtra("name");
		address = intent.getStringExtra("address");
		gender = intent.getStringExtra("gender");
		selfIntro = intent.getStringExtra("selfIntro");

		processData();
	}

	private void initHeadImage() {
		mChangeHeadImageInterface = new PushActionInterface() {

			@Override
			public void onNetError(String result) {
				MyToast.show(EditInfoActivity.this, getString(R.string.failtouploadavatar));
			}

			@Override
			public void PushSuccess(String result) {
				// The push result becomes the stored avatar value, and watchers of user data are
				// told it changed.
				UserDataHelper.getInstance(EditInfoActivity.this).setAvatar(result);
				// tell watchers that the avatar has changed
				BaseObserver.getInstance().notifyWatchers(BaseObserver.USER_DATA_CHANGE_EVENT);
				// Stays null until handlePicResult has run at least once, and the view is only
				// updated when it is set.
				if (successBitmap != null) {
					touXiang.setImageBitmap(successBitmap);
				}
			}
		};
		mHeadHelper = new PersonHelper(this, mChangeHeadImageInterface);
	}

	@Override
	protected void initProgressbar() {

	}

	@Override
	protected void initActionbar() {
		mActionBarView = findViewById(R.id.base_action_bar);
		mActionbarHelper = new ActionbarHelper(this, mActionBarView, false);
		mActionbarHelper.setTitle(getString(R.string.edit_info));
	}

	@Override
	protected void initUi() {
		touXiang = (CircleImageView) findViewById(R.id.civ_touxiang);
		tvName = (TextView) findViewById(R.id.tv_nick);
		tvGender = (TextView) findViewById(R.id.tv_gender);
		tvCity = (TextView) findViewById(R.id.tv_city);
		tvIntro = (TextView) findViewById(R.id.tv_desc);
	}

	private void processData() {
		if (!TextUtils.isEmpty(avatar)) {
			if (avatar.startsWith("http://")) {
				imageLoader
						.displayImage(avatar, touXiang, BaseApplication.options);
			}
		}
		tvName.setText(name);
		// Any value other than "0", including null, shows as male. The field is then overwritten
		// with the display string, which is what the gender dialog later receives.
		if ("0".equals(gender)) {
			gender = getString(R.string.female);
		} else
			gender = getString(R.string.male);
		tvGender.setText(gender);
		// The literal text "null" is treated the same as an empty address.
		if (TextUtils.isEmpty(address) || "null".equals(address)) {
			tvCity.setText("坐标不明");
		} else {
			tvCity.setText(address);
		}
		tvIntro.setText(Html.fromHtml(selfIntro));
	}

	@Override
	protected void initAction() {
		findViewById(R.id.rl_touxiang).setOnClickListener(this);
		findViewById(R.id.rl_name).setOnClickListener(this);
		findViewById(R.id.rl_gender).setOnClickListener(this);
		findViewById(R.id.rl_city).setOnClickListener(this);
		findViewById(R.id.rl_intro).setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onNetworkError(String result) {

	}

	@Override
	protected Context getContext() {
		return super.getContext();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_name:
			doChangeName();
			break;
		case R.id.rl_touxiang:
			doChangeHeadImage();
			break;
		case R.id.rl_gender:
			doChangeGender();
			break;
		case R.id.rl_city:
			doChangeCity();
			break;
		case R.id.rl_intro:
			doChangeDesc();
			break;
		default:
			break;
		}
	}

	private void doChangeDesc() {
		Intent intent = new Intent(this, ChangeIntroActivity.class);
		// The editor starts from the current intro and sends the new one back under CHANGDESC in
		// the "intro" extra.
		intent.putExtra("desc", selfIntro);
		startActivityForResult(intent, CHANGDESC);
	}

	private void doChangeCity() {
		SelectCityDialog.Builder builder = new SelectCityDialog.Builder(this);
		SelectCityDialog.Builder.ChangeCityListener changeCityListener = new SelectCityDialog.Builder.ChangeCityListener() {

			@Override
			public void onCityChanged(String newCity) {
				// Only the label changes; the address field keeps its old value.
				tvCity.setText(newCity);
			}
		};
		builder.setChangeCityListener(changeCityListener);
		builder.create().show();
	}

	private void doChangeGender() {
		// Receives the display string set in processData, not the raw "0" code from the intent.
		SettingGenderDialog.Builder builder = new SettingGenderDialog.Builder(
				this, gender);
		SettingGenderDialog.Builder.ChangeGenderListener changeGenderListener = new SettingGenderDialog.Builder.ChangeGenderListener() {

			@Override
			public void onGirlClicked() {
				gender = getString(R.string.female);
				tvGender.setText(gender);
			}

			@Override
			public void onBoyClicked() {
				gender = getString(R.string.male);
				tvGender.setText(gender);
			}
		};
		builder.setChangeGenderListener(changeGenderListener);
		builder.create().show();
	}

	private void doChangeName() {
		Intent intent = new Intent(this, ChangeNickActivity.class);
		intent.putExtra("name", name);
		startActivityForResult(intent, CHANGNAME);
	}

	private void doChangeHeadImage() {
		DialogInterface.OnClickListener photoOnClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The camera writes to a fixed temp file in the external cache. Deleting any old
				// copy first lets the REQ_CAMERA branch take the file's existence as proof that a
				// new photo was saved.
				File file = new File(FileUtils.getExternalCacheDir(
						EditInfoActivity.this).toString(),
						"bcy_header_temp.jpg");

				if (null != file && file.exists())
					file.delete();

				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

				Intent wrapperIntent = Intent.createChooser(intent, null);

				startActivityForResult(wrapperIntent, REQ_CAMERA);
			}
		};

		DialogInterface.OnClickListener albumOnClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setType("image/*");
				Intent wrapperIntent = Intent.createChooser(intent, null);
				// EXTRA_LOCAL_ONLY is only added on API level 11 and above.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					wrapperIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
				}

				startActivityForResult(wrapperIntent, REQ_PIC);
			}
		};

		PersonHeadDialog.Builder mBuilder = new PersonHeadDialog.Builder(this);
		mBuilder.setAlbumButton(albumOnClick).setReplyButton(photoOnClick)
				.create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are dropped for every request code, so the name and intro branches
		// only read data after RESULT_OK.
		if (resultCode != RESULT_OK)
			return;
		if (REQ_CROP == requestCode) {

			// Once cropping is done, the camera temp file is no longer needed.
			File file = new File(FileUtils.getExternalCacheDir(this).toString(),
					"bcy_header_temp.jpg");

			if (null != file && file.exists())
				file.delete();

			if (null != data) {
				// The crop asks for return-data, so the bitmap is read from the "data" extra; with
				// no extras it falls back to decoding the returned URI. An IOException is only
				// logged, and the avatar stays unchanged.
				Bundle extra = data.getExtras();
				if (null != extra) {
					Bitmap bitmap = (Bitmap) extra.getParcelable("data");
					handlePicResult(null, bitmap);
				} else {
					Bitmap bitmap;
					try {
						bitmap = MediaStore.Images.Media.getBitmap(
								getContentResolver(), data.getData());
						handlePicResult(null, bitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (REQ_CAMERA == requestCode) {

			// The camera's result intent is ignored; the temp file decides whether a photo exists.
			Uri uri = null;
			File file = new File(FileUtils.getExternalCacheDir(this).toString(),
					"bcy_header_temp.jpg");

			if (null != file && file.exists())
				uri = Uri.fromFile(file);

			if (null == uri) {
				// With both arguments null, handlePicResult does nothing, so a missing photo is
				// dropped silently.
				handlePicResult(null, null);
			} else {
				startPhotoCrop(uri, null);
			}
		} else if (REQ_PIC == requestCode) {
			Uri uri = null;
			if (null != data)
				uri = data.getData();
			if (null == uri) {
				handlePicResult(null, null);
			} else {
				startPhotoCrop(uri, null);
			}
		} else if (CHANGNAME == requestCode) {
			// The nickname editor is expected to return the new name in the "name" extra.
			name = data.getStringExtra("name");
			tvName.setText(name);
		} else if (CHANGDESC == requestCode) {
			selfIntro = data.getStringExtra("intro");
			tvIntro.setText(selfIntro);
		}
	}

	public void startPhotoCrop(Uri data, Bitmap bitmap) {
		try {
			// This intent is only used to ask the package manager whether any activity handles the
			// crop action.
			final Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setType("image/*");
			// The picked image is copied to a fixed temp file first. The crop reads that copy and
			// writes its output back over it through EXTRA_OUTPUT, so the source file is not
			// touched.
			File fileOrgin = new File(FileUtils.getRealFilePath(EditInfoActivity.this,
					data));
			File fileTemp = new File(
					ImageManager.IMAGE_TEMP_URI + "head_temp.jpge");
			FileUtils.fileChannelCopy(fileOrgin, fileTemp);
			List<ResolveInfo> list = getPackageManager().queryIntentActivities(
					intent, 0);
			int size = list.size();
			// With no crop handler, the uncropped URI goes straight to handlePicResult.
			if (size == 0) {
				// no crop app available, use the picture as it is
				if (data != null) {
					handlePicResult(data, null);
				}
				return;
			} else {

				Intent newIntent = new Intent("com.android.camera.action.CROP");
				if (bitmap != null) {
					newIntent.setType("image/*");
					newIntent.putExtra("data", bitmap);
				} else {
					if (data != null) {
						newIntent.setDataAndType(Uri.fromFile(fileTemp),
								"image/*");
					}
				}

				newIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(fileTemp));
				newIntent.putExtra("crop", "true");
				// Asks for a 1:1 crop scaled to 300 by 300, with the bitmap returned in the result
				// extras that the REQ_CROP branch reads.
				newIntent.putExtra("aspectX", 1);
				newIntent.putExtra("aspectY", 1);
				newIntent.putExtra("outputX", 300);
				newIntent.putExtra("outputY", 300);
				newIntent.putExtra("noFaceDetection", true); // no face detection
				newIntent.putExtra("return-data", true);

				startActivityForResult(newIntent, REQ_CROP);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyToast.show(EditInfoActivity.this, getString(R.string.failtouploadavatar));
		}
	}

	public void handlePicResult(Uri uri, Bitmap bitmap) {
		// If both arguments are null there is no image, and the method returns with no message.
		if (null != uri || null != bitmap) {
			if (!NetUtils.checkNetwork(this)) {
				MyToast.show(this, "请检查网络连接喵~~");
			} else {
				Bitmap bm = bitmap;
				if (bitmap == null) {
					// With only a URI, the bitmap is decoded from the file path that the URI
					// resolves to.
					bm = BitmapFactory.decodeFile(FileUtils.getRealFilePath(this, uri));
				}
				
				// The same bitmap is written four times under the names fat, big, middle and small
				// with different size and quality arguments. All four are written before doPush is
				// called.
				ImageManager.saveTempImage(bm, "fat", true, 500f, 100);
				ImageManager.saveTempImage(bm, "big", true, 150f, 90);
				ImageManager.saveTempImage(bm, "middle", true, 50f, 90);
				ImageManager.saveTempImage(bm, "small", true, 30f, 90);
				mHeadHelper.doPush();
				// Kept so PushSuccess can show the new avatar once the push reports success.
				successBitmap = bm;
			}
		}
	}
}
