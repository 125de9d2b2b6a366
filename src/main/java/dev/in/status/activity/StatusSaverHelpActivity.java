/*
 * Shows the help screen for the status list, themed by the "dark" intent extra that
 * StatusSaverActivity passes along. onCreate applies the saved locale, picks the dark or light
 * theme and system bar colors before inflating the layout, then sets up the toolbar and the p
 * view, whose click goes through StatusSaver.callback. Toolbar up navigation returns to the
 * previous screen.
 */
package dev.in.status.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.supprot.design.statussaver.R;
import android.supprot.design.statussaver.StatusSaver;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import unnamed.LocaleManager;
import unnamed.PlayerSettings;

public class StatusSaverHelpActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    //app compat
    super.onCreate(savedInstanceState);

    //locale
    LocaleManager.applyLocale(this, PlayerSettings.getInstance(this).getTrackIndex());

    //dark theme
    boolean darkTheme = getIntent().getBooleanExtra("dark", false);
    // The theme is set before setContentView so it reaches the inflated views; the light status
    // bar flag needs API 23 and the navigation bar color API 21, hence the version checks.
    if (darkTheme) {
      setTheme(R.style.a);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.a));
        getWindow().getDecorView().setSystemUiVisibility(0);
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        getWindow().setNavigationBarColor(Color.parseColor("#000000"));
      }
    } else {
      setTheme(R.style.b);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        //clear translucent status flag

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        //this flags add status bar background

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        //set status bar color

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.d));

        //dark status bar icon
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      }
    }

    //content layout
    setContentView(R.layout.c);

    //toolbar
    Toolbar toolbar = findViewById(R.id.o);
    toolbar.setTitle(getString(R.string.d));
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    //background if dark
    if (darkTheme) {
      // The dark background is applied only after setContentView, since findViewById needs the
      // inflated layout.
      findViewById(R.id.d).setBackgroundResource(R.drawable.a);
    }
    findViewById(R.id.p).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clicks do nothing when no StatusSaver.callback has been set.
        StatusSaver.Callback callback = StatusSaver.callback;
        if (callback != null) {
          callback.showMessage("com.whatsapp", false);
        }
      }
    });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Up behaves like back, so the screen closes and the list shows again, where onResume
        // reloads it.
        onBackPressed();
        return true;
    }
    // Any other item falls through to the default handling.
    return super.onOptionsItemSelected(item);
  }

}
