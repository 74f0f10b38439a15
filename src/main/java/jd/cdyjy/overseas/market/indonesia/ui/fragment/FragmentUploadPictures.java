/*
 * Shows up to five after-sale pictures in a flow layout and uploads each new one. The shared state
 * is rootActivity.list, the host activity's list of Image objects. resetPictureView clears the
 * layout and adds one slot per entry, plus an add slot. addImage2FlowLayout styles each slot by
 * Image.status (-1 pending, 1 uploading, 2 failed, 3 uploaded) and calls uploadPicture for pending
 * entries that have no timeTag. The upload callbacks find the entry by timeTag, write back its
 * status and then clear the tag. initData sets rootActivity, so it must run before any redraw.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseFragment;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityAfterSaleDetail;
import jd.cdyjy.overseas.market.indonesia.util.DialogFactory;
import jd.cdyjy.overseas.market.indonesia.util.FileUtils;
import jd.cdyjy.overseas.market.indonesia.util.HttpUploadUtils;
import jd.cdyjy.overseas.market.indonesia.util.LogUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;
import jd.cdyjy.overseas.market.indonesia.util.album.BitmapCompress;
import jd.cdyjy.overseas.market.indonesia.util.album.Image;

import org.apmem.tools.layouts.FlowLayout;

public class FragmentUploadPictures extends BaseFragment {
    //调用隐式Intent获取照片
    public static final int REQUEST_CODE_TAKE_PICTURE = 12;

    /**
     * Request code passed with the camera and storage permission request in capture.
     */
    public static final int PERMISSION_CARMER = 101;// 相机

    /**
     * Host activity that owns list, the source of truth for every slot; set in initData from the
     * parent fragment's activity.
     */
    private ActivityAfterSaleDetail rootActivity;

    private FlowLayout pictures_fl;
    //拍摄照片存放的路径
    public static String tmp_capture_file_path;

    /**
     * Images whose upload is in flight: uploadPicture adds them, and a callback or the delete
     * action removes them.
     */
    public ArrayList<Image> listPictures = new ArrayList<>();
    private Dialog mDialog;
    private static final String TAG = "HttpUpload";
    /**
     * Static holder of the last long-pressed slot's tag; its view is replaced with the parent of
     * the pressed child.
     */
    public static ItemTag mtag;
    /**
     * Set in onDestroy so that upload callbacks arriving later skip all view and list work.
     */
    private boolean isFinished = false;

    /**
     * 长按删除
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View view) {
            switch (view.getId()) {
                case R.id.item_picture_iv:
                case R.id.item_fail_iv:
                case R.id.item_upload_pb:
                    Log.w(TAG,"------onLongClick------");
                    // All three child views of a slot share one ItemTag, so any of them resolves
                    // to the same image.
                    final ItemTag tag = (ItemTag) view.getTag();
                    View parentView = (View) view.getParent();
                    mtag = tag;
                    mtag.view = parentView;
                    // Dialog actions: camera, gallery, delete, cancel. Camera and gallery add a
                    // new picture and leave the pressed one in place.
                    mDialog = DialogFactory.showReSelectPicturedDialog(getActivity(),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                    }
                                    capture();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    selectedPictureFromGallery();
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                    }
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.w(TAG,"------delete------");
                                    // Cancels the network task keyed by timeTag before the entry
                                    // leaves both lists, so no callback should arrive for it.
                                    // After an upload ends, the callbacks clear timeTag to an
                                    // empty string, and that empty value is what gets passed here.
                                    HttpUploadUtils.getInstance().cancelTask(tag.image.timeTag);
                                    listPictures.remove(tag.image);
                                    tag.image.status = -1;
                                    Log.w(TAG,"------sizeof list:------"+rootActivity.list.size());
                                    rootActivity.list.remove(tag.image);
                                    Log.w(TAG,"------sizeof list:------"+rootActivity.list.size());
                                    // Redraws from rootActivity.list, so the deleted slot
                                    // disappears and the add slot comes back when the count drops
                                    // below five.
                                    resetPictureView();
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                    }
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDialog.dismiss();
                                }
                            }
                    );
                    break;
                default:
                    break;
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.item_fail_iv:
                    // Retry path. After a failure the callbacks left status 2 and cleared timeTag,
                    // so setting status back to -1 here makes the redraw see a pending entry with
                    // no timeTag and upload it again.
                    ItemTag tag = (ItemTag) view.getTag();
                    // 往源数组中更新，重置为待上传状态，刷新时重新上传
                    if (rootActivity.list != null && rootActivity.list.size() > 0) {
                        for (Image image : rootActivity.list) {
                            // Matching uses Image.equals rather than identity, so every entry
                            // equal to the tapped image is reset.
                            if (image.equals(tag.image)) {
                                image.status = -1;
                            }
                        }
                    }
                    resetPictureView();
                    break;
                default:
                    break;
            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pictures_control, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData needs the parent fragment's activity, which is why it runs here and not in
        // onViewCreated.
        initData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isFinished = true;
        Log.e(TAG, "------ onDestroy() ------>");
    }

    //调用拍照获取照片
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful camera result with external storage available is handled; cancelled or
        // other results change nothing.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_TAKE_PICTURE:
                    if (FileUtils.isExternalStorageAvailable()) {
                        String filepath = tmp_capture_file_path;
                        Image image = new Image();
                        Bitmap bitmap = null;
                        try {
                            // Scales the captured file down in memory; on failure bitmap stays
                            // null and no thumbnail is written.
                            bitmap = BitmapCompress.revitionImageSize(filepath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try{
                        File tempDirectory = new File(FileUtils.getDirTemporary());
                        // The thumbnail file name is the current time in milliseconds, for example
                        // 1500000000000.jpg, in the temporary directory.
                        File tempFile = new File(tempDirectory, String.valueOf(System.currentTimeMillis()) + ".jpg");
                        if (bitmap != null) {
                            try {
                                FileOutputStream thumbOut = new FileOutputStream(tempFile);
                                // The thumbnail is written at JPEG quality 50. It is only used for
                                // display, and the original capture path is what gets uploaded.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, thumbOut);
                                thumbOut.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // thumbnailPath is set only when a thumbnail was written; otherwise it
                            // stays unset, and the slot falls back to the add drawable.
                            image.thumbnailPath = tempFile.getAbsolutePath();
                        }
                        image.path = filepath;
                        // Status -1 with no timeTag marks the entry as pending, so the redraw
                        // below starts its upload.
                        image.status = -1;
                        rootActivity.list.add(image);
                        resetPictureView();
                            // Cleared only after the entry is added. If an exception occurs
                            // earlier, the empty catch below keeps the old path.
                            tmp_capture_file_path = null;
                        } catch (Exception e) {

                        }
                        break;
                    }

            }
        }

    }

    private void initView(View view) {
        pictures_fl = (FlowLayout) view.findViewById(R.id.pictures_fl);
    }

    private void initData() {
        // The host activity is reached through the parent fragment, so this fragment must be
        // nested inside a fragment of ActivityAfterSaleDetail.
        rootActivity = (ActivityAfterSaleDetail) getParentFragment().getActivity();

        // 加载可能默认已经添加了的图片
        resetPictureView();
    }

    /**
     * 给Flowlayout添加 + 图片
     */
    private void addImage2FlowLayout() {
        // Add slot: a bare picture view whose tap opens the camera, gallery or cancel dialog. It
        // carries no ItemTag, so the shared click listeners never see it.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.item_picture, pictures_fl, false);
        ImageView picture = (ImageView) view.findViewById(R.id.item_picture_iv);
        picture.setImageResource(R.drawable.after_sale_picture_add);

        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog = DialogFactory.showSelectPicturedDialog(getActivity(),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                                capture();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectedPictureFromGallery();

                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                            }
                        }
                );
            }
        });

        pictures_fl.addView(view);
    }

    /**
     * 通用方法 image添加到flowLayout中去 回显已经加入的图片
     */
    private void addImage2FlowLayout(final Image image,int index) {
        LogUtils.d(TAG, "====== addImage2FlowLayout(),index: ======" + index);
        LogUtils.d(TAG, "====== addImage2FlowLayout(),image: ======" + image.toString());
        RelativeLayout	view = (RelativeLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.item_picture, pictures_fl, false);
        ImageView item_picture_iv = (ImageView) view.findViewById(R.id.item_picture_iv);
        //图片上传失败显示
        ImageView item_fail_iv = (ImageView) view.findViewById(R.id.item_fail_iv);
        ProgressBar item_upload_pb = (ProgressBar) view.findViewById(R.id.item_upload_pb);

        // The add drawable is a fallback that stays visible if the thumbnail below fails to
        // decode.
        item_picture_iv.setImageResource(R.drawable.after_sale_picture_add);
        item_picture_iv.setOnClickListener(onClickListener);
        item_picture_iv.setOnLongClickListener(onLongClickListener);
        item_fail_iv.setOnClickListener(onClickListener);
        item_fail_iv.setOnLongClickListener(onLongClickListener);
        item_upload_pb.setOnClickListener(onClickListener);
        item_upload_pb.setOnLongClickListener(onLongClickListener);

        setPictureFileToImageView(image.thumbnailPath, item_picture_iv);
        // Rebinding image.view on every redraw keeps the callbacks pointing at the slot currently
        // in the layout rather than at one removed by an earlier redraw.
        image.view = view;
        Log.e(TAG, "addImage2FlowLayout, view.id: " + image.view.getId());

        ItemTag tag = new ItemTag();
        tag.index = index;
        tag.image = image;
        tag.view = view;
        item_picture_iv.setTag(tag);
        item_fail_iv.setTag(tag);
        item_upload_pb.setTag(tag);
        pictures_fl.addView(view);

        //如果tag是init状态直接做上传
        if((tag.image.status == -1) && TextUtils.isEmpty(tag.image.timeTag)){
            uploadPicture(view, HttpUrls.UPLOAD_PICTURE_VIA_POST, tag.image.path, tag);
            item_picture_iv.setVisibility(View.VISIBLE);
            item_upload_pb.setVisibility(View.VISIBLE);
            item_fail_iv.setVisibility(View.GONE);
        }
        //正常刷新时 flowlayout 可能会被重画 上传中需要重新显示pb
        else if(tag.image.status == 1 && !TextUtils.isEmpty(tag.image.timeTag)){
            item_picture_iv.setVisibility(View.VISIBLE);
            item_upload_pb.setVisibility(View.VISIBLE);
            item_fail_iv.setVisibility(View.GONE);
        }
        //刷新时出现失败的显示
        else if(tag.image.status == 2){
            item_picture_iv.setVisibility(View.GONE);
            item_upload_pb.setVisibility(View.GONE);
            item_fail_iv.setVisibility(View.VISIBLE);
        }
        //刷新时出现成功的显示
        else if(tag.image.status == 3){
            item_picture_iv.setVisibility(View.VISIBLE);
            item_upload_pb.setVisibility(View.GONE);
            item_fail_iv.setVisibility(View.GONE);
        }
    }

    /**
     * inSampleSize 2 halves each dimension, so an 800x600 thumbnail decodes as 400x300, a quarter
     * of the pixels. On an exception or a null result, the view keeps its current drawable.
     */
    private void setPictureFileToImageView(String imagePath, ImageView imageView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;

        Bitmap bm = null;
        try {
            bm = BitmapFactory.decodeFile(imagePath, options);
        } catch (Exception e) {
            Log.e("HttpUpload","exception:",e);
        }
        if (bm != null) {
            imageView.setImageBitmap(bm);
        }
    }

    /**
     * Rebuilds every slot from rootActivity.list. It is called after each add, delete and retry,
     * and each call can start uploads for pending entries.
     */
    public void resetPictureView() {
        //清空组件
        pictures_fl.removeAllViews();

        // An empty or null list shows only the add slot.
        if(rootActivity.list == null || rootActivity.list.size() <= 0){
            addImage2FlowLayout();
            return;
        }

        for(int i= 0;i<rootActivity.list.size();i++){
            addImage2FlowLayout(rootActivity.list.get(i),i);
        }

        //未达到最大数量时添加 + 图片
        if(rootActivity.list.size() < 5){
            addImage2FlowLayout();
        }
    }

    /**
     * uri存放图片
     */
    private void capture() {
        // Limit check, the same one the gallery path uses: with 5 pictures leftNumber is 0 and
        // only a message is shown.
        int pictureNumber = rootActivity.list.size();
        int leftNumber = 5 - pictureNumber;

        if(leftNumber<=0){
            showMessage(getResources().getString(R.string.after_sale_select_picture_over_number_tips));
            return;
        }

        String[] strings = null;
        // Collects each permission that is still denied. If any are, only the permission request
        // is made and the camera is not opened here.
        strings = getPermission(Manifest.permission.CAMERA, strings);
        strings = getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, strings);
        if (strings != null) {
            ActivityCompat.requestPermissions(getActivity(),
                    strings, PERMISSION_CARMER);
        } else {
            startCameraAction();
        }
    }

    /**
     * Public so it can be started from outside once permissions are granted; the result is
     * delivered to the parent fragment, since the parent starts the activity.
     */
    public void startCameraAction() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (FileUtils.isExternalStorageAvailable()) {
            Uri uri = FileUtils.makeTempCameraUri();
            // The file path of the output URI is kept so that onActivityResult can read the
            // full-size capture. Without external storage no output URI is set, and this path
            // keeps its old value.
            tmp_capture_file_path = uri.getPath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }

        try {
            // Any exception while starting the camera is swallowed, so nothing happens.
            getParentFragment().startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        } catch (Exception e) {
        }

    }
    /**
     * Builds the array by putting the new permission first and keeping only the first entry
     * already present. With two denied calls, CAMERA then WRITE_EXTERNAL_STORAGE gives
     * {WRITE_EXTERNAL_STORAGE, CAMERA}.
     */
    private String[] getPermission(String permssion, String[] strings) {
        if (ActivityCompat.checkSelfPermission(getActivity(), permssion) == PackageManager.PERMISSION_DENIED) {
            if (strings == null) {
                strings = new String[]{permssion};
            } else {
                strings = new String[]{permssion, strings[0]};
            }
        }
        return strings;
    }

    /**
     * 上传图片
     */
    private void uploadPicture(final View view, final String url, final String filePath, ItemTag tag) {
        // The current time in milliseconds and the slot index key this upload, so that uploads
        // started in one redraw differ. cancelTask and removeTask use it, and so do the list
        // updates in the callbacks.
        tag.image.timeTag = System.currentTimeMillis() + "-" + tag.index;
        Log.d(TAG, "uploadPicture, tag.image.timeTag: " + tag.image.timeTag);
        // 上传中
        tag.image.status = 1;
        // Marked uploading and tracked before the request starts, so a redraw in between shows the
        // progress bar instead of uploading again.
        listPictures.add(tag.image);
        // One listener handles every outcome for the image handed back by the upload helper, so it
        // reads the slot through image.view and not through the view parameter.
        HttpUploadUtils.OnUploadJSFListener listener =  new HttpUploadUtils.OnUploadJSFListener()  {
            @Override
            public void onSuccess(String s, final Image image) {
                // Once the fragment is destroyed or detached, the callback returns early and
                // nothing is updated: status stays 1 and the task is not removed.
                if(checkActivityIsFinish()){
                    Log.e(TAG, "------ OnUploadJSFListener.onSuccess() UI is finish() ------");
                    return;
                }

                Log.e(TAG, "------ OnUploadJSFListener.onSuccess() ------>");
                if(image != null){
                    Gson gson = new Gson();
                    // Only a parsed result whose code is exactly the string 1 counts as success; a
                    // null parse or any other code goes to the failure branch.
                    HttpUploadUtils.Result result = gson.fromJson(s, HttpUploadUtils.Result.class);
                    if (result != null && TextUtils.equals("1", result.code)) {
                        //ui操作
                        final ProgressBar pb = (ProgressBar) image.view
                                .findViewById(R.id.item_upload_pb);
                        // View changes are posted to the view's message queue, so they run on the
                        // UI thread.
                        pb.post(new Runnable() {
                            @Override
                            public void run() {
                                pb.setVisibility(View.GONE);
                            }
                        });
                        image.status = 3;
                        //把service回来的图片赋值给image
                        image.url = result.data;

                    } else {
                        final ProgressBar pb = (ProgressBar) image.view
                                .findViewById(R.id.item_upload_pb);
                        pb.post(new Runnable() {
                            @Override
                            public void run() {
                                pb.setVisibility(View.GONE);
                            }
                        });
                        final ImageView imageView = (ImageView) image.view.findViewById(R.id.item_picture_iv);
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setVisibility(View.GONE);
                            }
                        });
                        final ImageView fail = (ImageView) image.view
                                .findViewById(R.id.item_fail_iv);
                        pb.post(new Runnable() {
                            @Override
                            public void run() {
                                fail.setVisibility(View.VISIBLE);
                            }
                        });
                        image.status = 2;
                    }
                    //更新状态
                    updateImageStatus(image.timeTag,image.status);
                    HttpUploadUtils.getInstance().removeTask(image.timeTag);
                    //在请求页面回来的过程中变换tag 然后去更新源列表的tag
                    updateImageTimeTag(image.timeTag);
                    listPictures.remove(image);
                }else{
                    Log.d(TAG, "onSuccess, image is null! ");
                }

                Log.e(TAG, "<------ OnUploadJSFListener.onSuccess() ------");
            }

            @Override
            public void onResult(String result, final Image image) {

                if(checkActivityIsFinish()){
                    Log.e(TAG, "------ OnUploadJSFListener.onResult() UI is finish() ------");
                    return;
                }
                Log.e(TAG, "------ OnUploadJSFListener.onResult() ------>");
                if(image != null){
                    final ProgressBar pb = (ProgressBar)image.view
                            .findViewById(R.id.item_upload_pb);
                    pb.post(new Runnable() {
                        @Override
                        public void run() {
                            pb.setVisibility(View.GONE);
                        }
                    });
                    final ImageView imageView = (ImageView) image.view.findViewById(R.id.item_picture_iv);
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setVisibility(View.GONE);
                        }
                    });
                    final ImageView fail = (ImageView)image.view
                            .findViewById(R.id.item_fail_iv);
                    pb.post(new Runnable() {
                        @Override
                        public void run() {
                            fail.setVisibility(View.VISIBLE);
                        }
                    });
                    image.status = 2;
                    updateImageStatus(image.timeTag,image.status);
                    HttpUploadUtils.getInstance().removeTask(image.timeTag);
                    updateImageTimeTag(image.timeTag);
                    listPictures.remove(image);
                }else{
                    Log.d(TAG, "onResult, image is null! ");
                }
                Log.e(TAG, "------ OnUploadJSFListener.onResult() ------>");
            }

            // Network failure path; it writes status 2 back before touching the views, then
            // removes the task and clears the tag the same way.
            @Override
            public void onException(Exception e, final Image image) {
                if(checkActivityIsFinish()){
                    Log.e(TAG, "------ OnUploadJSFListener.onException() UI is finish() ------");
                    return;
                }
                Log.e(TAG, "------ OnUploadJSFListener.onException() ------>");
                Log.d(TAG, "onException: " + e.toString());
                if(image != null){
                    Log.d(TAG, "onException, tagTime: " + image.timeTag);
                    Log.e(TAG, "onException, view.id: " + image.view.getId());
                    image.status = 2;
                    Log.d(TAG, "onException, status: " + image.status);
                    updateImageStatus(image.timeTag,image.status);
                    final ProgressBar pb = (ProgressBar) image.view
                            .findViewById(R.id.item_upload_pb);
                    pb.post(new Runnable() {
                        @Override
                        public void run() {
                            pb.setVisibility(View.GONE);
                        }
                    });
                    final ImageView imageView =  (ImageView) image.view.findViewById(R.id.item_picture_iv);
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setVisibility(View.GONE);
                        }
                    });
                    final ImageView fail = (ImageView) image.view
                            .findViewById(R.id.item_fail_iv);
                    pb.post(new Runnable() {
                        @Override
                        public void run() {
                            fail.setVisibility(View.VISIBLE);
                        }
                    });
                    HttpUploadUtils.getInstance().removeTask(image.timeTag);
                    updateImageTimeTag(image.timeTag);
                    listPictures.remove(image);
                }else{
                    Log.d(TAG, "onException, image is null! ");
                }
                Log.e(TAG, "<------ OnUploadJSFListener.onException() ------");
            }

        };

        // The listener is registered on the shared helper instance just before the post.
        HttpUploadUtils.getInstance().setOnUploadListener(listener);
        File file = new File(filePath);
        // Compression starts above 5 MB counted in whole KB. A 5,243,904-byte file is 5121 KB and
        // is compressed; exactly 5,242,880 bytes is 5120 KB and is not.
        if(file.exists()&&file.length() / 1024 > 5*1024){
            compressBitmapFile(file);
        }
        // The original path is posted even after compression, because compressBitmapFile
        // overwrites the file in place.
        HttpUploadUtils.getInstance().postPicture(url, filePath, tag.image);
    }

    /**
     * Per-slot tag shared by the slot's picture, fail icon and progress bar; index is the slot
     * position and also forms part of timeTag.
     */
    public class ItemTag {
        int index;
        View view;
        public Image image;
    }

    /**
     * Resets to an empty string the timeTag of every list entry with a non-empty tag equal to the
     * given one. Empty tags never match, so finished entries are left alone.
     */
    private void updateImageTimeTag(String tag) {
        if (rootActivity != null && rootActivity.list != null) {
            for (Image img : rootActivity.list) {
                if(!TextUtils.isEmpty(img.timeTag)&& TextUtils.equals(tag,img.timeTag)){
                    img.timeTag = "";
                }
                Log.d(TAG, "updateImageTimeTag: " + img.toString());
            }
        }
    }

    /**
     * Copies the status to every list entry whose non-empty timeTag equals the given tag. It must
     * run while the tag is still set.
     */
    private void updateImageStatus(String tag,int status) {
        if (rootActivity != null && rootActivity.list != null) {
            for (Image img : rootActivity.list) {
                if(!TextUtils.isEmpty(img.timeTag)&& TextUtils.equals(tag,img.timeTag)){
                    img.status = status;
                }
                Log.d(TAG, "updateImageStatus: " + img.toString());
            }
        }
    }

    /**
     * 从图库获取图片
     */
    private void selectedPictureFromGallery() {
        int pictureNumber = rootActivity.list.size();
        // Passes the number of free slots to the gallery, for example 2 when 3 pictures exist;
        // with none free, only a message is shown.
        int leftNumber = 5 - pictureNumber;

        if(leftNumber<=0){
            showMessage(getResources().getString(R.string.after_sale_select_picture_over_number_tips));
            return;
        }
        UIHelper.showPictureGallery(getActivity(),leftNumber);
    }

    /**
     * fragment 是否finish
     */
    private final boolean checkActivityIsFinish() {
        // True once the fragment has no activity or onDestroy has run; upload callbacks check it
        // before any view work.
        return getActivity() == null || isFinished;
    }

    /**
     * 对图片做压缩，覆盖原文件
     */
    public File compressBitmapFile(final File file) {
        Log.e(TAG, "------ compressBitmapFile() ------>");
        BitmapFactory.Options bitmap_options = new BitmapFactory.Options();
        // First pass reads only the bounds, and its result is not used afterwards.
        bitmap_options.inJustDecodeBounds = true;
        bitmap_options.inBitmap = null;
        try {
            BitmapFactory.decodeFile(file.getAbsolutePath(), bitmap_options);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return file;
        }

        // An inSampleSize below 1 is treated as 1, so the second pass decodes at full resolution.
        bitmap_options.inSampleSize = 0;
        bitmap_options.inJustDecodeBounds = false;

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bitmap_options);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return file;
        }
        // An undecodable file is returned unchanged and uploaded as it is.
        if (bitmap == null) {
            return file;
        }
        Log.e(TAG, "------ Origin bitmap file size: " + file.length()/(1024*1024) + "MB");

        FileOutputStream baos = null;
        try {
            // Opening the stream truncates the original file, which the JPEG written next
            // replaces.
            baos = new FileOutputStream(file.getAbsolutePath());
        } catch (FileNotFoundException e) {
            return file;
        }

        // Re-encodes at JPEG quality 80, keeping the full resolution.
        int options = 80;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        try {
            baos.close();
        } catch (IOException e) {
            Log.e(TAG, "", e);
        }
        // The logged sizes use integer division: a 5,500,000-byte file logs as 5MB before, and the
        // result is logged in whole KB.
        Log.e(TAG, "------ After bitmap file size: " + file.length()/1024 + "K");

        Log.e(TAG, "<------ compressBitmapFile() ------");
        return file;
    }
}
