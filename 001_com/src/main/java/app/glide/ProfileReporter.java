/*
 * Singleton that turns Glide request profiles (c_2) into sampled telemetry events and holds
 * per-category request priorities. The constructor reads one JSON config that enables reporting,
 * chooses merged or separate reporting, pushes timer settings into c_2, and sets sample rates per
 * data source. In merged mode, while active, reportAccessQuality joins CDN access-quality data
 * with the profile into "glide_cdn" events. Otherwise that data is passed straight to StatCgiUtil,
 * and c() reports completions as "access_glide" events instead. Timeouts reported through b()
 * depend only on reportEnabled. Category priorities are loaded separately and read by GlideUtils.
 */
package app.glide;

import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.c_2;
import com.bumptech.glide.request.d_2;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.modules.ottglideservice.TvNetworkModelLoader;
import com.tencent.qqlivetv.tvnetwork.export.model.CgiAccessQualityData;

import app.model.UnreportedModel;
import app.util.RandomHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.stat.StatCgiUtil;

public final class ProfileReporter implements d_2, TvNetworkModelLoader.AccessQualityListener {
    private static final String TAG = "ProfileReporter";

    private static final String CONFIG_KEY = "glide_report_config";
    private static final String CATEGORY_PRIORITIES = "category_priorities";

    private static final String DEFAULT_STRING = "";

    /**
     * reportEnabled gates every event. active is flipped from outside by setActive. mergedReport
     * chooses which of the two completion paths reports.
     */
    private boolean reportEnabled = false;
    private boolean active = false;
    private boolean mergedReport = true;

    /**
     * Percentages compared against nextInt(100): 0 never reports, and 100 or more always reports.
     * These initial values remain when the config is empty or malformed, because resetConfig does
     * not touch them.
     */
    private int remoteSampleRate = 5;
    private int timeoutSampleRate = 100;
    private int failureSampleRate = 100;
    private int memCacheSampleRate = 0;
    private int diskCacheSampleRate = 5;

    /**
     * Keys are category numbers written as decimal strings. The constructor does not fill this
     * map, so lookups return null until updateCategoryPriorities or parseCategoryPriorities runs.
     */
    private final ConcurrentHashMap<String, Priority> categoryPriorities = new ConcurrentHashMap<>();

    /**
     * Holder class: the instance, and its config read, is created on the first getInstance call,
     * and class initialization guards it across threads.
     */
    private static final class InstanceHolder {
        public static final ProfileReporter INSTANCE = new ProfileReporter();
    }

    public static ProfileReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ProfileReporter() {
        String config = ConfigManager.getInstance().getConfig(CONFIG_KEY);
        parseConfig(config);
    }

    /**
     * Each root cause is appended after a newline, so the result starts with "\n". With no root
     * causes, the exception message is used instead, and a null message appends "null".
     */
    private static String formatRootCauses(GlideException e) {
        if (e == null) return DEFAULT_STRING;
        StringBuilder sb = new StringBuilder();
        List<Throwable> rootCauses = e.getRootCauses();
        if (rootCauses.isEmpty()) {
            sb.append(e.getMessage());
        } else {
            for (Throwable t : rootCauses) {
                sb.append('\n').append(t);
            }
        }
        return sb.toString();
    }

    /**
     * Only string models yield a host; any other model type, or a URL with no domain, reports as
     * an empty host.
     */
    private static String getHostName(Object model) {
        if (model instanceof String) {
            String host = StatCgiUtil.getDomain((String) model);
            if (!TextUtils.isEmpty(host)) {
                return host;
            } else {
                TVCommonLog.w(TAG, "host is empty: " + model);
            }
        }
        return DEFAULT_STRING;
    }

    /**
     * LOCAL and REMOTE share the "origin" label, and both disk cache kinds share "disk_cache".
     */
    private static String getSourceName(DataSource source) {
        if (source == null) return DEFAULT_STRING;
        switch (source) {
            case LOCAL:
            case REMOTE:
                return "origin";
            case MEMORY_CACHE:
                return "mem_cache";
            case DATA_DISK_CACHE:
            case RESOURCE_DISK_CACHE:
                return "disk_cache";
            default:
                return DEFAULT_STRING;
        }
    }

    /**
     * LOCAL and unknown sources get rate 0, so their successes are never sampled.
     */
    private int getSampleRate(DataSource source) {
        if (source == null) {
            return 0;
        }
        switch (source) {
            case REMOTE:
                return remoteSampleRate;
            case DATA_DISK_CACHE:
            case RESOURCE_DISK_CACHE:
                return diskCacheSampleRate;
            case MEMORY_CACHE:
                return memCacheSampleRate;
            default:
                return 0;
        }
    }

    /**
     * Merged reporting needs both the config flag and setActive(true); c() reports only when this
     * is false.
     */
    private boolean shouldReport() {
        return active && mergedReport;
    }

    /**
     * Writes the glide_* keys used by both event types, so the two reports carry the same profile
     * fields.
     */
    private static void fillGlideProperties(Properties properties, c_2 profiler, Object model, String state) {
        properties.put("glide_model", String.valueOf(model));
        properties.put("glide_state", state);
        properties.put("glide_data_src", getSourceName(profiler.e()));
        properties.put("glide_is_timeout", profiler.r() ? "1" : "0");
        properties.put("glide_ideal_begin_time", profiler.i());
        properties.put("glide_create_time", profiler.d());
        properties.put("glide_begin_time", profiler.c());
        properties.put("first_run_time", profiler.h());
        properties.put("glide_size_ready_time", profiler.n());
        properties.put("glide_end_time", profiler.f());
        properties.put("glide_exception", formatRootCauses(profiler.g()));
        properties.put("glide_picture_category", profiler.l());
    }

    /**
     * Example: with a rate of 5, a draw of 0 to 4 reports, so about 5 in 100 requests are
     * reported. iRetry is b() minus one, floored at zero, so 1 gives 0 and 3 gives 2.
     */
    private void reportGlideEvent(c_2 profiler, String state, int sampleRate) {
        if (!reportEnabled) return;
        if (RandomHelper.getRandom().nextInt(100) >= sampleRate) return;
        Properties properties = new NullableProperties();
        Object model = profiler.k();
        properties.put("sHost", getHostName(model));
        fillGlideProperties(properties, profiler, model, state);
        properties.put("fSampleRate", StatCgiUtil.formatSamplingRate(sampleRate));
        properties.put("iRetry", String.valueOf(Math.max(profiler.b() - 1, 0)));
        StatCgiUtil.fillCommonProps(properties);
        StatHelper.dtReportTechEvent("ott_access_quality", "access_glide", properties);
    }

    /**
     * 结果回调。根据配置决定上报结果
     */
    @Override
    public void reportAccessQuality(final CgiAccessQualityData data, c_2 profiler) {
        // reportEnabled is checked here too, so a disabled config always takes this pass-through
        // path.
        if (!(reportEnabled && shouldReport())) {
            StatCgiUtil.reportAccessQuality(data, false);
            return;
        }

        // Profiles whose f() is not positive are logged and dropped without being passed on.
        if (profiler.f() <= 0) {
            TVCommonLog.e(TAG, "request is not complete " + profiler.k());
            return;
        }

        // Only profiles with b() exactly 1 are combined; any other count is logged and dropped.
        if (profiler.b() != 1) {
            TVCommonLog.w(TAG, profiler.k() + " begin count is " + profiler.b());
            return;
        }

        int beanSampleRate;
        String glideState;
        // Success needs HTTP 200 and ret code 0. Success with f() equal to m() reports as success
        // at the source's rate. Success with f() equal to neither m() nor j() is logged and
        // dropped. Success with f() equal to j(), and every non-success, falls to the failure
        // branch.
        boolean isRequestSuccess = data.getHttpCode() == 200 && data.getRetCode() == 0;
        if (isRequestSuccess && profiler.f() == profiler.m()) {
            beanSampleRate = getSampleRate(profiler.e());
            glideState = "success";
        } else if (isRequestSuccess && profiler.f() != profiler.j()) {
            TVCommonLog.e(TAG, "combined report unexpected profiler: " + profiler);
            return;
        } else {
            beanSampleRate = failureSampleRate;
            glideState = profiler.p() ? "retried" : "failure";
            TVCommonLog.w(TAG, "onLoadFailed: " + glideState + ", " + profiler.k());
        }

        // Runs before sampling, so it is called for every profile that reached a state, whether or
        // not it is then reported.
        profiler.s();

        if (RandomHelper.getRandom().nextInt(100) >= beanSampleRate) {
            return;
        }

        int httpCode = data.getHttpCode();
        int retCode = data.getRetCode();
        String url = data.getUrl();
        // A missing URL, or a failed network check from StatCgiUtil, stops the report after
        // sampling has passed.
        if (TextUtils.isEmpty(url) || !StatCgiUtil.checkNetworkForReport(
                ApplicationConfig.getAppContext(), httpCode, url, retCode)) {
            return;
        }
        String domain = StatCgiUtil.getDomain(url);
        String cgiName = StatCgiUtil.getCgiName(url);

        if (!TextUtils.isEmpty(domain) && StatUtil.sCgiReportFilters.contains(domain)) {
            TVCommonLog.e(TAG, "reportGlideAndCdnQuality domain filtered " + domain);
            return;
        }

        // Only logged: the event is still sent, with empty domain or CGI fields.
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(cgiName)) {
            TVCommonLog.e(TAG, "domain or cgiName empty, url = " + url);
        }

        NullableProperties properties = new NullableProperties();
        StatCgiUtil.fillCgiProps(properties, data, domain, cgiName, httpCode, retCode,
                StatCgiUtil.formatSamplingRate(beanSampleRate));
        fillGlideProperties(properties, profiler, profiler.k(), glideState);
        StatHelper.dtReportTechEvent("ott_access_quality", "glide_cdn", properties);
    }

    @Override
    public void b(c_2 profiler) {
        TVCommonLog.w(TAG, "glide request timeout: " + profiler.k());
        reportGlideEvent(profiler, "timeout", timeoutSampleRate);
    }

    @Override
    public void c(c_2 profiler) {
        // In merged mode, completions are reported by reportAccessQuality instead, so this path
        // stays silent to avoid reporting twice.
        if (shouldReport()) {
            return;
        }
        if ((profiler.k() instanceof UnreportedModel)) {
            return;
        }
        String state;
        int sampleRate;
        // j() is compared first, so a profile whose f() equals both j() and m() is reported as a
        // failure.
        if (profiler.f() == profiler.j()) {
            TVCommonLog.w(TAG, "onLoadFailed: " + profiler.k());
            sampleRate = failureSampleRate;
            state = "failure";
        } else if (profiler.f() == profiler.m()) {
            state = "success";
            sampleRate = getSampleRate(profiler.e());
        } else {
            TVCommonLog.e(TAG, "unexpected profiler: " + profiler);
            return;
        }
        reportGlideEvent(profiler, state, sampleRate);
    }

    /**
     * Applied for an empty or unparsable config. It turns reporting off and restores the timer
     * defaults, but leaves sample rates and priorities unchanged.
     */
    private void resetConfig() {
        reportEnabled = false;
        mergedReport = true;
        c_2.E(false);
        c_2.G(5 * 1000);
        c_2.F(true);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Returns null for any category without an entry, which GlideUtils treats as keeping the
     * builder's own priority.
     */
    public Priority getCategoryPriority(int category) {
        String key = String.valueOf(category);
        return categoryPriorities.get(key);
    }

    /**
     * Default map: categories 2, 3 and 4 get LOW, and every other category gets no priority.
     */
    private void resetCategoryPriorities() {
        categoryPriorities.clear();
        categoryPriorities.put(String.valueOf(2), Priority.LOW);
        categoryPriorities.put(String.valueOf(3), Priority.LOW);
        categoryPriorities.put(String.valueOf(4), Priority.LOW);
    }

    /**
     * An empty string or malformed JSON falls back to the defaults.
     */
    public void updateCategoryPriorities(String config) {
        if (TextUtils.isEmpty(config)) {
            resetCategoryPriorities();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(config);
            parseCategoryPriorities(jsonObject);
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "failed to update category priorities", e);
            resetCategoryPriorities();
        }
    }

    /**
     * Each value is an index into Priority.values(); indexes out of range, and non-numeric values
     * read as -1, are logged and skipped. The map is cleared first, so a present but empty
     * "category_priorities" object leaves no priorities at all rather than the defaults.
     */
    public void parseCategoryPriorities(JSONObject configObject) {
        if (configObject == null) {
            resetCategoryPriorities();
            return;
        }
        JSONObject priorities = configObject.optJSONObject(CATEGORY_PRIORITIES);
        if (priorities == null) {
            resetCategoryPriorities();
            return;
        }
        categoryPriorities.clear();
        final Priority[] values = Priority.values();
        Iterator<String> it = priorities.keys();
        while (it.hasNext()) {
            String category = it.next();
            int priority = priorities.optInt(category, -1);
            if (priority >= 0 && priority < values.length) {
                categoryPriorities.put(category, values[priority]);
            } else {
                TVCommonLog.e(TAG, "unknown priority " + priority + " for category " + category);
            }
        }
    }

    /**
     * Missing keys fall back to the defaults in the optX calls. Note that the disk-cache default
     * here is 0, which differs from the field's initial 5.
     */
    public void parseConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            resetConfig();
            return;
        }
        JSONObject configObject;
        try {
            configObject = new JSONObject(config);
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "failed to parse config", e);
            resetConfig();
            return;
        }

        reportEnabled = configObject.optBoolean("report_enabled", false);
        mergedReport = configObject.optBoolean("report_merged", true);

        // Pushes the reporting flag, timeout threshold and timer option into c_2's static setters,
        // so these affect profiles globally.
        c_2.E(reportEnabled);
        c_2.G(configObject.optLong("timeout_threshold", 5 * 1000));
        c_2.F(configObject.optBoolean("start_timer_on_begin_only", true));

        remoteSampleRate = configObject.optInt("remote_sample_rate", 5);
        timeoutSampleRate = configObject.optInt("timeout_sample_rate", 100);
        failureSampleRate = configObject.optInt("failure_sample_rate", 100);
        memCacheSampleRate = configObject.optInt("mem_cache_sample_rate", 0);
        diskCacheSampleRate = configObject.optInt("disk_cache_sample_rate", 0);
    }
}
