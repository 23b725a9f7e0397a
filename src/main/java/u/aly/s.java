package u.aly;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;

import java.util.ArrayList;
import java.util.List;

public class s {
    public s(Context context) {
        a = new ArrayList<q>();
        b = null;
        c = null;
        d_3 = null;
        e_2 = null;
        this.f_3 = null;
        this.f_3 = context;
    }

    public Context a() {
        return f_3;
    }

    private List<q> a;

    private ao c;
    private ar d_3;
    private bf e_2;
    private Context f_3;

    protected boolean a(int position) {
        return true;
    }

    /**
     * 计算item数目
     *
     * @return 消息体数目
     */
    public synchronized int b() {
        int c = a.size();
        if (b != null) {
            c++;
        }

        return c;
    }

    public synchronized void a(q item) {
        a.add(item);
    }

    /**
     * 有签名时，把待发送的条目和各类信息写入 report
     *
     * @param report
     */
    public void a(bn report) {
        String signature = z.g(f_3);
        if (signature != null) {
            synchronized (this) {
                if (b != null) {
                    if (a.isEmpty()) {
                        report.a(b);
                    }
                    b = null;
                }

                for (q item : a) {
                    item.a(report, signature);
                }

                a.clear();
            }

            report.a(c());
            report.a(d());
            report.a(e());
            report.a(h());
            report.a(f());
            report.a(g());
            report.a(i());
        }
    }

    private am b = null;

    public synchronized void a(am header) {
        this.b = header;
    }

    public synchronized ao c() {
        if (c == null) {
            c = new ao();
            a(this.f_3);
        }

        return c;
    }

    public synchronized ar d() {
        if (d_3 == null) {
            d_3 = new ar();
            b(this.f_3);
        }

        return d_3;
    }

    public synchronized bf e() {
        if (e_2 == null) {
            e_2 = new bf();
            c(this.f_3);
        }

        return e_2;
    }

    public ba f() {
        ba loc = null;
        try {
            loc = f.a(f_3).a();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return loc;
    }

    public az g() {
        az extraInfo = null;
        try {
            extraInfo = d.a(f_3).b();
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
            aps = aa.a(f_3);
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
        String[] result = com.umeng.analytics.e.a(f_3);

        if (result != null && !TextUtils.isEmpty(result[0]) && !TextUtils.isEmpty(result[1])) {
            return new an(result[0], result[1]);
        } else {
            return null;
        }

    }

    private void a(Context aContext) {

        try {
            c.a(AnalyticsConfig.getAppkey(aContext));
            c.e(AnalyticsConfig.getChannel(aContext));
            if (AnalyticsConfig.mWrapperType != null && AnalyticsConfig.mWrapperVersion != null) {
                c.f(AnalyticsConfig.mWrapperType);
                c.g(AnalyticsConfig.mWrapperVersion);
            }

            c.c(bq.u(aContext));
            c.a(bk.ANDROID);
            c.d("5.5.2");
            c.b(bq.d(aContext));
            c.a(Integer.parseInt(bq.c(aContext)));
            c.c(AnalyticsConfig.mVerticalType);
            c.d(AnalyticsConfig.getSDKVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void b(Context aContext) {
        try {
            d_3.f(bq.a());
            d_3.a(bq.f(aContext));
            d_3.b(bq.g(aContext));
            d_3.c(bq.p(aContext));
            d_3.e(android.os.Build.MODEL);
            d_3.g("Android");
            d_3.h(android.os.Build.VERSION.RELEASE);

            int[] re = bq.r(aContext);
            if (re != null) {
                d_3.a(new bi(re[1], re[0]));
            }

            if (AnalyticsConfig.GPU_RENDERER != null && AnalyticsConfig.GPU_VENDER != null) {
            }
            d_3.i(android.os.Build.BOARD);
            d_3.j(android.os.Build.BRAND);
            d_3.a(android.os.Build.TIME);
            d_3.k(android.os.Build.MANUFACTURER);
            d_3.l(android.os.Build.ID);
            d_3.m(android.os.Build.DEVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void c(Context aContext) {
        try {
            String[] rets = bq.j(aContext);
            if ("Wi-Fi".equals(rets[0])) {
                e_2.a(al.ACCESS_TYPE_WIFI);
            } else if ("2G/3G".equals(rets[0])) {
                e_2.a(al.ACCESS_TYPE_2G_3G);
            } else {
                e_2.a(al.ACCESS_TYPE_UNKNOWN);
            }

            if (!"".equals(rets[1])) {
                e_2.e(rets[1]);
            }

            e_2.c(bq.s(aContext));

            String[] rets2 = bq.n(aContext);
            e_2.b(rets2[0]);
            e_2.a(rets2[1]);
            e_2.a(bq.m(aContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
