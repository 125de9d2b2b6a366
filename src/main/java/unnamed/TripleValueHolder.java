/*
 * Holds three strings, each kept only while the network is available. Each setter calls
 * NetworkUtils.isNetworkAvailable itself and stores AdListFactory.getEmptyId() instead when there
 * is no network.
 */
package unnamed;

import android.content.Context;

import com.obrobex.config.AdListFactory;

public class TripleValueHolder {
    private String firstValue;
    private String secondValue;
    private String thirdValue;

    /**
     * The three checks run one after another. A change in connectivity between them can leave some
     * values stored and others replaced.
     */
    public TripleValueHolder(Context ctx, String firstValue, String secondValue, String thirdValue) {
        setFirstValue(ctx, firstValue);
        setSecondValue(ctx, secondValue);
        setThirdValue(ctx, thirdValue);
    }

    public String getSecondValue() {
        return secondValue;
    }

    public String getThirdValue() {
        return thirdValue;
    }

    public String getFirstValue() {
        return firstValue;
    }

    public void setSecondValue(Context ctx, String secondValue) {
        if (NetworkUtils.isNetworkAvailable(ctx)) {
            this.secondValue = secondValue;
        } else {
            this.secondValue = AdListFactory.getEmptyId();
        }
    }

    public void setThirdValue(Context ctx, String thirdValue) {
        if (NetworkUtils.isNetworkAvailable(ctx)) {
            this.thirdValue = thirdValue;
        } else {
            this.thirdValue = AdListFactory.getEmptyId();
        }
    }

    public void setFirstValue(Context ctx, String firstValue) {
        if (NetworkUtils.isNetworkAvailable(ctx)) {
            this.firstValue = firstValue;
        } else {
            this.firstValue = AdListFactory.getEmptyId();
        }
    }
}
