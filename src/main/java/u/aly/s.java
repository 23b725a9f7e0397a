/*
 * Collects queued q items and an optional am header, then writes them and descriptive records into
 * a bn report. Callers queue items with a(q) and set the header with a(am). a(bn) drains both
 * under the object lock, but only when z.g returns a non-null signature. It then adds the cached
 * app, device and network records and freshly fetched ap, ba, az and an values. The three cached
 * records are built on first access and are never rebuilt. If their init step throws, the
 * exception is printed and the record keeps whatever fields were set before the failure.
 */
package u.aly;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;

import java.util.ArrayList;
import java.util.List;

public class s {
    public s(Context context) {
        items = new ArrayList<q>();
        header = null;
        appInfo = null;
        deviceInfo = null;
        networkInfo = null;
        this.context = context;
    }

    public Context a() {
        return context;
    }

    private List<q> items;

    private ao appInfo;
    private ar deviceInfo;
    private bf networkInfo;
    private Context context;

    /**
     * Ignores position and always returns true.
     */
    protected boolean a(int position) {
        return true;
    }

    /**
     * 计算item数目
     *
     * @return 消息体数目
     */
    public synchronized int b() {
        // The header counts as one entry, so three queued items plus a header give 4.
        int count = items.size();
        if (header != null) {
            count++;
        }

        return count;
    }

    public synchronized void a(q item) {
        items.add(item);
    }

    /**
     * 有签名时，把待发送的条目和各类信息写入 report
     *
     * @param report
     */
    public void a(bn report) {
        String signature = z.g(context);
        // With a null signature nothing is written and the queue and header stay in place for a
        // later call.
        if (signature != null) {
            synchronized (this) {
                // The header is written only when no items are queued, but it is cleared in both
                // cases. With two items queued it is dropped and only the items are written.
                if (header != null) {
                    if (items.isEmpty()) {
                        report.a(header);
                    }
                    header = null;
                }

                for (q item : items) {
                    item.a(report, signature);
                }

                // The queue is cleared while the lock is still held, so an item added by another
                // thread is not lost between the write and the clear.
                items.clear();
            }

            // These calls run outside the lock, and c, d and e take it again. f, g and i can
            // return null, and that null is passed to report as it is.
            report.a(c());
            report.a(d());
            report.a(e());
            report.a(h());
            report.a(f());
            report.a(g());
            report.a(i());
        }
    }

    private am header = null;

    public synchronized void a(am header) {
        this.header = header;
    }

    public synchronized ao c() {
        // The object is assigned before init fills it. A later call returns the cached instance
        // even when init failed partway.
        if (appInfo == null) {
            appInfo = new ao();
            initAppInfo(this.context);
        }

        return appInfo;
    }

    public synchronized ar d() {
        if (deviceInfo == null) {
            deviceInfo = new ar();
            initDeviceInfo(this.context);
        }

        return deviceInfo;
    }

    public synchronized bf e() {
        if (networkInfo == null) {
            networkInfo = new bf();
            initNetworkInfo(this.context);
        }

        return networkInfo;
    }

    /**
     * Returns null when the lookup throws.
     */
    public ba f() {
        ba loc = null;
        try {
            loc = f.a(context).a();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return loc;
    }

    public az g() {
        az extraInfo = null;
        try {
            extraInfo = d.a(context).b();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extraInfo;
    }

    /**
     * 出错时返回空的 ap
     */
    public ap h() {
        ap aps = null;
        try {
            aps = aa.a(context);
        } catch (Exception e) {
            e.printStackTrace();
            aps = new ap();
        }
        return aps;
    }

    /**
     * 两项都不为空时才返回结果，否则返回 null
     */
    public an i() {
        String[] result = com.umeng.analytics.e.a(context);

        // Both entries must be non-empty. For example, {"a", ""} gives null.
        if (result != null && !TextUtils.isEmpty(result[0]) && !TextUtils.isEmpty(result[1])) {
            return new an(result[0], result[1]);
        } else {
            return null;
        }

    }

    private void initAppInfo(Context aContext) {

        try {
            appInfo.a(AnalyticsConfig.getAppkey(aContext));
            appInfo.e(AnalyticsConfig.getChannel(aContext));
            // Wrapper fields are set only when both static values are non-null.
            if (AnalyticsConfig.mWrapperType != null && AnalyticsConfig.mWrapperVersion != null) {
                appInfo.f(AnalyticsConfig.mWrapperType);
                appInfo.g(AnalyticsConfig.mWrapperVersion);
            }

            appInfo.c(bq.u(aContext));
            appInfo.a(bk.ANDROID);
            appInfo.d("5.5.2");
            appInfo.b(bq.d(aContext));
            // If bq.c returns non-numeric text, parseInt throws, and the last two setters are
            // skipped because the whole block is abandoned.
            appInfo.a(Integer.parseInt(bq.c(aContext)));
            appInfo.c(AnalyticsConfig.mVerticalType);
            appInfo.d(AnalyticsConfig.getSDKVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDeviceInfo(Context aContext) {
        try {
            deviceInfo.f(bq.a());
            deviceInfo.a(bq.f(aContext));
            deviceInfo.b(bq.g(aContext));
            deviceInfo.c(bq.p(aContext));
            deviceInfo.e(android.os.Build.MODEL);
            deviceInfo.g("Android");
            deviceInfo.h(android.os.Build.VERSION.RELEASE);

            int[] re = bq.r(aContext);
            if (re != null) {
                // The second array entry is passed to bi first and the first entry second.
                deviceInfo.a(new bi(re[1], re[0]));
            }

            deviceInfo.i(android.os.Build.BOARD);
            deviceInfo.j(android.os.Build.BRAND);
            deviceInfo.a(android.os.Build.TIME);
            deviceInfo.k(android.os.Build.MANUFACTURER);
            deviceInfo.l(android.os.Build.ID);
            deviceInfo.m(android.os.Build.DEVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initNetworkInfo(Context aContext) {
        try {
            String[] rets = bq.j(aContext);
            // Any value other than the two matched strings, including null, maps to the unknown
            // access type.
            if ("Wi-Fi".equals(rets[0])) {
                networkInfo.a(al.ACCESS_TYPE_WIFI);
            } else if ("2G/3G".equals(rets[0])) {
                networkInfo.a(al.ACCESS_TYPE_2G_3G);
            } else {
                networkInfo.a(al.ACCESS_TYPE_UNKNOWN);
            }

            // rets[1] is set unless it equals the empty string.
            if (!"".equals(rets[1])) {
                networkInfo.e(rets[1]);
            }

            networkInfo.c(bq.s(aContext));

            // rets2 must hold at least two entries. Otherwise the exception ends init, leaving the
            // remaining fields unset.
            String[] rets2 = bq.n(aContext);
            networkInfo.b(rets2[0]);
            networkInfo.a(rets2[1]);
            networkInfo.a(bq.m(aContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
