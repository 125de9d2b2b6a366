/*
 * Changes three behaviours of CommonImagePreActivity: isShowAction returns false, setWallpaper
 * does nothing, and the exit ads come from AdListFactory.getReviewBackAds with true and
 * BaseLinkHandler's preferred value for 2.
 */
package a.m.z.vi.activity;

import android.supprot.design.widgit.vo.Record;

import androidx.core.app.CommonImagePreActivity;

import java.util.ArrayList;

import com.obrobex.config.AdListFactory;

import unnamed.AdUnit;
import unnamed.BaseLinkHandler;

public class ReviewImageActivity extends CommonImagePreActivity{

    @Override
    public boolean isShowAction() {
        return false;
    }

    @Override
    public void setWallpaper(Record item) {

    }

    @Override
    public ArrayList<AdUnit> getExitReviewAdRequest() {
        return AdListFactory.getReviewBackAds(this, true,
                BaseLinkHandler.getPreferredValue(this, 2));
    }
}
