/*
 * Tests the multi-photo picker. PhotoPickerActivity.start is called from a plain host activity,
 * and the picker is built from the intent that call records. The picker's gallery request is
 * answered with ClipData of JPEG files written to the cache dir. The test then checks what the
 * picker posts on the default EventBus. Each test instance registers on the bus in setUp and
 * unregisters in tearDown, so events holds only the SelectImageEvents of one test. The first test
 * also hands a picked path to UploadInfoGridAdapter and polls until the grid swaps in a compressed
 * file. The second test shows that a pick over max gives a toast and a new gallery request, and
 * that cancelling that request finishes the picker with nothing posted.
 */
package core.base.photopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.eldaza.pro.chezhu.adapter.UploadInfoGridAdapter;

import core.base.photopicker.beans.SelectImageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking up to max photos for the rescue form's grid (the gallery answers as another app). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerActivityTest {

    /**
     * onSelectImage uses the default ThreadMode.POSTING, so it runs on the posting thread; the
     * assertions made right after receiveResult expect the event to be here already.
     */
    private final List<SelectImageEvent> events = new ArrayList<>();
    private Activity host;

    @Subscribe
    public void onSelectImage(SelectImageEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // Register needs the public @Subscribe method above. Without the unregister in tearDown,
        // the static default bus would keep this instance and go on collecting events in later
        // tests.
        EventBus.getDefault().register(this);
        // A bare activity, resumed by setup(). It only serves as the starting context and the
        // owner of the cache dir, and its shadow records the intent that start() fires.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Writes a w x h single-colour JPEG into the host's cache dir and returns its file Uri.
     * getPath() of that Uri is the absolute file path the picker is expected to pass on.
     */
    private Uri photo(String name, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        File file = new File(host.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return Uri.fromFile(file);
    }

    /** Opens the picker as UploadInfoGridAdapter does; returns the picker screen and its gallery request. */
    private PhotoPickerActivity openPicker(int max) {
        PhotoPickerActivity.start(host, true, "RescueActivity", max);
        // start() only records an intent under Robolectric. That intent is read from the host's
        // shadow and used to build the picker, which sends its gallery request during setup().
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(PhotoPickerActivity.class, started).setup().get();
    }

    /**
     * Builds a gallery reply that holds every uri as a ClipData item, the form a multi-select
     * reply takes. The first uri seeds the ClipData, so at least one must be given or uris[0]
     * throws.
     */
    private static Intent answer(Uri... uris) {
        Intent data = new Intent();
        ClipData clip = ClipData.newRawUri("", uris[0]);
        for (int i = 1; i < uris.length; i++) {
            clip.addItem(new ClipData.Item(uris[i]));
        }
        data.setClipData(clip);
        return data;
    }

    @Test
    public void pickedPhotosArePostedAndTheGridCompressesThem() throws Exception {
        PhotoPickerActivity picker = openPicker(2);
        // This is the request the picker sent during setup(). Replying with this same intent
        // through receiveResult routes the result to that request.
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertTrue(gallery.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // a is large so the grid's compression has something to shrink; b is small.
        Uri a = photo("a.jpg", 3000, 2000), b = photo("b.jpg", 400, 300);
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, answer(a, b));

        // A reply within the limit (2 photos of max 2) makes the picker post one event and finish.
        assertTrue(picker.isFinishing());
        assertEquals(1, events.size());
        assertEquals("RescueActivity", events.get(0).flag);
        // The paths come out in the same order as the ClipData items.
        assertEquals(a.getPath(), events.get(0).selectMediaBeans.get(0).getRealPath());
        assertEquals(b.getPath(), events.get(0).selectMediaBeans.get(1).getRealPath());

        // RescueActivity's grid adds each path; compression swaps in a smaller JPEG
        UploadInfoGridAdapter grid = new UploadInfoGridAdapter(host, new ArrayList<String>(), "RescueActivity");
        // The grid first holds the original path; the compressed file replaces it later, which is
        // why the loop below polls.
        grid.addImage(a.getPath());
        // Polls at most 100 times, 50 ms apart (about 5 s), until the first entry is no longer the
        // original path. If it never changes, the assertNotEquals below fails.
        for (int i = 0; i < 100 && grid.getImages().get(0).equals(a.getPath()); i++) {
            Thread.sleep(50);
        }
        String compressed = grid.getImages().get(0);
        assertNotEquals(a.getPath(), compressed);
        // inJustDecodeBounds reads only the header, which fills outWidth and outMimeType without
        // decoding any pixels.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(compressed)) {
            BitmapFactory.decodeStream(in, null, o);
        }
        assertEquals(750, o.outWidth);   // 3000 / 4: the first power of two under 1280
        assertEquals("image/jpeg", o.outMimeType);
    }

    @Test
    public void pickingMoreThanMaxIsRefusedAndAskedAgain() throws Exception {
        // The reply holds three photos against a max of 2.
        PhotoPickerActivity picker = openPicker(2);
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK,
                answer(photo("a.jpg", 10, 10), photo("b.jpg", 10, 10), photo("c.jpg", 10, 10)));

        // An over-max reply posts nothing. The picker shows a toast naming the limit of 2 and asks
        // the gallery again instead of finishing.
        assertTrue(events.isEmpty());
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        Intent again = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, again.getAction());

        // Cancelling the second request ends the picker with no event, so the over-max pick is
        // dropped entirely.
        shadowOf(picker).receiveResult(again, Activity.RESULT_CANCELED, null);
        assertTrue(picker.isFinishing());
        assertTrue(events.isEmpty());
    }
}
