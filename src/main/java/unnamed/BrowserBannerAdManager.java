/*
 * Keeps one shared pair of native banner loaders: a primary one whose view is shown, and a
 * secondary one loaded in the background to replace it. preload creates the primary loader, and
 * loadSecondary creates the secondary one once a remote timeout has passed since the last load.
 * showAd swaps the secondary into the primary slot once the current banner has been up longer than
 * that timeout, then attaches the primary view to the given container. Loaded views arrive through
 * ViewBinder callbacks, which store the view and post an IntHolder event on EventBus. Loading and
 * showing are skipped unless the player volume setting is 0.
 */
package unnamed;

import a.m.z.R;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.ADRequestList;
import com.obrobex.config.AdListFactory;

import org.greenrobot.eventbus.EventBus;

public class BrowserBannerAdManager extends AdManager2
{
    /**
     * Lazily created shared manager; release sets it back to null, so the next getInstance()
     * builds a manager with fresh state.
     */
    private static BrowserBannerAdManager instance = null;
    private WaterfallAdLoader primaryAd;
    private WaterfallAdLoader secondaryAd;
    private View primaryView;
    private View secondaryView;
    /**
     * Time in milliseconds of the last loader creation, used by loadSecondary to space out loads.
     */
    private long lastLoadTime;
    private boolean shown;
    /**
     * Counts ad clicks since a view was last bound; binding resets it to 0, and reaching the
     * remote threshold tears the ads down.
     */
    private int failCount;

    /**
     * Synchronized so two threads calling first cannot each create a separate manager.
     */
    public static synchronized BrowserBannerAdManager getInstance() 
    {
        if ( instance == null )
        {
            instance = new BrowserBannerAdManager();
        }

        return instance;
    }

	/**
	 * Destroys both loaders with the given activity and drops both views, leaving nothing for
	 * showAd to attach.
	 */
	public void release( Activity activity)
    {
        if ( primaryAd != null )
        {
            primaryAd.destroy( activity );
            primaryAd = null;
        }

        if ( secondaryAd != null )
        {
            secondaryAd.destroy( activity );
            secondaryAd = null;
        }

        primaryView = null;
        secondaryView = null;


        instance = null;
    }

	public synchronized void preload( final Activity activity )
    {
        // Only one primary loader exists at a time; repeated preload calls do nothing until
        // release clears it.
        if ( primaryAd != null || activity == null )
        {
            return;
        }

        if (PlayerSettings.getInstance(activity).getVolume() != 0)
        {
            return;
        }

        // Loader callbacks; a null view from bindView is ignored and leaves the current primary
        // view unchanged.
        ADRequestList adRequestList = new ADRequestList( new ViewBinder() {
            @Override
            public void bindView( Context context, View view )
            {
                if ( view != null )
                {
                    primaryView = view;
                    // Tells EventBus subscribers that a banner view is now available.
                    EventBus.getDefault().post( new IntHolder( 7 ) );

                    failCount = 0;
                }
            }

            @Override
            public void onAdClicked( Context context )
            {
                AdClickTracker.onAdClicked();
                BrowserBannerAdManager.this.onBannerClicked(context);

                // Example: with a threshold of 3, the third click without a newly bound view in
                // between detaches the banner and releases both loaders.
                failCount++;
                if ( failCount >= RemoteConfigCache.getConnectTimeout(context) )
                {
                    removeAdView();
                    release( activity );
                }
            }

            @Override
            public void onAdLoadFailed( Context context, AdLoadError error )
            {

            }
        } );
        // The width argument is screen width minus 72 times density, e.g. 1080 − 3 × 72 = 864;
        // loadSecondary builds the same request list.
        adRequestList.addAll( AdListFactory.getNativeAds( activity, R.layout.j, true, BaseLinkHandler.getPreferredValue( activity, 1 ), 33, ( CommonUtils.getScreenWidth( activity ) - CommonUtils.getScreenDensity( activity ) * 72 ), 2 ) );

        primaryAd = new WaterfallAdLoader( activity, adRequestList, true );
        // Starts the waiting period that loadSecondary checks before creating another loader.
        lastLoadTime = System.currentTimeMillis();
    }

	public synchronized void loadSecondary( final Activity activity )
    {
        if ( activity == null )
        {
            return;
        }

        if (PlayerSettings.getInstance(activity).getVolume() != 0)
        {
            return;
        }

        // A loaded secondary view is already waiting to be swapped in, so no new load is started.
        if ( secondaryView != null )
        {
            return;
        }

        // Example: with a timeout of 30000 ms, any call within 30 s of the previous load returns
        // without loading.
        if ( ( System.currentTimeMillis() - lastLoadTime ) < RemoteConfigCache.getTimeoutMillis(activity) )
        {
            return;
        }

        ADRequestList adRequestList = new ADRequestList( new ViewBinder() {
            @Override
            public void bindView(Context context, View view )
            {
                if ( view != null )
                {
                    secondaryView = view;
                    EventBus.getDefault().post( new IntHolder( 7 ) );

                    failCount = 0;
                }
            }

            @Override
            public void onAdClicked( Context context )
            {
                AdClickTracker.onAdClicked();
                BrowserBannerAdManager.this.onBannerClicked(context);
                failCount++;
                if ( failCount >= RemoteConfigCache.getConnectTimeout(context) )
                {
                    removeAdView();
                    release( activity );
                }
            }

            @Override
            public void onAdLoadFailed( Context context, AdLoadError error )
            {
                Log.e("", "");
            }
        } );
        adRequestList.addAll( AdListFactory.getNativeAds( activity, R.layout.j, true, BaseLinkHandler.getPreferredValue( activity, 1 ), 33, ( CommonUtils.getScreenWidth( activity ) - CommonUtils.getScreenDensity( activity ) * 72 ), 2 ) );

        // The earlier secondary loader, which has produced no view yet, is destroyed before being
        // replaced.
        if ( secondaryAd != null )
        {
            secondaryAd.destroy( activity );
        }
        secondaryAd = new WaterfallAdLoader( activity, adRequestList, true );
        lastLoadTime = System.currentTimeMillis();
    }

    /**
     * Starts at 0, so on the first showAd call a waiting secondary view is swapped in at once.
     */
    private long lastShowTime = 0;
    /**
     * Returns true only when a primary view was attached to viewGroup; any exception is printed
     * and gives false.
     */
    public boolean showAd( Activity activity, ViewGroup viewGroup )
    {
        try
        {
            if (PlayerSettings.getInstance(activity).getVolume() != 0)
            {
                return false;
            }

            // Detaches the current primary view before it may be replaced by the secondary one.
            removeAdView();
            // once the current ad has been shown long enough, swap in the preloaded one
            if ( ( System.currentTimeMillis() - lastShowTime ) > RemoteConfigCache.getTimeoutMillis(activity) && secondaryView != null )
            {
                // Swap: the old primary loader is destroyed and the secondary loader and view take
                // its place, leaving the secondary slot empty for the next loadSecondary.
                if ( primaryAd != null )
                {
                    primaryAd.destroy( activity );
                    primaryAd = null;
                }

                primaryAd = secondaryAd;
                secondaryAd = null;

                primaryView = secondaryView;
                secondaryView = null;

                lastShowTime = System.currentTimeMillis();
            }

            if ( primaryView != null )
            {
                // The display timer starts on the first display only, so later calls measure the
                // timeout from that moment or from the last swap.
                if ( !shown )
                {
                    lastShowTime = System.currentTimeMillis();
                }

                shown = true;
                // Android's addView throws if the view still has a parent, so both the container
                // and the view's old parent are emptied first.
                viewGroup.removeAllViews();
                removeAdView();
                viewGroup.addView( primaryView );

                com.orhanobut.logger.Logger.d( "ad_log show" );

                return true;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

	/**
	 * Empties the whole parent of the primary view, removing any other children it holds too.
	 */
	public void removeAdView()
    {
        if ( primaryView != null && primaryView.getParent() != null )
        {
            ViewGroup vg = ( ( ViewGroup ) primaryView.getParent() );
            if ( vg != null )
            {
                vg.removeAllViews();
            }
        }
    }
}
