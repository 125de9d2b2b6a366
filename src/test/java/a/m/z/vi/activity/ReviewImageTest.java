package a.m.z.vi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.supprot.design.widgit.R;
import android.supprot.design.widgit.vo.Record;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.torsavia.xplayer.FreshApp;
import com.torsavia.xplayer.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import example.hosting.HostingServer;
import unnamed.CommonUtils;

/**
 * A downloaded image as the downloads list opens it (ReviewImageActivity with its record): shown
 * from its file on the device, or from its link while the file is not there; a double tap zooms.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewImageTest {

    private static ImageView open(Application app, Record record) {
        ReviewImageActivity screen = Robolectric.buildActivity(ReviewImageActivity.class,
                new Intent(app, ReviewImageActivity.class).putExtra("record", record)).setup().get();
        ImageView image = screen.findViewById(R.id.s);
        Wait.until("image shown", 20, () -> image.getDrawable() != null);
        assertEquals(View.GONE, screen.findViewById(R.id.a).getVisibility());
        return image;
    }

    @Test
    public void showsTheFileOrItsLinkAndZooms() throws Exception {
        FreshApp.reset();
        Application app = RuntimeEnvironment.getApplication();
        File site = Files.createTempDirectory("site").toFile();
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", new File(site, "photo.png"));
        HostingServer server = new HostingServer(site);
        try {
            Record record = CommonUtils.createRecord(app, server.getBaseUrl() + "/photo.png", server.getBaseUrl() + "/page.html", 3, "photo.png");
            assertTrue(!record.getFile(app).exists());
            ImageView fromLink = open(app, record);
            assertEquals(200, fromLink.getDrawable().getIntrinsicWidth());

            record.getFile(app).getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(50, 40, BufferedImage.TYPE_INT_RGB), "png", record.getFile(app));
            ImageView fromFile = open(app, record);
            assertEquals(50, fromFile.getDrawable().getIntrinsicWidth());

            // A double tap zooms to three times the fitted size.
            fromFile.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            fromFile.layout(0, 0, 1000, 800);
            float[] fitted = new float[9];
            fromFile.getImageMatrix().getValues(fitted);
            long now = SystemClock.uptimeMillis();
            for (int tap = 0; tap < 2; tap++) {
                fromFile.dispatchTouchEvent(MotionEvent.obtain(now, now + tap * 100, MotionEvent.ACTION_DOWN, 500, 400, 0));
                fromFile.dispatchTouchEvent(MotionEvent.obtain(now, now + tap * 100 + 50, MotionEvent.ACTION_UP, 500, 400, 0));
            }
            float[] zoomed = new float[9];
            fromFile.getImageMatrix().getValues(zoomed);
            assertEquals(3 * fitted[Matrix.MSCALE_X], zoomed[Matrix.MSCALE_X], 0.01f);
        } finally {
            server.stop();
        }
    }
}
