/*
 * Drives ZoomPhotoActivity through its static start helper from a bare host activity, then builds
 * the viewer from the intent the host recorded as started. One test writes three single-colour PNG
 * files and opens the viewer at index 1. It checks the pager, the indicator, the decoded pixel,
 * and that a photo tap finishes the activity on a page that was dropped and rebuilt. The other
 * test clears the static photo list before the viewer is built, as a new process would have it.
 */
package com.eldaza.pro.chezhu.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.eldaza.pro.chezhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo viewer shows one zoomable photo per URL, Glide-loaded; a tap closes it, also on a page shown again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoomPhotoActivityTest {

    @Test
    public void showsEachPhotoFromTheAskedIndexAndATapCloses() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> urls = new ArrayList<>();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colours.length; i++) {
            // Native graphics mode makes these bitmaps hold real pixels, so the colour read back
            // later comes from the decoded file. Each photo is 60 by 40 and one flat colour, so a
            // page can be told apart by colour alone.
            Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colours[i]);
            File file = new File(host.getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Because the paths are padded with blanks, the green pixel check below also shows the
            // viewer copes with them.
            urls.add(" " + file.getAbsolutePath() + " ");  // the page's URLs may carry blanks
        }

        // Index 1 is the green photo, so the pager position, the indicator's second button and the
        // pixel check all point at the same start page.
        ZoomPhotoActivity.start(host, urls, 1);
        ZoomPhotoActivity viewer = Robolectric.buildActivity(ZoomPhotoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().visible().get();
        ViewPager pager = viewer.findViewById(R.id.zoom_vp);
        RadioGroup indicator = viewer.findViewById(R.id.llayout_indicatior);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) indicator.getChildAt(1)).isChecked());

        // Glide decodes on its own threads and hands the bitmap over on the main looper
        PhotoView current = null;
        // Polls up to 100 times with 50 ms sleeps, about five seconds, idling the main looper each
        // turn. A drawable 60 pixels wide is taken as the decoded photo, not an empty page.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            current = (PhotoView) pager.getChildAt(indexOfCurrent(pager));
            if (current.getDrawable() != null && current.getDrawable().getIntrinsicWidth() == 60) {
                break;
            }
            Thread.sleep(50);
        }
        Bitmap shown = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        current.getDrawable().setBounds(0, 0, 60, 40);
        current.getDrawable().draw(new android.graphics.Canvas(shown));
        // (30, 20) is the centre of the 60 by 40 frame, so the photo's single colour is read
        // there.
        assertEquals(Color.GREEN, shown.getPixel(30, 20));

        // paging to the first photo removes the last one's page; back on it, a tap still closes
        pager.setCurrentItem(0, false);
        // Page 2 is two pages from page 0, so it is dropped there and built again on the way back.
        // The tap listener used below therefore belongs to the rebuilt view.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        current = (PhotoView) pager.getChildAt(indexOfCurrent(pager));
        current.getOnPhotoTapListener().onPhotoTap(current, 0.5f, 0.5f);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aViewerRecreatedInANewProcessStillHasItsPhotos() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ZoomPhotoActivity.start(host, Arrays.asList("a.png", "b.png"), 1);
        Field urls = ZoomPhotoActivity.class.getDeclaredField("photoUrls");
        urls.setAccessible(true);
        urls.set(null, null); // a new process: nothing static is left
        ViewPager pager = Robolectric.buildActivity(ZoomPhotoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get().findViewById(R.id.zoom_vp);
        // Two pages at index 1 after the static field was nulled show the viewer does not need
        // that field to rebuild its list.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Finds the page child whose left edge equals the pager's scroll offset, which is the page on
     * screen. Returns 0 when no child lines up, falling back to the first child.
     */
    private static int indexOfCurrent(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return i;
            }
        }
        return 0;
    }
}
