package a.m.z.vi.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the history and download screens. Storage permission requests (ConfirmHelper) are made
 * through the activity's result registry, so the results need no handling here.
 */
public abstract class PermissionActivity extends AppCompatActivity {
}
