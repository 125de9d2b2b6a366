package com.torsavia.xplayer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.xplayer.FreshApp;
import com.torsavia.xplayer.Wait;
import com.torsavia.xplayer.activities.SimpleFragmentActivity;
import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.feedback.FeedbackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import example.pinrecovery.PinRecoveryServer;
import unnamed.StorageDirs;
import video.player.videoplayes.R;

@RunWith(RobolectricTestRunner.class)
public class PinFragmentTest {

    @Before
    public void freshApp() {
        FreshApp.reset();
    }

    @After
    public void closeMainScreen() {
        FreshApp.close();
    }

    private static final int[] KEYS = {R.id.px, R.id.py, R.id.pz, R.id.q0, R.id.q1, R.id.q2, R.id.q3, R.id.q4, R.id.q5, R.id.q6};

    private static void savePin(String pin, String email) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("_pin", pin).putString("_email", email).apply();
    }

    private static SimpleFragmentActivity start(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class).putExtra("_mode", mode);
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void type(Activity activity, String digits) {
        for (char c : digits.toCharArray()) {
            activity.findViewById(KEYS[c - '0']).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWrongPinKeepsThePrivateFileLockedTheRightOneLetsItPlay() {
        savePin("2580", null);
        SimpleFragmentActivity activity = start(1);
        type(activity, "1111");
        assertEquals(activity.getString(R.string.v8), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        type(activity, "2580");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void theFirstVisitOfThePrivateFolderSetsAPinWithItsRecoveryEmail() {
        FileExplorerActivity main = FreshApp.mainScreen();
        shadowOf(main).clickMenuItem(R.id.main_private);
        Intent setPin = shadowOf(main).getNextStartedActivity();
        assertEquals(3, setPin.getIntExtra("_mode", 0));
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, setPin).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        type(activity, "1357");
        TextView email = activity.findViewById(R.id.lc);
        email.setText("me@example.com");
        email.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        email.setText("me@example.com");
        email.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1357", PreferenceManager.getDefaultSharedPreferences(activity).getString("_pin", null));
        assertEquals("me@example.com", PreferenceManager.getDefaultSharedPreferences(activity).getString("_email", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePinIsChangedAfterTheCurrentOne() {
        savePin("2580", "me@example.com");
        FileExplorerActivity activity = FreshApp.mainScreen();
        shadowOf(activity).clickMenuItem(R.id.main_change_pin);
        shadowOf(Looper.getMainLooper()).idle();
        type(activity, "2580");
        type(activity, "1357");
        type(activity, "1357");
        assertEquals("1357", PreferenceManager.getDefaultSharedPreferences(activity).getString("_pin", null));
        assertEquals(activity.getString(R.string.qq), ShadowToast.getTextOfLatestToast());
    }

    /** Three wrong PINs, then "forgot PIN" and its retrieve button: the dialog that answers. */
    private static AlertDialog forgetPin(SimpleFragmentActivity activity) throws Exception {
        View forgot = activity.findViewById(R.id.v_);
        type(activity, "1111");
        type(activity, "1112");
        assertEquals(View.GONE, forgot.getVisibility());
        type(activity, "1113");
        assertEquals(View.VISIBLE, forgot.getVisibility());
        forgot.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until("answer from the recovery server",
                () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != ask);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void threeWrongPinsOfferToMailThePinToTheRecoveryAddress() throws Exception {
        File outbox = Files.createTempDirectory("outbox").toFile();
        PinRecoveryServer server = new PinRecoveryServer(outbox);
        System.setProperty("pin.server", server.getBaseUrl());
        try {
            savePin("2580", "me@example.com");
            SimpleFragmentActivity activity = start(1);
            assertTrue(message(forgetPin(activity)).startsWith(activity.getString(R.string.va, "me@example.com")));
            String[] mails = outbox.list();
            assertEquals(1, mails.length);
            assertTrue(new String(Files.readAllBytes(new File(outbox, mails[0]).toPath())).contains("2580"));
        } finally {
            server.stop();
            System.clearProperty("pin.server");
        }
    }

    @Test
    public void anUnreachableRecoveryServerIsSaidSo() throws Exception {
        PinRecoveryServer server = new PinRecoveryServer(Files.createTempDirectory("outbox").toFile());
        System.setProperty("pin.server", server.getBaseUrl());
        server.stop();
        try {
            savePin("2580", "me@example.com");
            SimpleFragmentActivity activity = start(1);
            assertEquals(activity.getString(R.string.jv), message(forgetPin(activity)));
        } finally {
            System.clearProperty("pin.server");
        }
    }

    @Test
    public void threeWrongPinsWithoutARecoveryAddressOfferTheFeedbackScreen() {
        savePin("2580", null);
        SimpleFragmentActivity activity = start(1);
        type(activity, "1111");
        type(activity, "1112");
        type(activity, "1113");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRightPinOpensThePrivateFolder() throws Exception {
        savePin("2580", null);
        FileExplorerActivity activity = FreshApp.mainScreen();
        File privateDir = StorageDirs.getDir(activity, "private");
        new File(privateDir, "clip.mp4").createNewFile();
        shadowOf(activity).clickMenuItem(R.id.main_private);
        shadowOf(Looper.getMainLooper()).idle();
        type(activity, "2580");
        Wait.until("files of the private folder",
                () -> activity.getSupportFragmentManager().findFragmentById(R.id.fx) instanceof FileListFragment
                && ((RecyclerView) activity.findViewById(R.id.xw)).getAdapter().getItemCount() > 0);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fx) instanceof FileListFragment);
        RecyclerView list = activity.findViewById(R.id.xw);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void anEnrolledFingerprintUnlocks() {
        savePin("2580", null);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("qmIoCeBW", true).apply();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        SimpleFragmentActivity activity = start(1);
        fingerprints.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void turningFingerprintOnWithNoneEnrolledOpensOnlyTheEnrollment() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        SimpleFragmentActivity activity = start(3);
        activity.findViewById(R.id.mw).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.FINGERPRINT_ENROLL", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
