/*
 * start packs the options into extras, onCreate reads them and opens the system GET_CONTENT
 * picker, and onActivityResult collects the chosen URIs. It turns the URIs into file paths with
 * MediaUtility and posts one SelectImageEvent before finishing. Cancelling finishes without
 * posting anything.
 */
package core.base.photopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.utils.MediaUtility;

import core.base.photopicker.beans.SelectImageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图：请系统的图片选择器选最多 max 张，选中的图片以 SelectImageEvent(flag, 图片) 发到 EventBus；选多了不收，重新选
 */
public class PhotoPickerActivity extends Activity {

    private static final String EXTRA_MULTIPLE = "multiple";
    private static final String EXTRA_FLAG = "flag";
    private static final String EXTRA_MAX = "max";
    private static final int REQUEST_PICK = 1;

    private String flag;
    private int max;

    /**
     * @param multiple 可以一次选多张
     * @param flag     发起页面的标记，原样放进 SelectImageEvent
     * @param max      最多选几张
     */
    public static void start(Activity activity, boolean multiple, String flag, int max) {
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        intent.putExtra(EXTRA_MULTIPLE, multiple);
        intent.putExtra(EXTRA_FLAG, flag);
        intent.putExtra(EXTRA_MAX, max);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flag = getIntent().getStringExtra(EXTRA_FLAG);
        // Single mode forces the limit to 1 whatever max was passed, and multiple mode without
        // EXTRA_MAX also falls back to 1. Example: multiple=true with max=9 gives 9;
        // multiple=false with max=9 gives 1.
        max = getIntent().getBooleanExtra(EXTRA_MULTIPLE, false) ? getIntent().getIntExtra(EXTRA_MAX, 1) : 1;
        // Only the first creation opens the picker; after a recreation the pending result still
        // arrives in onActivityResult, so opening it again would stack a second picker.
        if (savedInstanceState == null) {
            pick();
        }
    }

    private void pick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Multi-select is requested only when more than one image is allowed; the count is still
        // checked on return below.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        // Several picks arrive as ClipData, a single pick through getData. If neither is present
        // the list stays empty, and an event with no images is still posted.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // Example: with max 3 and 5 images chosen, the toast shows and the picker opens again
        // while this screen stays open.
        if (uris.size() > max) {
            Toast.makeText(this, getString(R.string.photos_pick_max, max), Toast.LENGTH_SHORT).show();
            pick();
            return;
        }
        List<SelectImageEvent.MediaBean> beans = new ArrayList<>();
        for (Uri uri : uris) {
            String path = MediaUtility.getPath(this, uri);
            // URIs that MediaUtility cannot turn into a path are dropped without notice, so the
            // event can hold fewer images than were picked.
            if (path != null) {
                beans.add(new SelectImageEvent.MediaBean(path));
            }
        }
        EventBus.getDefault().post(new SelectImageEvent(flag, beans));
        finish();
    }
}
