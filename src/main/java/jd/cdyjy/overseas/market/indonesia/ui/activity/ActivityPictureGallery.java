/*
 * Lets the user pick images from the device's external media store and hands the chosen ones on.
 * Once storage read permission is held, a CursorLoader queries the media store,
 * resovleImageQueryResult turns the rows into Image items sorted newest first plus a bucket list,
 * and both fill the grid and the popup list. Grid taps toggle selection within mLimit, and bucket
 * taps filter the grid. The confirm item starts a second loader that writes a compressed JPEG copy
 * for each selected image lacking one, passes the list to
 * BCLocaLightweight.notifiyAfterSalesPictures and finishes. Checked state and thumbnail paths live
 * on the Image objects, which survive a reload.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.util.Pair;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import jd.cdyjy.overseas.market.indonesia.App;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.loader.TaskLoader;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.BucketListAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.PictureGalleryGridAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.widget.OverflowPopWindow;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;
import jd.cdyjy.overseas.market.indonesia.util.FileUtils;
import jd.cdyjy.overseas.market.indonesia.util.ManifestUtil;
import jd.cdyjy.overseas.market.indonesia.util.album.BitmapCompress;
import jd.cdyjy.overseas.market.indonesia.util.album.Bucket;
import jd.cdyjy.overseas.market.indonesia.util.album.Image;

import me.evvedor.navigationbar.NavigationBar;
import me.evvedor.navigationbar.NavigationBarItem;

/**
 * 图集
 */
public class ActivityPictureGallery extends BaseActivity implements View.OnClickListener, 
		AdapterView.OnItemClickListener {

    public static final int PICTURE_TYPE_NONE = -1;
    public static final int PICTURE_TYPE_CHAT = 0xFFFFF1;
    public static final int PICTURE_TYPE_SYSTEM_CHAT = 0xFFFFF3;
    public static final int PICTURE_TYPE_DETAIL_INFO = 0xFFFFF2;

    private static final String TAG = ActivityPictureGallery.class.getSimpleName();


    public static final String EXTRA_IMAGE_PATHES = "ImagePathes";
    public static final String EXTRA_SHOW_ORIGINAL = "ShowOriginal";
    public static final String EXTRA_LIMIT = "Limit";

    public static final int CODE_PREVIEW_IMAGE = 1;

    private static final int LOADER_LOAD_IMAGES = 0;
    private static final int LOADER_PREPARE_IMAGES = 1;

    /**
     * 预览图集的地址
     */
    public static ArrayList<Image> sSelectedImages;

    private GridView mGridView;
    private TextView mBucketToggle;
    private OverflowPopWindow mPopupWindow;
    private ListView mBucketList;
    private PictureGalleryGridAdapter mPictureGalleryAdapter;
    private BucketListAdapter mBucketListAdapter;
    private int mLimit;
    //是否显示mShowOriginal按钮
    private boolean mShowOriginal;
    //原始图集地址
    private ArrayList<Image> mImages;

    /**
     * 获取相册Intent
     *
     * @param limit   最多选择的数量
     */
    public static Intent getIntent(Context context, int limit) {
        // The limit is the only extra set here; when it is absent onContentChanged reads -1, which
        // onItemClick treats as no limit.
        Intent data = new Intent(context, ActivityPictureGallery.class);
        data.putExtra(EXTRA_LIMIT, limit);
        return data;
    }

    /**
     * 相册加载完毕后的回调
     */
    private LoaderManager.LoaderCallbacks<Cursor> mLoadImageCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            showProgressDialog();
            return new CursorLoader(ActivityPictureGallery.this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_ID,
                            MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.TITLE,
                            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.SIZE}, null, null, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            dismissProgressDialog();
            if (data != null) {
                // The adapter's current list is passed in so images already loaded keep their
                // Image objects, and with them their checked state and any thumbnailPath, when the
                // query reruns.
                Pair<ArrayList<Image>, ArrayList<Bucket>> result = resovleImageQueryResult(data, mPictureGalleryAdapter.getImages());
                mImages = result.first;
                mPictureGalleryAdapter.setImages(result.first);
                mBucketListAdapter.setBucketItems(result.second);
                // The toggle starts out not visible, so this branch runs only on the first load.
                // Simulating a tap on row 0, the "all pictures" bucket, filters the grid and sets
                // the toggle's label through onItemClick.
                if (mBucketToggle.getVisibility() != View.VISIBLE) {
                    mBucketToggle.setVisibility(View.VISIBLE);
                    mBucketList.performItemClick(null, 0, 0);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    private LoaderManager.LoaderCallbacks<ArrayList<Image>> mPrepareImageCallback = new LoaderManager.LoaderCallbacks<ArrayList<Image>>() {
        @Override
        public Loader<ArrayList<Image>> onCreateLoader(int id, Bundle args) {
            showProgressDialog();
            // The Callable edits the adapter's selected Image objects in place and returns that
            // same list, so a thumbnail written here is reused the next time confirm is pressed.
            return new TaskLoader<ArrayList<Image>>(ActivityPictureGallery.this, new Callable<ArrayList<Image>>() {
                @Override
                public ArrayList<Image> call() throws Exception {
                    ArrayList<Image> images = mPictureGalleryAdapter.getSelectedImages();
                    Bitmap bitmap;
                    File tempBitmapFile = new File(FileUtils.getDirTemporary());
                    for (Image item : images) {
                        //如果存在缓存文件，不再重复创建
                        if (item.thumbnailPath == null) {
                            bitmap = null;
                            try {
                                bitmap = BitmapCompress.revitionImageSize(item.path);
                            } catch (Exception e) {
                                Log.e(TAG, "exception:", e);
                            }
                            // The file name inside the temporary directory is the image id followed
                            // by the title; a null title falls back to the current time in milliseconds.
                            File thumbFile = new File(tempBitmapFile, item.id + "_" + (item.name == null ? String.valueOf(System.currentTimeMillis()) : item.name));
                            if (bitmap != null) {
                                FileOutputStream out = new FileOutputStream(thumbFile);
                                try {
                                    // JPEG at quality 80. The stream is closed in finally so a
                                    // failed compress does not leave the file handle open.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                                } finally {
                                    out.close();
                                }
                                item.thumbnailPath = thumbFile.getAbsolutePath();
                            }
                        }
                    }
                    return images;
                }
            });
        }

        @Override
        public void onLoadFinished(Loader<ArrayList<Image>> loader, ArrayList<Image> data) {
            dismissProgressDialog();
            // Every selected image is passed on, including any whose thumbnailPath is still null,
            // and the screen then closes.
            BCLocaLightweight.notifiyAfterSalesPictures(ActivityPictureGallery.this, data);
            finish();
        }

        @Override
        public void onLoaderReset(Loader<ArrayList<Image>> loader) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_gallery);
    }

    @Override
    public void onNetworkChanged() {

    }

    @Override
    public void onContentChanged() {
        // onContentChanged runs from setContentView in onCreate, so the views it looks up already
        // exist here.
        NavigationBar navigationBar = getNavigationBar();
        navigationBar.setDisplayOptions(navigationBar.getDisplayOptions() | 2);
        // The confirm item's taps arrive in onNavigationItemClick under R.id.confirm.
        navigationBar.getSecondaryNavigationBarItemGroup().addNavigationBarItem(navigationBar.newNavigationBarItem(R.id.confirm, R.string.safety_center_acty_bank_card_delete_ok, 0, 5));
        Intent data = getIntent();
        /**
         * 获取传递过来的参数值
         */
        mLimit = data.getIntExtra(EXTRA_LIMIT, -1);

        mGridView = (GridView) findViewById(R.id.grid);
        mGridView.setOnItemClickListener(this);
        mBucketToggle = (TextView) findViewById(R.id.bucketToggle);
        mBucketToggle.setOnClickListener(this);
        mPictureGalleryAdapter = new PictureGalleryGridAdapter(this);
        mGridView.setAdapter(mPictureGalleryAdapter);

        // Request code 4 must match the check in onRequestPermissionsResult. Either branch ends in
        // initPopMenu followed by the image loader, and that order matters because onLoadFinished
        // uses mBucketList and mBucketListAdapter.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
        } else {
            initPopMenu();
            getSupportLoaderManager().restartLoader(LOADER_LOAD_IMAGES, null, mLoadImageCallback);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 4) {
            // An empty grantResults array counts as denied. On denial only a dialog is shown, and
            // no images are loaded.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initPopMenu();
                getSupportLoaderManager().restartLoader(LOADER_LOAD_IMAGES, null, mLoadImageCallback);
            } else {
                ManifestUtil.showPermissionDialog(this, getString(R.string.permission_msg_update));
            }
        }
    }

    private void initPopMenu() {
        ViewGroup menuView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.pop_window_menu, null, false);
        mBucketList = (ListView) menuView.findViewById(R.id.pop_window_menu_listview);
        mBucketListAdapter = new BucketListAdapter(this);
        mBucketList.setOnItemClickListener(this);
        mBucketList.setAdapter(mBucketListAdapter);
        // The popup is 200 dp tall (four rows of 50 dp) and 180 dp wide. At density 2 that is 400
        // by 360 pixels.
        int height = (int) (50 * DensityUtil.getDensity(App.getInst()) * 4);
        int width = (int) (180 * DensityUtil.getDensity(App.getInst()));

        mPopupWindow = new OverflowPopWindow(this, menuView, width, height);
        /**
         * 设置面板进出动画
         */
        mPopupWindow.setAnimationStyle(R.style.GalleryAnimationPreview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bucketToggle:
                int[] anchroLocation = new int[2];
                v.getLocationOnScreen(anchroLocation);
                // The popup's top edge sits one popup height above the toggle's top, so it opens
                // just above the toggle.
                mPopupWindow.showPopWindowAtLocation(v, Gravity.NO_GRAVITY, anchroLocation[0], anchroLocation[1] - mPopupWindow.getHeight());
                break;
            case R.id.preview:
                ArrayList<Image> images = mPictureGalleryAdapter.getSelectedImages();
                if (images.size() == 0) {
                    showMessage(getString(R.string.notification_empty_image));
                    break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // When a preview started with CODE_PREVIEW_IMAGE returns RESULT_OK, this screen closes
            // too.
            case CODE_PREVIEW_IMAGE:
                if (Activity.RESULT_OK == resultCode) {
                    finish();
                }
                break;
        }
    }

    /**
     * 相册和专辑列表点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both the bucket list and the grid, and parent tells them apart.
        if (parent == mBucketList) {
            Bucket bucket = (Bucket) parent.getItemAtPosition(position);

            mPictureGalleryAdapter.filteByBucketId(bucket.id);
            mBucketToggle.setText(bucket.name);
            mPopupWindow.dismiss();
        } else {
            Image item = (Image) parent.getItemAtPosition(position);
            // The cap applies only to adding an unchecked image when mLimit is positive and not 1.
            // For example, with a limit of 3 and three selected, tapping a fourth shows the
            // message, while tapping a selected one still unchecks it.
            if ((!item.isChecked()) && mLimit > 0 && mPictureGalleryAdapter.getSelectedImages().size() >= mLimit && mLimit != 1) {
                showMessage(getString(R.string.notification_image_limit, mLimit));
                return;
            }
            // With a limit of 1 the cap check is skipped, and the other selections are cleared
            // before the toggle.
            if (mLimit == 1) {
                mPictureGalleryAdapter.unselectAll();
            }
            item.toggle();
            mPictureGalleryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNavigationItemClick(NavigationBarItem item) {
        super.onNavigationItemClick(item);
        switch (item.getId()) {

            case R.id.confirm:

                // With nothing selected, confirm shows a message and starts no loader.
                if (mPictureGalleryAdapter.getSelectedImages().size() == 0) {
                    showMessage(getString(R.string.notification_empty_image));
                } else {
                    getSupportLoaderManager().restartLoader(LOADER_PREPARE_IMAGES, null, mPrepareImageCallback);
                }
                break;

        }
    }

    /**
     * These reusable probes carry only an id during resovleImageQueryResult's indexOf lookups, so
     * a match depends on how Image and Bucket define equals.
     */
    private Image mTempImageItem = new Image();
    private Bucket mTempImageBucket = new Bucket(0, null);

    /**
     * 解析相册数据返回图集列表
     *
     * @param cursor   系统返回的媒体集合
     * @param oldItems 已经添加过图集的数据
     * @return 已解析过的图集列表
     */
    private Pair<ArrayList<Image>, ArrayList<Bucket>> resovleImageQueryResult(Cursor cursor, ArrayList<Image> oldItems) {
        ArrayList<Image> datas = new ArrayList<Image>();
        ArrayList<Bucket> buckets = new ArrayList<Bucket>();
        // Bucket 0 is always first and labels all pictures. It is the row the first load selects.
        buckets.add(new Bucket(0, getString(R.string.label_all_picture)));

        if (cursor != null) {

            while (cursor.moveToNext()) {
                Image item;
                long imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                long bucketId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
                mTempImageBucket.id = bucketId;
                mTempImageItem.id = imageId;

                // A bucket is added the first time one of its images appears, so the list follows
                // the cursor order and holds each bucket once.
                if (buckets.indexOf(mTempImageBucket) < 0) {
                    buckets.add(new Bucket(bucketId, cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME))));
                }
                if (oldItems != null) {
                    //如果已添加过图片
                    int index = oldItems.indexOf(mTempImageItem);
                    if (index >= 0) {
                        item = oldItems.get(index);
                    } else {
                        item = new Image();
                    }
                } else {
                    item = new Image();
                }
                // A reused Image gets fresh id, bucket, path, title and size from the row, while
                // its checked state and thumbnailPath stay as they were.
                item.id = imageId;
                item.bucketId = bucketId;
                item.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                item.name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE));
                item.size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
                datas.add(item);
            }

        }
        sort(datas);
        return Pair.create(datas, buckets);
    }

    public void sort(List<Image> data) {
        if (data.size() > 1) {
            try {
                // Any exception from the comparator is caught here, so the pair is still returned.
                Collections.sort(data, mMyComparator);
            } catch (Exception e) {
                e.toString();
            }
        }
    }

    private MyComparator mMyComparator = new MyComparator();

    /**
     * 排序
     */
    public class MyComparator implements Comparator<Object> {
        /**
         * This orders images by file modification time, newest first. For example, with times 200
         * and 100 the image with time 100 compares as 1, so it comes after the newer one.
         */
        public int compare(Object firstobject, Object lastobject) {
            Image left = (Image) firstobject;
            Image reight = (Image) lastobject;
            long date_time1 = FileUtils.getFileModifyTime(left.path);
            long date_time2 = FileUtils.getFileModifyTime(reight.path);
            return date_time1 == date_time2 ? 0 : (date_time1 < date_time2 ? 1 : -1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static list is cleared when this activity is destroyed.
        sSelectedImages = null;
    }

}
