/*
 * Shows a grid of preset items and acts on the one the user taps. onCreate builds the item list
 * from PresetItemFactory, sets up the toolbar, and hands the list to a PromotoAdapter backing the
 * GridView. A tap opens an external item's URL through LinkOpener, or otherwise posts its URL in a
 * StringHolder on the default EventBus 800 ms later. Either way the tap is logged and the activity
 * finishes.
 */
package a.m.z.vi.activity;

import a.m.z.R;

import android.os.Bundle;
import android.os.Handler;
import android.supprot.design.widgit.vo.ItemMeta;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import unnamed.LinkOpener;
import unnamed.PlayerSettings;
import unnamed.PresetItemFactory;
import unnamed.PromotoAdapter;
import unnamed.ErrorReporter;
import unnamed.LocaleManager;
import unnamed.MediaReporter;
import unnamed.StringHolder;

public class PromotoActivity extends AppCompatActivity {

    /**
     * Filled once by loadPromotions; the click handler maps a grid position straight to an index
     * in this list, so it must be filled before the adapter is built.
     */
    ArrayList<ItemMeta> promotions = new ArrayList<>();

    /**
     * Appends the fixed items in the order data, code, super8, super16, cam, sql, then any extras,
     * skipping each null result; if getCodeItem returns null, super8 moves up to index 1.
     */
    private void loadPromotions(){
        ItemMeta data =  PresetItemFactory.getDataItem(this);
        if(data != null) promotions.add(data);
        ItemMeta code =  PresetItemFactory.getCodeItem(this);
        if(code != null) promotions.add(code);
        ItemMeta super8 = PresetItemFactory.getSuper8Item(this);
        if(super8 != null) promotions.add(super8);
        ItemMeta super16 = PresetItemFactory.getSuper16Item(this);
        if(super16 != null) promotions.add(super16);
        ItemMeta cam = PresetItemFactory.getCamItem(this);
        if(cam != null) promotions.add(cam);
        ItemMeta sql = PresetItemFactory.getSqlItem(this);
        if(sql != null) promotions.add(sql);
        ArrayList<ItemMeta> data2 = PresetItemFactory.getMoreItems(this);
        // A null or empty extras list adds nothing.
        if(data2 != null && data2.size() > 0) promotions.addAll(data2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the layout is inflated and the title string is read below.
        LocaleManager.applyLocale(this, PlayerSettings.getInstance(this).getTrackIndex());

        setContentView(R.layout.g);
        loadPromotions();
        // toolbar setting
        Toolbar toolbar = (Toolbar) findViewById(R.id.y2);
        toolbar.setNavigationIcon(R.drawable.m);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setTitle(getString(R.string.J0));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        GridView promotoGrid = (GridView)findViewById(R.id.m0);
        PromotoAdapter adapter = new PromotoAdapter(this, promotions);
        promotoGrid.setAdapter(adapter);
        promotoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Declared final because the delayed Runnable below reads it after this method
                // returns.
                final ItemMeta item = promotions.get(position);

                if(item.isExternal()){
                    LinkOpener.getInstance().openLink(PromotoActivity.this, item.getUrl());
                }else {
                    try {

                        // The Handler binds to the UI thread's looper, and its message is not
                        // removed when finish() runs below, so the EventBus post still happens 800
                        // ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new StringHolder(item.getUrl()));
                            }
                        }, 800);
                    }catch (Exception e){
                        ErrorReporter.getInstance().report(PromotoActivity.this, e);
                        e.printStackTrace();
                    }
                }
                //log
                MediaReporter.logEvent(PromotoActivity.this, "video site touch item",
                        item.getName());
                finish();
            }
        });
        //log
        MediaReporter.logAndStore(this, "video site page");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity but still falls through to the superclass handling.
        if(item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

}
