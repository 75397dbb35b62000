/*
 * Builds ad reporting requests and sets a trace tag on a caller's job builder.
 */
package unnamed;

import android.adservices.adselection.ReportEventRequest;
import android.adservices.adselection.ReportImpressionRequest;
import android.app.job.JobInfo;

public abstract class AdRequestFactory {
    public static void doNothing() {
    }

    public static ReportEventRequest.Builder newReportEventRequestBuilder(int reportingDestinations, String eventKey, String eventData, long adSelectionId) {
        // The platform constructor takes the ad selection ID first and the destinations last, so
        // the arguments are reordered from the helper's parameter list.
        return new ReportEventRequest.Builder(adSelectionId, eventKey, eventData, reportingDestinations);
    }

    public static ReportImpressionRequest newReportImpressionRequest(long adSelectionId) {
        return new ReportImpressionRequest(adSelectionId);
    }

    public static void setJobTraceTag(JobInfo.Builder builder, String tag) {
        builder.setTraceTag(tag);
    }
}
