/*
 * Returns a new, empty GetAdSelectionDataRequest builder on each call for the caller to fill.
 */
package unnamed;

import android.adservices.adselection.GetAdSelectionDataRequest;

public abstract class AdSelectionBuilders {
    public static GetAdSelectionDataRequest.Builder newAdSelectionDataRequestBuilder() {
        return new GetAdSelectionDataRequest.Builder();
    }
}
