package com.torsavia.xplayer.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.xplayer.FreshApp;
import com.torsavia.xplayer.Wait;
import com.torsavia.xplayer.activities.FileExplorerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import video.player.videoplayes.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackActivityTest {

    @Before
    public void freshApp() {
        FreshApp.reset();
    }

    @After
    public void closeMainScreen() {
        FreshApp.close();
    }

    @Test
    public void feedbackIsSentAsAnEmailWithTheScreenshotAttached() throws Exception {
        FileExplorerActivity main = FreshApp.mainScreen();
        FreshApp.openSettings(main);
        main.findViewById(R.id.m_).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();

        ((EditText) feedback.findViewById(R.id.i)).setText("The video stops after a minute");
        RecyclerView uploads = feedback.findViewById(R.id.g);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        uploads.getChildAt(0).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File shot = new File(Environment.getExternalStorageDirectory(), "Pictures/shot.png");
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));

        feedback.findViewById(R.id.h).performClick();
        // The screenshot is compressed in the background; the mail is sent, and the screen closes, after it.
        Wait.until("mail sent", feedback::isFinishing);
        Intent mail = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        ArrayList<Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, attached.size());
        assertEquals("content", attached.get(0).getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("The video stops after a minute"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void anImageRemovedBeforeSendingIsNotAttached() throws Exception {
        FileExplorerActivity main = FreshApp.mainScreen();
        FreshApp.openSettings(main);
        main.findViewById(R.id.m_).performClick();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView uploads = feedback.findViewById(R.id.g);
        for (String name : new String[]{"kept.png", "removed.png"}) {
            File shot = new File(Environment.getExternalStorageDirectory(), "Pictures/" + name);
            shot.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(shot)) {
                Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The add slot is the last cell; each pick goes in front of the others.
            uploads.getChildAt(uploads.getChildCount() - 1).performClick();
            Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
            shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        uploads.getChildAt(0).findViewById(R.id.feedback_upload_remove).performClick();

        feedback.findViewById(R.id.h).performClick();
        Wait.until("mail sent", feedback::isFinishing);
        Intent mail = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, attached.size());
        assertTrue(attached.get(0).toString(), attached.get(0).getPath().endsWith("/kept.png"));
    }
}
