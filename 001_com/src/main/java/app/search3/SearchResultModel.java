/*
 * Starts one search request for a keyword as soon as it is built and publishes the outcome through
 * LiveData: result lists, a cached snapshot, a playback header and report events. A weakly held
 * response handler posts work to DataMessenger. A non-empty result becomes a SearchResultPresenter
 * child, while an empty or failed result only notifies and reports. onServiceDestroy flattens the
 * items and cards of the collected ContainerContent nodes into one ListData2, or posts a loading
 * placeholder while loading goes on. Type-7 events schedule a header rebuild from the
 * PlaybackTarget nodes.
 */
package app.search3;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.data.DataMessenger;
import app.data.DataNode;
import app.data.DataService;
import app.listdata.AbstractItemLayout;
import app.listdata.ListData2;
import app.listdata.SwitchItemLayout;
import app.refresh.Unit2;
import app.refresh.UnitStateHelper;
import app.refresh.ViewTypeUnit;
import app.search5.SearchUtils;

import cgi.urls.CgiUrls;

import com.LanmeVan.LanmeVan;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.lanvenex.video.data.jce.tvSearch.Response;
import com.lanvenex.video.data.jce.tvSearch.Result;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import db.convertor.SafeJceCommonConvertor;

import playback.control.PlaybackTarget;
import playback.control.PlaylistGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SearchResultModel extends DataService implements ContainerContent {
    public final String keyword;
    /**
     * A view-type-1 unit that serves as the only item while loading runs with no presenter
     * attached.
     */
    private final ViewTypeUnit loadingItem;
    /**
     * The card paired with loadingItem; its bottom padding is 472 design px at first and 236 when
     * the presenter's data source already had units.
     */
    private final SwitchItemLayout headerBox;
    private final MutableLiveData<ListData2> resultData = new MutableLiveData<>();
    /**
     * Receives the presenter's prepared data source, or ListData2.EMPTY, each time
     * onServiceDestroy runs.
     */
    private final MutableLiveData<ListData2> cacheData = new MutableLiveData<>();
    private final MutableLiveData<PlaylistGroup> headerData = new MutableLiveData<>();
    /**
     * Kept so PlaylistGroup.create can build each new header from the previous one.
     */
    private PlaylistGroup header = null;
    /**
     * Fed by reportEvent and passed to the presenter as its UI observer, so both the model and the
     * presenter post search info here.
     */
    private final MediatorLiveData<SearchResultInfo> searchParams = new MediatorLiveData<>();
    private final MediatorLiveData<Boolean> loadingState = new MediatorLiveData<>();
    public final Map<String, String> extras3;
    private SearchResultPresenter currentModel = null;
    /**
     * True from startRequest until a response handler or onReset clears it; getItems and getCards
     * show the placeholder only while it is true.
     */
    public boolean loading;
    private SearchResultRequest request = null;

    public SearchResultModel(String keyword, Map<String, String> extras3) {
        super(keyword);
        this.keyword = keyword;
        this.extras3 = extras3;
        headerBox = new SwitchItemLayout(true);
        headerBox.setPaddingBottom(AutoDesignUtils.designpx2px(472.0F));
        loadingItem = new ViewTypeUnit(this, 1);
        // The loading placeholder is posted before the request starts, so observers see a loading
        // state straight away.
        resultData.postValue(new ListData2(
                Collections.singletonList(loadingItem),
                Collections.singletonList(headerBox)
        ));
        startRequest();
    }

    private static final class ResultResponseHandler extends ITVResponse<Result> {
        /**
         * The model is held weakly so an in-flight request does not keep it alive; once it has
         * been collected, responses are dropped.
         */
        private final WeakReference<SearchResultModel> modelRef;

        public ResultResponseHandler(SearchResultModel model) {
            modelRef = new WeakReference<>(model);
        }

        @Override
        public void onSuccess(Result result, boolean fromCache) {
            boolean isEmpty = SearchUtils.isEmptyResult(result);
            final SearchResultModel model = modelRef != null ? modelRef.get() : null;
            if (model == null) return;
            // An empty result is not turned into a presenter; it only notifies and reports code 3.
            if (!isEmpty) {
                DataMessenger.post(() -> handleResult(model, result));
            } else {
                DataMessenger.post(() -> handleEmpty(model));
            }
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            TVCommonLog.w("AppResponseHandler", "onFailure: " + errData);
            final SearchResultModel model = modelRef != null ? modelRef.get() : null;
            if (model == null) return;
            DataMessenger.post(() -> handleError(model, errData));
        }

        private static void handleError(SearchResultModel model, TVRespErrorData errData) {
            model.loading = false;
            model.notifyDataChanged();
            // With no error data the report is code 0 with zero codes and an empty message;
            // otherwise it is code 5 with the error's codes and message.
            if (errData == null) {
                model.reportEvent(model.keyword, 0, 0, 0, "");
            } else {
                model.reportEvent(model.keyword, 5, errData.errCode, errData.bizCode, errData.errMsg);
            }
        }

        private static void handleResult(SearchResultModel model, Result result) {
            model.loading = false;
            // isReady is checked both before and after the presenter is built; when it holds, no
            // presenter is attached and no code 4 event is reported.
            if (model.isReady()) return;
            SearchResultPresenter newModel = new SearchResultPresenter("result", model.keyword, model.extras3);
            newModel.setResult(result);
            if (model.isReady()) return;
            model.setCurrentModel(newModel);
            model.reportEvent(model.keyword, 4, 0, 0, "");
        }

        private static void handleEmpty(SearchResultModel model) {
            model.loading = false;
            model.notifyDataChanged();
            // report result
            model.reportEvent(model.keyword, 3, 0, 0, "");
        }
    }

    public LiveData<SearchResultInfo> getSearchParamsLiveData() {
        return searchParams;
    }

    public void reportEvent(String query, int code, int errCode, int bizCode, String errMsg) {
        SearchResultInfo info = new SearchResultInfo(query, code, errCode, bizCode, errMsg);
        searchParams.postValue(info);
    }

    /**
     * True only when both nodes are or sit under two distinct ResultAreaModels. A null or
     * non-DataNode argument, such as the first model in a pass, gives false.
     */
    private boolean isDifferentSection(ContainerContent model1, ContainerContent model2) {
        if (model1 instanceof DataNode && model2 instanceof DataNode) {
            DataNode node1 = (DataNode) model1;
            DataNode node2 = (DataNode) model2;
            ResultAreaModel areaModel1 = node1.findAncestor(ResultAreaModel.class, true);
            ResultAreaModel areaModel2 = node2.findAncestor(ResultAreaModel.class, true);
            if (areaModel1 != null && areaModel2 != null && areaModel1 != areaModel2) {
                return true;
            }
        }
        return false;
    }

    /**
     * The old presenter loses both observers and is removed from the children before the new one
     * is attached, so it no longer posts into searchParams or loadingState; passing null only
     * detaches. A data-change notification follows in every case.
     */
    public void setCurrentModel(SearchResultPresenter model) {
        if (currentModel != null) {
            currentModel.setUiObserver(null);
            currentModel.setLoadingObserver(null);
            removeChild(currentModel);
        }
        currentModel = model;
        if (currentModel != null) {
            currentModel.setUiObserver(searchParams);
            currentModel.setLoadingObserver(loadingState);
            addChild(currentModel);
        }
        notifyDataChanged();
    }

    /**
     * Besides cancelling the request, this detaches the presenter through setCurrentModel(null).
     */
    private void cancelRequest() {
        if (request != null) {
            request.cancel();
            request = null;
        }
        setCurrentModel(null);
    }

    /**
     * Calls prepare() on every unit in the list.
     */
    private void clearItems(List<Unit2> units) {
        for (Unit2 unit : units) {
            unit.prepare();
        }
    }

    /**
     * Collects every PlaybackTarget, including those under the current presenter through the
     * collectDataNodes override.
     */
    private void refreshHeader() {
        List<PlaybackTarget> targets = new ArrayList<>();
        collectDataNodes(targets, PlaybackTarget.class);
        header = PlaylistGroup.create(header, targets);
        headerData.postValue(header);
    }

    @Override
    public void dispatchEvent(DataNode source, int type, int intParam, int intParam2, Unit2 obj) {
        super.dispatchEvent(source, type, intParam, intParam2, obj);
        // schedule a header refresh
        if (type == 7) {
            // onServiceEvent matches this same constant, so the posted event with zero delay leads
            // to refreshHeader.
            postDelayedEvent(1195947, 0L);
        }
    }

    @Override
    protected void onServiceEvent(int type) {
        super.onServiceEvent(type);
        switch (type) {
            case 1195947:
                refreshHeader();
                break;
        }
    }

    @Override
    public List<Unit2> getItems() {
        // The placeholder appears only while loading with no presenter; once a presenter is
        // attached this node contributes nothing.
        if (currentModel == null && loading) {
            return Collections.singletonList(loadingItem);
        }
        return Collections.emptyList();
    }

    @Override
    public List<AbstractItemLayout> getCards() {
        if (currentModel == null && loading) {
            return Collections.singletonList(headerBox);
        }
        return Collections.emptyList();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // The request is cancelled at once, but the field is cleared and the presenter removed
        // later on DataMessenger.
        if (request != null) {
            request.cancel();
        }
        loading = false;
        DataMessenger.post(this::cancelRequest);
    }

    @Override
    protected void onServiceDestroy() {
        super.onServiceDestroy();
        if (isReady()) return;
        // The presenter's data source is prepared and published on cacheData before the flattened
        // list is built.
        ListData2 dataSource = (currentModel != null)?currentModel.getDataSource2():ListData2.EMPTY;
        clearItems(dataSource.units);
        cacheData.postValue(dataSource);
        List<ContainerContent> containerModels = new ArrayList<>();
        List<Unit2> units = new ArrayList<>();
        List<AbstractItemLayout> cones = new ArrayList<>();
        collectDataNodes(containerModels, ContainerContent.class);
        ContainerContent lastModel = null;
        for (int i = 0; i < containerModels.size(); i++) {
            ContainerContent model = containerModels.get(i);
            List<Unit2> itemList = model.getItems();
            List<AbstractItemLayout> coneList = model.getCards();
            // A model that fails validation adds no units or cards and does not become lastModel.
            if (!SearchUtils.validateSource(model, itemList, coneList)) continue;
            units.addAll(itemList);
            cones.addAll(coneList);
            // Only models with items become lastModel. Example: with A and B in one
            // ResultAreaModel and C in another, only C's first card gets the 18 design px right
            // margin.
            if (!itemList.isEmpty()) {
                if (isDifferentSection(lastModel, model)) {
                    SearchUtils.setLayoutMarginRight(coneList.get(0), AutoDesignUtils.designpx2px(18.0F));
                }
                lastModel = model;
            }
        }
        clearItems(units);
        // The first card's right margin and the last card's top margin are set to 0 whatever was
        // set above.
        if (units.size() > 0) {
            SearchUtils.setLayoutMarginRight(cones.get(0), 0);
            SearchUtils.setLayoutMarginTop(cones.get(cones.size() - 1), 0);
            List<Unit2> readonlyUnits = Collections.unmodifiableList(units);
            List<AbstractItemLayout> readonlyCones = Collections.unmodifiableList(cones);
            ListData2 listData = new ListData2(readonlyUnits, readonlyCones);
            // selectBest works on the same read-only unit list that is then posted.
            UnitStateHelper.selectBest(readonlyUnits);
            resultData.postValue(listData);
        } else {
            // Loading counts both this model's request and the presenter's own loading.
            boolean isLoading = loading || (currentModel != null && currentModel.isLoading());
            if (isLoading) {
                // The padding is halved to 236 design px when the presenter's data source had
                // units, and stays 472 when it had none.
                if (!dataSource.units.isEmpty()) {
                    headerBox.setPaddingBottom(AutoDesignUtils.designpx2px(236.0F));
                } else {
                    headerBox.setPaddingBottom(AutoDesignUtils.designpx2px(472.0F));
                }
                resultData.postValue(new ListData2(
                        Collections.singletonList(loadingItem),
                        Collections.singletonList(headerBox)
                ));
            } else {
                // With no units and nothing loading, an empty list replaces the placeholder.
                resultData.postValue(ListData2.EMPTY);
            }
        }
    }

    @Override
    public <T> void collectDataNodes(Collection<T> out, Class<T> filter) {
        // After the base collection, the current presenter's subtree is walked too; refreshHeader
        // and onServiceDestroy depend on this.
        super.collectDataNodes(out, filter);
        if (currentModel != null) {
            currentModel.collectDataNodes(out, filter);
        }
    }

    public MediatorLiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    public LiveData<ListData2> getResultLiveData() {
        return resultData;
    }

    public LiveData<ListData2> getCacheLiveData() {
        return cacheData;
    }

    public LiveData<PlaylistGroup> getHeaderLiveData() {
        return headerData;
    }

    private void startRequest() {
        request = new SearchResultRequest(keyword);
        request.setRequestMode(3);
        loading = true;
        InterfaceTools.netWorkService().getOnSubThread(request, new ResultResponseHandler(this));
    }

    private static class SearchResultRequest extends BaseJceRequest<Result> {

        private SearchResultRequest(String keyword) {
            // Asks for page 0 of 20 results on tab 0, with the TVS key and the encoded keyword.
            super(CgiUrls.SEARCH_BASELINE_URL +
                    "&request_type=" + "homepage" +
                    "&hv=1" +
                    "&req_page_size=20" +
                    "&req_page_num=0" +
                    "&tabid=0" +
                    "&tvskey=" + LanmeVan.getTVSKey(ApplicationConfig.getAppContext()) +
                    "&pure_child_mode=" + 0 +
                    "&key=" + TvVideoUtils.encodeUrl(keyword, keyword));

            setEnableFallbackWithCache(true);
        }

        @Override
        public String getRequstName() {
            return "search_result";
        }

        @Override
        public Pair<Result, Integer> parseResponse(byte[] data) throws JceDecodeException {
            // If decoding yields no response, the pair is (null, 0); updateSession is still called
            // and ignores the null result.
            Response rsp = new SafeJceCommonConvertor<>(Response.class).fromBytes(data);
            Result values = rsp == null ? null : rsp.data;
            OttHead result = rsp == null ? null : rsp.result;
            int retCode = result == null ? 0 : result.ret;
            String msg = result == null ? null : result.msg;
            SearchSessionManager.getInstance().updateSession(values);
            TVCommonLog.w("SearchResultRootModel", "parseJceImp: ret: " + retCode + ", msg: " + msg);
            return Pair.create(values, retCode);
        }

        @Override
        protected String makeCustomCacheKey(String key) {
            if (key.contains("&session=")) {
                return key.replaceFirst("&session=.*?&", "");
            }
            return key;
        }
    }
}
