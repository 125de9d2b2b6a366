package unnamed;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;

import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.services.CoreService;
import com.obrobex.firebase_analytics.FirebaseLogger;
import com.obrobex.firebase_analytics.PageViewLogger;

import java.util.Random;

public class MediaReporter {
    public static void logStartupEvent(Context context) {
        String[] params = new String[1];
        FirebaseLogger.logEvent(context, StringCipher.decrypt(""), params, params);
    }

    public static void logResumeEvent(Context context) {
        String[] params = new String[1];
        FirebaseLogger.logEvent(context, StringCipher.decrypt(""), params, params);
    }

    public static void reportDownloadTask(Context context, String link, int i, String taskTag) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // Classify the link and report it under the matching event
        if (link.toLowerCase().contains(RemoteSettings.getHostKeyword(context) + StringCipher.decrypt(""))
                || link.toLowerCase().contains(RemoteSettings.getAltHostKeyword(context) + StringCipher.decrypt(""))
                || CoreService.U(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.E0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.s0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.x0(context, link) || CoreService.u0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.o0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.s(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.j0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.b0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.D0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.m0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.o(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.g0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.O(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.C(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.v(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.f0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.N(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.Q(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.g(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.h(context, link) || CoreService.q0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.q(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.m(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.F(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.n(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.r0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.w(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.i(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.u(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.H0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.B(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.k0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.h0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.p0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.t(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.K(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.G0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.k(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.j(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.A0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.y0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.B0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.c0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.G(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.n0(context, link) || CoreService.P(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.e0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.J(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.z(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.C0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.l(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.M(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.D(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.t0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.x(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.w0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.v0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.l0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.z0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.y(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.I(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.I0(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        }
        if (!(i > 0) && CommonUtils.isPathAllowed(context, link)) {
            // Long links of this kind carry a known prefix that is stripped before reporting
            if (CoreService.f0(context, link) && link.length() > 90) {
                link = link.substring((StringCipher.decrypt("") + RemoteSettings.getPrefixSegment(context) + StringCipher.decrypt("")).length());
            }
            logEvent(context, StringCipher.decrypt(""), link);
            reportChunks(context, link);
        }
    }

    public static void reportRecord(Context context, Record record, int i) {
        reportRecordByLink(context, record, i, "");
    }

    public static void reportRecordByLink(Context context, Record record, int i, String tag) {
        if (context == null || record == null) {
            return;
        }
        if (CoreService.x0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.u0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.R(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.T(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.X(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.E0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.i0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.o0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.s(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.D0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.b0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.s0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.m0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.o(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.O(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.C(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.v(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.f0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.N(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.Q(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.g(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.h(context, record.getFatherLink()) || CoreService.q0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.q(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.m(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.F(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.g0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.n(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.r0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.w(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.i(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.u(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.H0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.B(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.k0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.h0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.p0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.t(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.K(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.G0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.k(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.j(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.p(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.A0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.y0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.B0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.c0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.Z(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.G(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.n0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.e0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.J(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.z(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.C0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.l(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.M(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.D(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.t0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.x(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.L(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.P(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.w0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.v0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.l0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.z0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.y(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.I(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.I0(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        }
    }

    private static String getIndexSuffix(int i) {
        return i != 0 ? i != 1 ? i != 2 ? StringCipher.decrypt("") : StringCipher.decrypt("") : StringCipher.decrypt("") : StringCipher.decrypt("");
    }

    // The chunk helpers split long text into pieces that fit analytics parameter limits
    private static String firstChunk(String text) {
        try {
            if (TextUtils.isEmpty(text)) {
                return "";
            }
            return text.length() < 100 ? text : text.substring(0, 99);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String secondChunk(String text) {
        try {
            return (TextUtils.isEmpty(text) || text.length() < 100) ? "" : text.length() > 198 ? text.substring(99, 198) : text.substring(99);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String thirdChunk(String text) {
        try {
            return (TextUtils.isEmpty(text) || text.length() < 199) ? "" : text.length() > 296 ? text.substring(198, 296) : text.substring(198);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void logRateShown(Context context) {
        logEvent(context, "rate", "show");
    }

    public static void logRateAccepted(Context context) {
        logEvent(context, "rate", "accept");
    }

    public static void logPauseEvent(Context context) {
        String[] params = new String[1];
        FirebaseLogger.logEvent(context, StringCipher.decrypt(""), params, params);
    }

    public static void logStopEvent(Context context) {
        String[] params = new String[1];
        FirebaseLogger.logEvent(context, StringCipher.decrypt(""), params, params);
    }

    public static void reportSplitText(Context context, String url, String text, String extra) {
        reportPairs(context, StringCipher.decrypt(""), new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")}, new String[]{CurrentPageHelper.getHostPart(url), firstChunk(url), secondChunk(url), firstChunk(text), secondChunk(text), thirdChunk(text), firstChunk(extra), secondChunk(extra), thirdChunk(extra)});
    }

    public static void reportSplitTextAlt(Context context, String url, String text, String extra) {
        reportPairs(context, StringCipher.decrypt(""), new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")}, new String[]{CurrentPageHelper.getHostPart(url), firstChunk(url), secondChunk(url), firstChunk(text), secondChunk(text), thirdChunk(text), firstChunk(extra), secondChunk(extra), thirdChunk(extra)});
    }

    public static void reportTwoSegments(Context context, String url, String text) {
        reportPairs(context, StringCipher.decrypt(""), new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")}, new String[]{CurrentPageHelper.getHostPart(url), firstChunk(url), secondChunk(url), firstChunk(text), secondChunk(text), thirdChunk(text)});
    }

    public static void reportTwoSegmentsAlt(Context context, String url, String text) {
        reportPairs(context, StringCipher.decrypt(""), new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")}, new String[]{CurrentPageHelper.getHostPart(url), firstChunk(url), secondChunk(url), firstChunk(text), secondChunk(text), thirdChunk(text)});
    }

    public static void logEvent(Context context, String event, String value) {
        if (context == null || TextUtils.isEmpty(event)) {
            return;
        }
        // Only a configured percentage of events is sent to analytics
        if (new Random().nextDouble() * 100.0d < RemoteConfigCache.getBatchSize(context)) {
            FirebaseLogger.logSelectContent(context, event, value);
        }
        CrashReporter.writeLine(context, event + StringCipher.decrypt("") + value);
        ErrorReporter.getInstance().report(context, event + StringCipher.decrypt("") + value);
    }

    private static void reportPairs(Context context, String event, String[] keys, String[] values) {
        if (context == null) {
            return;
        }
        try {
            if (keys == null || keys.length == 0) {
                return;
            }
            if (values == null || values.length == 0) {
                return;
            }
            if (Math.random() * 100.0d < RemoteConfigCache.getBatchSize(context)) {
                FirebaseLogger.logEvent(context, event, keys, values);
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < keys.length; i++) {
                sb.append(keys[i]);
                sb.append(StringCipher.decrypt(""));
                sb.append(values[i]);
            }
            CrashReporter.writeLine(context, sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportIfNotEmpty(Context context, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        logEvent(context, StringCipher.decrypt(""), value);
    }

    public static void reportMessage(Context context, String message) {
        logEvent(context, StringCipher.decrypt(""), message);
    }

    public static void reportSplitTextThird(Context context, String url, String text, String extra) {
        reportPairs(context, StringCipher.decrypt(""), new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")}, new String[]{CurrentPageHelper.getHostPart(url), firstChunk(url), secondChunk(url), firstChunk(text), secondChunk(text), thirdChunk(text), firstChunk(extra), secondChunk(extra), thirdChunk(extra)});
    }

    private static void reportLinkWithIndex(Context context, String event, int i) {
        logEvent(context, event, StringCipher.decrypt(i > 0 ? "" : ""));
        logEvent(context, event + StringCipher.decrypt(""), "" + i);
    }

    public static void reportChunks(Context context, String url) {
        reportPairs(context, StringCipher.decrypt(""), new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")}, new String[]{CurrentPageHelper.getHostPart(url), firstChunk(url), secondChunk(url)});
    }

    public static void reportTwoSegmentsB(Context context, String url, String text) {
        reportPairs(context, StringCipher.decrypt(""), new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")}, new String[]{CurrentPageHelper.getHostPart(url), firstChunk(url), secondChunk(url), firstChunk(text), secondChunk(text), thirdChunk(text)});
    }

    public static void reportTwoSegmentsC(Context context, String url, String text) {
        reportPairs(context, StringCipher.decrypt(""), new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")}, new String[]{CurrentPageHelper.getHostPart(url), firstChunk(url), secondChunk(url), firstChunk(text), secondChunk(text), thirdChunk(text)});
    }

    public static void logAndStore(Context context, String message) {
        PageViewLogger.logPageView(context, message);
        ErrorReporter.getInstance().report(context, "" + message);
        CrashReporter.writeLine(context, message);
    }

    public static void logExitEvent(Context context) {
        String[] params = new String[1];
        FirebaseLogger.logEvent(context, StringCipher.decrypt(""), params, params);
    }
}
