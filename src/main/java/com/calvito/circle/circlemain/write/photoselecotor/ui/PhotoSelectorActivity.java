package com.calvito.circle.circlemain.write.photoselecotor.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.pagelayout.ActionbarHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.circlemain.write.photoselecotor.model.PhotoModel;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 相册选图：列出设备上的图片（新的在前），最多勾选 9 张（含调用方传入的已选图片）。
 * 传入和返回都是 Bundle 里 "photos" 下的 ArrayList&lt;PhotoModel&gt;，返回的是完整的选中列表。
 */
public class PhotoSelectorActivity extends BaseActivity implements
        ActionbarHelper.OnActionCallbacks, AdapterView.OnItemClickListener {

    private static final int MAX_NUM = 9;

    private ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
    private ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
    private PhotoAdapter mAdapter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_selector_layout);
        // 复制一份，返回的列表不能和调用方的是同一个对象（调用方先 clear 再 addAll）
        selected.addAll((ArrayList<PhotoModel>) getIntent().getExtras().getSerializable("photos"));
        initActionbar();
        initData();
        initUi();
    }

    @Override
    protected void initActionbar() {
        ActionbarHelper helper = new ActionbarHelper(this, findViewById(R.id.base_action_bar), false);
        helper.setTitle(getString(R.string.photo_selector_title));
        helper.addBackText(getString(R.string.mydialog_cancel));
        helper.addItemOneText(getString(R.string.comfirm));
        helper.setActionCallbacks(this);
    }

    @Override
    protected void initData() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                photos.add(new PhotoModel(path, indexOf(path) >= 0));
            }
            cursor.close();
        }
    }

    @Override
    protected void initUi() {
        GridView gridView = (GridView) findViewById(R.id.gv_photos);
        mAdapter = new PhotoAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);
    }

    private int indexOf(String path) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getOriginalPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PhotoModel photo = photos.get(position);
        if (photo.isChecked()) {
            photo.setChecked(false);
            selected.remove(indexOf(photo.getOriginalPath()));
        } else if (selected.size() >= MAX_NUM) {
            MyToast.show(this, getString(R.string.not_over_nine));
        } else {
            photo.setChecked(true);
            selected.add(photo);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackClick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onActionClick(int actionId) {
        if (actionId == R.id.base_action_bar_home_text_item) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("photos", selected);
            Intent data = new Intent();
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.photo_selector_item, parent, false);
            }
            PhotoModel photo = photos.get(position);
            ImageLoader.getInstance().displayImage("file://" + photo.getOriginalPath(),
                    (ImageView) convertView.findViewById(R.id.iv_photo));
            ((CheckBox) convertView.findViewById(R.id.cb_photo)).setChecked(photo.isChecked());
            return convertView;
        }
    }
}
