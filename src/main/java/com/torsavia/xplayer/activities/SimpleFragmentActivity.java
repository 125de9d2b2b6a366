/*
 * Hosts a single fragment chosen by the int extra "_mode": 2 shows the storage permission
 * fragment, 3 shows PinFragment.newInstance(2), and 1 shows PinFragment.newInstance(3). Any other
 * value, including the default 0, shows nothing. finishWithResult closes the screen with
 * RESULT_OK.
 */
package com.torsavia.xplayer.activities;

import android.os.Bundle;

import com.torsavia.xplayer.application.AppActivity;
import com.torsavia.xplayer.fragments.StoragePermissionFragment;

import video.player.videoplayes.R;

public class SimpleFragmentActivity extends AppActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.ae;
    }

    public void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            int mode = getIntent().getIntExtra("_mode", 0);
            // Mode values and PinFragment arguments do not match, so mode 3 passes 2 and mode 1
            // passes 3.
            switch (mode) {
                case 2:
                    showFragment(getSupportFragmentManager(), StoragePermissionFragment.createFragment(), false);
                    break;
                case 3:
                    showFragment(getSupportFragmentManager(), com.torsavia.xplayer.fragments.PinFragment.newInstance(2), false);
                    break;
                case 1:
                    showFragment(getSupportFragmentManager(), com.torsavia.xplayer.fragments.PinFragment.newInstance(3), false);
                    break;
            }
        }
    }
}
