/*
 * Tests the single-photo crop screen. startAndCropOval records an intent on the host, and the crop
 * activity built from that intent sends an ACTION_PICK request. A reply carrying a file Uri makes
 * the screen write a cropped image, post a SelectPhotoEvent on the default EventBus and finish.
 * The first test draws a three-band PNG so the written file's centre colour and transparent corner
 * can be checked. It then drives the same crop through H5Page's fetchImage and decodes the Base64
 * answer. The second test shows that a cancelled pick and an unreadable file both finish with no
 * event.
 */
package core.base.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.eldaza.pro.chezhu.ui.H5Page;
import com.eldaza.pro.chezhu.utils.payutils.Base64;

import core.base.photopicker.beans.SelectPhotoEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking one photo, cropping it to the asked size and oval, and handing it to the page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectPhotoCropActivityTest {

    /**
     * Only events posted between the register in setUp and the unregister in tearDown land here.
     */
    private final List<SelectPhotoEvent> events = new ArrayList<>();
    private Activity host;

    @Subscribe
    public void onSelectPhoto(SelectPhotoEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private SelectPhotoCropActivity openCrop() {
        // Asks for a 100 x 80 result, width first, as the size assertions show. "MainActivity"
        // comes back as the event's flag, and the two colour resources are not checked by these
        // tests.
        SelectPhotoCropActivity.startAndCropOval(host, "MainActivity", android.R.color.white, android.R.color.black, 100, 80);
        return Robolectric.buildActivity(SelectPhotoCropActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void pickedPhotoIsCroppedAndReachesThePageAsBase64() throws Exception {
        // 600x300: red left third, green middle third, blue right third; the centred 5:4 crop keeps green
        Bitmap photo = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        // Green fills the whole image first. The loop then paints columns 0-199 red and 400-599
        // blue, which leaves columns 200-399 green.
        photo.eraseColor(Color.GREEN);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 200; x++) {
                photo.setPixel(x, y, Color.RED);
                photo.setPixel(599 - x, y, Color.BLUE);
            }
        }
        File file = new File(host.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps the colours exact, so the pixel check can compare against Color.GREEN.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        SelectPhotoCropActivity crop = openCrop();
        Intent gallery = shadowOf(crop).getNextStartedActivityForResult().intent;
        // This screen asks with ACTION_PICK and reads the single Uri from the reply's data, not
        // from ClipData.
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(crop).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        assertTrue(crop.isFinishing());
        assertEquals(1, events.size());
        assertEquals("MainActivity", events.get(0).flag);
        Bitmap out;
        // imagePath is the file the crop screen wrote; decoding it gives the final cropped bitmap.
        try (FileInputStream in = new FileInputStream(events.get(0).imagePath)) {
            out = BitmapFactory.decodeStream(in);
        }
        assertEquals(100, out.getWidth());
        assertEquals(80, out.getHeight());
        // Under any crop centred on the source, the output centre (50, 40) maps back to source x =
        // 300, which lies inside the green band 200-399.
        assertEquals(Color.GREEN, out.getPixel(50, 40));
        assertEquals(0, Color.alpha(out.getPixel(2, 2)));  // outside the oval

        // the page's fetchImage: the main activity opens the crop at 100x100 and answers the file in Base64
        H5Page page = H5Page.open();
        Thread.sleep(500);  // the start's version check answers first, so its script does not follow ours
        H5Page.idle();
        // The returned id is what page.answer takes below to fetch this call's reply.
        String id = page.call("fetchImage", "{\"isEditedType\":true}");
        // fetchImage starts the crop from the page's own activity, so the intent is read from that
        // activity's shadow, not from host's.
        crop = Robolectric.buildActivity(SelectPhotoCropActivity.class, shadowOf(page.activity).getNextStartedActivity()).setup().get();
        gallery = shadowOf(crop).getNextStartedActivityForResult().intent;
        shadowOf(crop).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The answer is a JSON string. parseObject strips the JSON quoting and leaves the Base64
        // text, which decode turns into image bytes.
        byte[] png = Base64.decode(JSON.parseObject(String.valueOf(page.answer(id)), String.class));
        // A height of 100, not the first crop's 80, shows that this run used the page's 100 x 100
        // size.
        assertEquals(100, BitmapFactory.decodeByteArray(png, 0, png.length).getHeight());
    }

    @Test
    public void cancelledOrUnreadablePickPostsNothing() throws Exception {
        SelectPhotoCropActivity crop = openCrop();
        Intent gallery = shadowOf(crop).getNextStartedActivityForResult().intent;
        // A cancelled pick finishes the screen.
        shadowOf(crop).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        assertTrue(crop.isFinishing());

        // An empty .txt file gives a Uri that exists but decodes to no bitmap.
        File text = new File(host.getCacheDir(), "note.txt");
        new FileOutputStream(text).close();
        crop = openCrop();
        gallery = shadowOf(crop).getNextStartedActivityForResult().intent;
        shadowOf(crop).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertTrue(crop.isFinishing());
        // Neither the cancel nor the unreadable file posted anything.
        assertTrue(events.isEmpty());
    }
}
