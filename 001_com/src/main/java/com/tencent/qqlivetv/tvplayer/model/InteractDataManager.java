/*
 * Keeps one shared, in-memory state for the interactive video of a single cid. That state holds
 * the merged chapter trees, the story tree or load status of each chapter, the chapter list, the
 * current choice and chapter, and a trace of selected choice ids for each chapter. Data arrives in
 * a fixed order. requestInteractVideo sends a request, and InteractVideoResponse merges the
 * returned chapter tree and fires onDataChanged. It then calls requestStoryTree, whose
 * StoryTreeResponse stores the story tree through applyStoryTree and fires onTraceChanged.
 * Responses whose cid no longer equals currentCid are dropped, and switching to another cid clears
 * everything. The trace is kept by setTraceFromRemote and appendTraceFromLocal.
 */
package com.tencent.qqlivetv.tvplayer.model;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Chapter;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.tvplayer.model.interact.ChapterData;
import com.tencent.qqlivetv.tvplayer.model.interact.ChapterTree;
import com.tencent.qqlivetv.tvplayer.model.interact.ChoiceRequestParams;
import com.tencent.qqlivetv.tvplayer.model.interact.InteractVideoRequest;
import com.tencent.qqlivetv.tvplayer.model.interact.InteractVideoResponseData;
import com.tencent.qqlivetv.tvplayer.model.interact.StoryChoice;
import com.tencent.qqlivetv.tvplayer.model.interact.StoryInfo;
import com.tencent.qqlivetv.tvplayer.model.interact.StoryNode;
import com.tencent.qqlivetv.tvplayer.model.interact.StoryTree;
import com.tencent.qqlivetv.tvplayer.model.interact.StoryTreeRequest;
import com.tencent.qqlivetv.tvplayer.model.interact.StoryTreeResponseData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InteractDataManager {

    private static final String TAG = "InteractDataManager";

    /**
     * Holder idiom: the JVM creates INSTANCE only when getInstance first touches this class, so
     * every caller shares one manager.
     */
    private static class InstanceHolder {
        static final InteractDataManager INSTANCE = new InteractDataManager();
    }

    public static InteractDataManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 互动cid
    private String currentCid;

    /**
     * Chapter trees keyed by their chapterId, built by mergeChapterTree; a tree arriving again for
     * a known chapter is merged into the stored one instead of replacing it.
     */
    private HashMap<String, ChapterTree> chapterTrees;
    /**
     * Each value is a StoryTree once loaded, an InteractChapterDataStatus (REQUESTING or ERROR),
     * or null as a placeholder for a listed chapter not yet requested. The map stays null until
     * the first story tree that carries a chapter list is applied, and it keeps that list's order.
     */
    private LinkedHashMap<String, Object> chapterData;

    /**
     * Set once from the first merged chapter tree and cleared only by clear(); supplies the
     * storyId used by requestChapterStoryTree.
     */
    private StoryInfo storyInfo;

    /**
     * Used as the current chapter when currentChoice is null; filled by mergeChapterTree when
     * empty, and by setCurrentChoice and selectChapter.
     */
    private String currentChapterId;
    private StoryChoice currentChoice;
    /**
     * Chapter list of the story, replaced only by a non-empty list in setChapters and indexed by
     * id in chapterMap.
     */
    public ArrayList<ChapterData> chapters;
    public ArrayMap<String, ChapterData> chapterMap;

    /**
     * Receives onDataChanged after a chapter tree merge and onTraceChanged after story tree loads,
     * failures and trace changes.
     */
    private InteractListener listener;

    private InteractDataManager() {
    }

    /**
     * True only for a non-empty cid equal to the loaded cid once at least one story tree with a
     * chapter list has been applied, since that is when chapterData is created.
     */
    public boolean isCurrentCidLoaded(String cid) {
        return !TextUtils.isEmpty(cid) && TextUtils.equals(currentCid, cid) && chapterData != null;
    }

    public boolean requestInteractVideo(String cid, String vid) {
        // Moving to a different cid wipes all state, so later responses tagged with the old cid
        // fail their cid check and are ignored.
        if (!TextUtils.isEmpty(currentCid) && !TextUtils.equals(currentCid, cid)) {
            clear();
        }
        currentCid = cid;
        InteractVideoRequest request = new InteractVideoRequest(cid, vid);
        request.setRequestMode(3);
        request.setMethod(0);
        request.setLogicTimeOutMode(1);
        // The response keeps cid and vid; on success vid is the value matched against choice.vid
        // to choose the current choice.
        InterfaceTools.netWorkService().getOnSubThread(request, new InteractVideoResponse(cid, vid));
        return true;
    }

    /**
     * 互动播放过程中进行选择切换
     *
     * @param currentChoice  当前选择
     */
    public boolean requestInteractVideoForChoice(String cid, StoryChoice currentChoice,
                                                 String targetVid, ChoiceRequestParams choiceResponse) {
        // A different cid is refused without clearing anything, unlike requestInteractVideo.
        if (!TextUtils.isEmpty(currentCid) && !TextUtils.equals(currentCid, cid)) {
            return false;
        }
        // The storyId comes from the chapter tree of the choice's chapter, falling back to the
        // story-wide storyId when that tree is missing.
        String storyId = getStartChapterIdOf(currentChoice);
        if (TextUtils.isEmpty(storyId) && storyInfo != null) {
            storyId = storyInfo.storyId;
        }
        // The current choice's choiceId is sent in the request's vid slot, or an empty string when
        // there is no choice.
        String vid = currentChoice != null ? currentChoice.choiceId : "";
        int nextIndex = 0;
        String choiceId = null;
        // Without params the request goes out with nextIndex 0 and a null choiceId.
        if (choiceResponse != null) {
            nextIndex = choiceResponse.nextIndex;
            choiceId = choiceResponse.choiceId;
        }
        InteractVideoRequest request = new InteractVideoRequest(storyId, vid, targetVid, nextIndex, choiceId);
        request.setRequestMode(3);
        request.setMethod(0);
        request.setLogicTimeOutMode(1);
        // The response matches on currentChoice.vid, so after the merge the choice with that vid
        // in the returned tree becomes current again.
        InterfaceTools.netWorkService().getOnSubThread(request,
                new InteractVideoResponse(cid, currentChoice != null ? currentChoice.vid : null));
        return true;
    }

    // 请求章节故事线
    public boolean requestStoryTree(String cid, String storyId, String chapterId) {
        // Only the cid already loaded may fetch story trees; any other cid, including when none is
        // loaded, returns false.
        if (!TextUtils.isEmpty(currentCid) && TextUtils.equals(currentCid, cid)) {
            TVCommonLog.i(TAG, "requestStoryTree  chapterId  = " + chapterId);
            if (TextUtils.isEmpty(storyId) || TextUtils.isEmpty(chapterId)) {
                return false;
            }
            StoryTreeRequest request = new StoryTreeRequest(storyId, chapterId);
            request.setRequestMode(3);
            request.setMethod(0);
            request.setLogicTimeOutMode(1);
            // REQUESTING is written only when the chapter has no entry or a null placeholder; a
            // stored tree or ERROR is left as is while this request runs.
            if (chapterData != null && chapterData.get(chapterId) == null) {
                chapterData.put(chapterId, InteractChapterDataStatus.REQUESTING);
            }
            // The storyId lands in the response's requestVid field; the response identifies its
            // chapter by chapterId.
            InterfaceTools.netWorkService().getOnSubThread(request, new StoryTreeResponse(cid, storyId, chapterId));
            return true;
        }
        TVCommonLog.e(TAG, "requestStoryTree   cid is not equal!!!");
        return false;
    }

    public boolean requestChapterStoryTree(String chapterId) {
        // Both values exist only after a successful interact video response has been merged.
        if (TextUtils.isEmpty(currentCid) || storyInfo == null) {
            return false;
        }
        return requestStoryTree(currentCid, storyInfo.storyId, chapterId);
    }

    /**
     * The chapter comes from the current choice first, so this returns the tree for that choice's
     * chapter, or null while it is not loaded.
     */
    public StoryTree getCurrentStoryTree() {
        String chapterId = getCurrentChapterId();
        if (chapterData != null && !TextUtils.isEmpty(chapterId)) {
            Object data = chapterData.get(chapterId);
            if (data instanceof StoryTree) {
                return (StoryTree) data;
            }
        }
        return null;
    }

    /**
     * Turns the stored value into a status: a tree gives SUCCESS, a stored status is returned as
     * is, and an absent key or null placeholder gives NONE.
     */
    public InteractChapterDataStatus getChapterStatus(String chapterId) {
        if (chapterData == null) {
            return InteractChapterDataStatus.NONE;
        }
        Object data = chapterData.get(chapterId);
        if (data instanceof StoryTree) {
            return InteractChapterDataStatus.SUCCESS;
        }
        if (data instanceof InteractChapterDataStatus) {
            return (InteractChapterDataStatus) data;
        }
        return InteractChapterDataStatus.NONE;
    }

    /**
     * 获取当前章节ID
     */
    public String getCurrentChapterId() {
        // A current choice's chapter wins over currentChapterId.
        if (currentChoice != null) {
            return currentChoice.getChapterId();
        }
        return currentChapterId;
    }

    /**
     * 当前互动视频的章节列表
     */
    public ArrayList<ChapterData> getChapters() {
        return chapters;
    }

    /**
     * Constant-time lookup in the index rebuilt by setChapters; findChapterById below scans the
     * list instead and gives the same chapter for unique ids.
     */
    public ChapterData getChapterById(String chapterId) {
        if (chapterMap != null && !TextUtils.isEmpty(chapterId)) {
            return chapterMap.get(chapterId);
        }
        return null;
    }

    public ChapterData findChapterById(String chapterId) {
        if (!TextUtils.isEmpty(chapterId) && chapters != null && !chapters.isEmpty()) {
            for (ChapterData chapter : chapters) {
                if (chapter != null && TextUtils.equals(chapter.id, chapterId)) {
                    return chapter;
                }
            }
        }
        return null;
    }

    private void setChapters(ArrayList<ChapterData> chapters) {
        // A null or empty list leaves the previous list, map and tree links untouched.
        if (chapters == null || chapters.isEmpty()) {
            return;
        }
        this.chapters = chapters;
        // Every story tree already loaded is pointed at this same list instance, so all trees
        // share one chapter list.
        if (chapterData != null && !chapterData.isEmpty()) {
            for (Map.Entry<String, Object> entry : chapterData.entrySet()) {
                Object data = entry.getValue();
                if (data instanceof StoryTree) {
                    ((StoryTree) data).chapters = chapters;
                }
            }
        }
        if (chapterMap == null) {
            chapterMap = new ArrayMap<>();
        } else {
            chapterMap.clear();
        }
        // Null entries are skipped; when two chapters share an id, the later one wins in the map.
        for (int i = 0; i < chapters.size(); i++) {
            ChapterData chapter = chapters.get(i);
            if (chapter != null) {
                chapterMap.put(chapter.id, chapter);
            }
        }
    }

    /**
     * Returns the tree when loaded. Otherwise it starts a request unless one is already
     * REQUESTING, so ERROR and NONE chapters are retried, and it returns null; the tree shows up
     * later via onTraceChanged.
     */
    public StoryTree getStoryTreeOrRequest(String chapterId) {
        if (chapterData == null || TextUtils.isEmpty(chapterId)) {
            return null;
        }
        Object data = chapterData.get(chapterId);
        if (data instanceof StoryTree) {
            return (StoryTree) data;
        }
        if (data != InteractChapterDataStatus.REQUESTING) {
            requestChapterStoryTree(chapterId);
        }
        return null;
    }

    /**
     * Same lookup as getStoryTreeOrRequest but never starts a request.
     */
    public StoryTree getStoryTree(String chapterId) {
        if (chapterData == null || TextUtils.isEmpty(chapterId)) {
            return null;
        }
        Object data = chapterData.get(chapterId);
        if (data instanceof StoryTree) {
            return (StoryTree) data;
        }
        return null;
    }

    private boolean isRequesting(String chapterId) {
        return getChapterStatus(chapterId) == InteractChapterDataStatus.REQUESTING;
    }

    /**
     * The tree is picked by the current choice's chapter while the chapter inside it is looked up
     * by currentChapterId; when either is missing the result is 0.
     */
    public float getCurrentChapterDuration() {
        StoryTree tree = getCurrentStoryTree();
        if (tree != null) {
            ChapterData chapter = tree.getChapter(currentChapterId);
            if (chapter != null) {
                return chapter.duration;
            }
        }
        return 0;
    }

    // 获取章节树
    public ChapterTree getChapterTree(String chapterId) {
        // A null or empty id falls back to currentChapterId.
        if (chapterTrees == null) {
            return null;
        }
        if (TextUtils.isEmpty(chapterId)) {
            chapterId = currentChapterId; // 若为空，默认当前章节
        }
        if (!TextUtils.isEmpty(chapterId)) {
            return chapterTrees.get(chapterId);
        }
        return null;
    }

    public String getCurrentNodeId() {
        return getCurrentChoiceId();
    }

    public boolean loadStoryTree(String chapterId) {
        return requestChapterStoryTree(chapterId);
    }

    public String getCurrentChoiceId() {
        return currentChoice != null ? currentChoice.choiceId : null;
    }

    // 获取这个选项所在章节树的故事id
    public String getStartChapterIdOf(StoryChoice choice) {
        // The chapter id of the choice is the key into chapterTrees; the storyId of that tree's
        // storyInfo is returned, or null when any link is missing.
        if (chapterTrees != null && choice != null) {
            String vid = choice.getChapterId();
            if (chapterTrees.containsKey(vid)) {
                ChapterTree tree = chapterTrees.get(vid);
                if (tree != null && tree.storyInfo != null) {
                    return tree.storyInfo.storyId;
                }
            }
        }
        return null;
    }

    public StoryChoice getCurrentChoice() {
        return currentChoice;
    }

    /**
     * Looks first in the chapter tree of currentChapterId, then in the current story tree; null
     * when neither has the id.
     */
    public StoryChoice findChoiceById(String choiceId) {
        if (TextUtils.isEmpty(choiceId)) {
            return null;
        }
        ChapterTree tree = getChapterTree(currentChapterId);
        if (tree != null) {
            StoryChoice choice = tree.findChoice(choiceId);
            if (choice != null) {
                return choice;
            }
        }
        StoryTree storyTree = getCurrentStoryTree();
        if (storyTree != null) {
            StoryChoice choice = storyTree.findChoice(choiceId);
            if (choice != null) {
                return choice;
            }
        }
        return null;
    }

    public StoryChoice findCurrentChoice() {
        if (currentChoice == null) {
            return null;
        }
        // Looks up the instance held by the trees for the current choice's node id; null when the
        // trees lack it.
        return findChoiceById(currentChoice.getNodeId());
    }

    public StoryChoice findChoiceByChapter(String chapterId) {
        if (TextUtils.isEmpty(chapterId)) {
            return null;
        }
        if (chapterData == null || TextUtils.isEmpty(chapterId)) {
            return null;
        }
        // Scans loaded trees in chapterData order and returns the choice of the first tree whose
        // chapter id matches; placeholders and statuses are skipped.
        for (Map.Entry<String, Object> entry : chapterData.entrySet()) {
            Object data = entry.getValue();
            if (data instanceof StoryTree) {
                StoryTree tree = (StoryTree) data;
                if (TextUtils.equals(chapterId, tree.getChapterId())) {
                    return tree.getChoice();
                }
            }
        }
        return null;
    }

    public ArrayList<StoryNode> getCurrentChoiceNodes() {
        // The next nodes are resolved only within the chapter tree of currentChapterId; null when
        // the choice has no nextIds or that tree is missing.
        if (currentChoice != null && currentChoice.nextIds != null && !currentChoice.nextIds.isEmpty()) {
            ChapterTree tree = getChapterTree(currentChapterId);
            if (tree != null) {
                return tree.findNodes(currentChoice.nextIds);
            }
        }
        return null;
    }

    public boolean isCurrentChoiceValid() {
        return currentChoice != null && currentChoice.isValid();
    }

    public void setListener(InteractListener listener) {
        if (this.listener != listener) {
            this.listener = listener;
        }
    }

    /**
     * Compares by id only; an empty id on either side never matches, and -1 means not found.
     */
    public int indexOfChapter(ChapterData chapter) {
        if (chapters != null && chapter != null) {
            for (int i = 0; i < chapters.size(); i++) {
                ChapterData temp = chapters.get(i);
                if (!TextUtils.isEmpty(chapter.id) && !TextUtils.isEmpty(temp.id)
                        && TextUtils.equals(chapter.id, temp.id)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * A null choice is ignored; the chapter id is updated only when the choice has one, otherwise
     * the previous chapter is kept.
     */
    public void setCurrentChoice(StoryChoice choice) {
        if (choice != null) {
            currentChoice = choice;
            String chapterId = choice.getChapterId();
            if (!TextUtils.isEmpty(chapterId)) {
                currentChapterId = chapterId;
            }
        }
    }

    /**
     * Prefers the choice of a loaded story tree for that chapter. Otherwise it falls back to the
     * chapter list and drops the current choice, and an id found in neither leaves
     * currentChapterId null.
     */
    public void selectChapter(String chapterId) {
        if (TextUtils.isEmpty(chapterId)) {
            return;
        }
        StoryChoice choice = findChoiceByChapter(chapterId);
        if (choice != null) {
            setCurrentChoice(choice);
        } else {
            ChapterData chapter = findChapterById(chapterId);
            if (chapter != null) {
                currentChapterId = chapter.id;
            } else {
                currentChapterId = null;
            }
            currentChoice = null;
        }
    }

    /**
     * Only Chapter videos change the selection; other videos are ignored.
     */
    public void onVideoSelected(Video video) {
        if (video instanceof Chapter) {
            selectChapter(video.chapterId);
        }
    }

    /**
     * Inner class so the callbacks read and write the manager's fields directly.
     */
    public class InteractVideoResponse extends ITVResponse<InteractVideoResponseData> {

        private String cid;
        private String vid;

        public InteractVideoResponse(String cid, String vid) {
            this.cid = cid;
            this.vid = vid;
        }

        /**
         * The isSecondary flag is passed on as isFirst, which handleInteractVideo does not read.
         */
        @Override
        public void onSuccess(InteractVideoResponseData data, boolean isSecondary) {
            handleInteractVideo(data, isSecondary);
        }

        @Override
        public void onFailure(TVRespErrorData error) {
            showToast("互动信息请求失败 " + (error != null ? error.errMsg : ""));
            TVCommonLog.i(TAG, "InteractVideoResponse  fail   ");
        }

        /**
         * Checks in order: stale cid, null data, then error code or missing tree; each failure
         * returns before any state changes.
         */
        public void handleInteractVideo(InteractVideoResponseData data, boolean isFirst) {
            if (TextUtils.isEmpty(cid) || !TextUtils.equals(cid, currentCid)) {
                TVCommonLog.e(TAG, "InteractVideoResponse error  is the same cid " + cid + "mVid  = " + vid);
                return;
            }
            if (data == null) {
                showToast("互动信息请求失败");
                TVCommonLog.e(TAG, "InteractVideoResponse  error  data   is  NULL ");
                return;
            }
            if (data.code != 0 || data.tree == null) {
                showToast("互动信息请求失败 code = " + data.code + ", " + data.message);
                TVCommonLog.e(TAG, "InteractVideoResponse error  errorCode = " + data.code);
                return;
            }
            TVCommonLog.i(TAG, "InteractVideoResponse  success  mCid  = " + cid + "  mVid  = " + vid);
            StoryInfo storyInfo1 = data.tree.storyInfo;
            // A tree without a storyId is dropped silently, with no merge, notify or story tree
            // request.
            if (storyInfo1 != null && !TextUtils.isEmpty(storyInfo1.storyId)) {
                // Here vid is the match key, so a choice whose vid equals the requested vid
                // becomes current.
                mergeChapterTree(vid, data.tree);
                if (listener != null) {
                    listener.onDataChanged();
                }
                // The listener hears about the chapter tree before the story tree of the returned
                // chapter is requested.
                requestStoryTree(cid, storyInfo1.storyId, data.tree.chapterId);
            }
        }
    }

    /**
     * Carries cid and chapterId of one story tree request so that its result lands in the right
     * chapterData entry.
     */
    public class StoryTreeResponse extends ITVResponse<StoryTreeResponseData> {

        private String requestCid;
        private String requestVid;
        private String chapterId;

        public StoryTreeResponse(String requestCid, String requestVid, String chapterId) {
            this.requestCid = requestCid;
            this.requestVid = requestVid;
            this.chapterId = chapterId;
        }

        @Override
        public void onSuccess(StoryTreeResponseData data, boolean isSecondary) {
            handleStoryTree(data, isSecondary);
        }

        @Override
        public void onFailure(TVRespErrorData error) {
            TVCommonLog.e(TAG, "StoryTreeResponse  fail " + chapterId);
            showToast("故事线请求失败 " + (error != null ? error.errMsg : ""));
            // For the current cid, a chapter still REQUESTING becomes ERROR and the listener is
            // told. For any other cid, markChapterError runs without notifying.
            if (!TextUtils.isEmpty(requestCid) && TextUtils.equals(requestCid, currentCid)) {
                if (chapterData != null && chapterData.containsKey(chapterId)
                        && isRequesting(chapterId)) {
                    chapterData.put(chapterId, InteractChapterDataStatus.ERROR);
                    notifyListener();
                }
            } else {
                markChapterError();
            }
        }

        public void handleStoryTree(StoryTreeResponseData data, boolean isFirst) {
            // A stale cid only marks the chapter ERROR if it is still REQUESTING in the present
            // chapterData, without notifying.
            if (TextUtils.isEmpty(requestCid) || !TextUtils.equals(requestCid, currentCid)) {
                markChapterError();
                TVCommonLog.e(TAG, "StoryTreeResponse  current Cid is different requestCid = " +
                        requestCid + "currentCid = " + currentCid);
                return;
            }
            if (data == null) {
                markChapterError();
                showToast("故事线请求失败");
                TVCommonLog.e(TAG, "StoryTreeResponse  data   is  NULL ");
                return;
            }
            if (data.code != 0 || data.tree == null) {
                markChapterError();
                showToast("故事线请求失败 code = " + data.code + ", " + data.message);
                TVCommonLog.e(TAG, "StoryTreeResponse  errorCode = " + data.code +
                        "error message" + data.message);
                return;
            }
            if (data != null && data.tree != null) {
                TVCommonLog.i(TAG, "StoryTreeResponse   success  mChapterId  = " + chapterId);
                applyStoryTree(chapterId, data.tree);
                notifyListener();
            }
        }

        /**
         * Only REQUESTING turns into ERROR; a loaded tree or an absent key is left untouched, and
         * no listener is called.
         */
        private void markChapterError() {
            if (chapterData != null && chapterData.containsKey(chapterId)
                    && isRequesting(chapterId)) {
                chapterData.put(chapterId, InteractChapterDataStatus.ERROR);
            }
        }
    }

    /**
     * 将故事线数据保存和合并
     *
     * @param chapterId    当前请求的章节
     * @param storyTree 请求回来的故事线
     */
    private void applyStoryTree(String chapterId, StoryTree storyTree) {
        // Stores the tree in chapterData and then merges its chapter tree. A tree without a
        // chapter list is not stored in chapterData, but its chapter tree is still merged.
        if (storyTree == null) {
            return;
        }
        if (storyTree.chapters != null && !storyTree.chapters.isEmpty()) {
            // The chapter list is shared with trees already stored before this tree is added; this
            // tree keeps its own list, the same instance.
            setChapters(storyTree.chapters);
            // On the first tree with chapters, every chapter gets an entry in list order. For
            // example, with chapters A, B, C and chapterId B, the map becomes {A: null, B: tree,
            // C: null}, so A and C read as NONE.
            if (chapterData == null) {
                chapterData = new LinkedHashMap<>();
                for (ChapterData chapter : storyTree.chapters) {
                    if (TextUtils.equals(chapterId, chapter.id)) {
                        chapterData.put(chapter.id, storyTree);
                    } else {
                        chapterData.put(chapter.id, null);
                    }
                }
            } else {
                // Later trees only fill their own chapter's entry.
                chapterData.put(chapterId, storyTree);
            }
        }
        // The requested chapterId is the match key here, compared against each choice's vid.
        mergeChapterTree(chapterId, storyTree.tree);
    }

    /**
     * 保存章节树并合并，matchChapterId 用于在树的选项中找到对应的当前选项
     *
     * @param matchChapterId 需要匹配的章节
     */
    private void mergeChapterTree(String matchChapterId, ChapterTree tree) {
        // Merges into any stored tree with the same chapterId. It sets storyInfo and
        // currentChapterId only when they are still empty, then makes the first choice whose vid
        // equals matchChapterId current.
        if (tree == null) {
            return;
        }
        if (chapterTrees == null) {
            chapterTrees = new HashMap<>();
        }
        ChapterTree oldTree = chapterTrees.get(tree.chapterId);
        if (oldTree != null) {
            oldTree.mergeFrom(tree);
        } else {
            tree.mergeFrom(tree);
            chapterTrees.put(tree.chapterId, tree);
        }
        if (storyInfo == null) {
            storyInfo = tree.storyInfo;
        }
        if (TextUtils.isEmpty(currentChapterId)) {
            currentChapterId = tree.chapterId;
        }
        if (TextUtils.isEmpty(matchChapterId) || tree.choices == null || tree.choices.isEmpty()) {
            return;
        }
        // Only the first match is taken. When nothing matches, currentChoice is unchanged, and
        // unlike setCurrentChoice this never updates currentChapterId.
        for (StoryChoice choice : tree.choices) {
            if (choice != null && TextUtils.equals(matchChapterId, choice.vid)) {
                currentChoice = choice;
                break;
            }
        }
    }

    /**
     * Used both for story tree arrival or failure and for trace changes.
     */
    private void notifyListener() {
        if (listener != null) {
            listener.onTraceChanged();
        }
    }

    /**
     * Resets all data, including the traces, but keeps the listener.
     */
    public void clear() {
        currentCid = null;
        storyInfo = null;
        currentChapterId = null;
        currentChoice = null;
        if (chapterTrees != null) {
            chapterTrees.clear();
            chapterTrees = null;
        }
        if (chapterData != null) {
            chapterData.clear();
            chapterData = null;
        }
        if (traceMap != null) {
            traceMap = null;
        }
        if (chapters != null) {
            chapters.clear();
            chapters = null;
        }
        if (chapterMap != null) {
            chapterMap.clear();
            chapterMap = null;
        }
    }

    /**
     * Toasts are shown only in debug builds; otherwise errors go to the log alone.
     */
    private void showToast(String msg) {
        if (TVCommonLog.isDebug()) {
            Toast.makeText(ApplicationConfig.getAppContext(), msg, Toast.LENGTH_LONG).show();
        }
    }

    // 互动播放记录分割线

    private ArrayMap<String, List<String>> traceMap;

    /**
     * 获取章节互动播放路径上的选项
     *
     * @param chapterId 查看的章节
     */
    public List<StoryChoice> getChoicesOfChapter(String chapterId) {
        // Missing trace, missing trace map or an unloaded tree all give an empty list; an unloaded
        // tree also starts a request through getStoryTreeOrRequest.
        if (traceMap == null) {
            return Collections.emptyList();
        }
        List<String> trace = traceMap.get(chapterId);
        if (trace == null) {
            return Collections.emptyList();
        }
        StoryTree tree = getStoryTreeOrRequest(chapterId);
        if (tree == null) {
            return Collections.emptyList();
        }

        ArrayList<StoryChoice> choices = new ArrayList<>();
        // Keeps trace order and skips ids the story tree does not know.
        for (int i = 0; i < trace.size(); i++) {
            StoryChoice choice = tree.findChoiceById(trace.get(i));
            if (choice != null) {
                choices.add(choice);
            }
        }
        return choices;
    }

    /**
     * Creates and stores an empty trace on first access, so even a read leaves an entry for the
     * chapter.
     */
    private List<String> getTraceOf(String chapterId) {
        if (traceMap == null) {
            traceMap = new ArrayMap<>();
        }
        List<String> trace = traceMap.get(chapterId);
        if (trace == null) {
            trace = new ArrayList<>();
            traceMap.put(chapterId, trace);
        }
        return trace;
    }

    /**
     * 利用远端返回的播放记录，更新内部互动播放记录
     *
     * @param chapterId      远端记录对应的章节
     * @param remoteSelected 远端返回的互动记录，null 或 size=0 时表示清空
     */
    public void setTraceFromRemote(String chapterId, List<String> remoteSelected) {
        // An empty chapter id is ignored without notifying.
        if (TextUtils.isEmpty(chapterId)) {
            return;
        }
        boolean changed = false;
        List<String> selected = getTraceOf(chapterId);
        StoryChoice current = getCurrentChoice();
        if (remoteSelected != null && !remoteSelected.isEmpty()) {
            // Remote data may replace the local trace only when the local trace is empty, there is
            // no current choice, the current choice is in another chapter, or the remote list
            // contains the current choice; otherwise the local trace is kept.
            if (selected.isEmpty() || current == null ||
                    !TextUtils.equals(current.getChapterId(), chapterId) ||
                    remoteSelected.contains(current.choiceId)) {
                selected.clear();
            } else {
                TVCommonLog.w(TAG, "setTraceFromRemote: remote fail to change trace of current " +
                        "chapter[" + chapterId + "]");
                return;
            }
            // Replays remote ids and cuts loops. Remote [a,b,c,b,d] with no current choice gives
            // [a,b,c], then b is found at 1, so the trace is cut to [a], b is added, then d:
            // [a,b,d]. If c is current, cutting re-adds c and stops the replay, leaving [a,b,c].
            for (int i = 0; i < remoteSelected.size(); i++) {
                String choiceId = remoteSelected.get(i);
                if (TextUtils.isEmpty(choiceId)) {
                    continue;
                }
                boolean circle = false;
                // Empty ids were skipped above, so this index is -1 or the position of the earlier
                // visit.
                int count = selected.indexOf(choiceId);
                if (count >= 0) { // 有环路，回退到环路起点，遇到当前选项时保留并停止
                    TVCommonLog.i(TAG, "setTraceFromRemote: contains circle");
                    // Pops from the end down to the earlier visit; popping the current choice,
                    // when it is not the repeated id, puts it back and ends the whole replay.
                    while (selected.size() > count) {
                        String cid = selected.remove(selected.size() - 1);
                        if (current != null && !TextUtils.equals(choiceId, current.choiceId)
                                && TextUtils.equals(current.choiceId, cid)) {
                            selected.add(cid);
                            circle = true;
                            break;
                        }
                    }
                    if (circle) {
                        break;
                    }
                }
                selected.add(choiceId);
            }
            // Keeps the current choice on the trace by appending it through the local path, which
            // may itself notify the listener.
            if (current != null && !TextUtils.isEmpty(current.choiceId) &&
                    TextUtils.equals(current.getChapterId(), chapterId) &&
                    !selected.contains(current.choiceId)) {
                appendTraceInternal(chapterId, current.choiceId, null);
            }
            // Any non-empty result counts as a change, even when it equals the old trace.
            changed = !selected.isEmpty();
            TVCommonLog.i(TAG, "setTraceFromRemote: current trace size of chapter[" + chapterId +
                    "] is " + selected.size());
        } else {
            // A remote clear never wipes the trace of the chapter being played.
            if (current != null && TextUtils.equals(current.getChapterId(), chapterId)) {
                TVCommonLog.w(TAG, "setTraceFromRemote: remote fail to clear trace of current " +
                        "chapter[" + chapterId + "]");
                return;
            }
            changed = !selected.isEmpty();
            if (changed) {
                TVCommonLog.i(TAG, "setTraceFromRemote: remote clear trace of chapter[" +
                        chapterId + "]");
                selected.clear();
            }
        }
        if (changed) {
            notifyListener();
        }
    }

    /**
     * 选择选项调用，追加选择记录
     *
     * @param dstChoice    选择的选项
     * @param fromChoiceId 源头选项
     */
    public void appendTraceFromLocal(StoryChoice dstChoice, String fromChoiceId) {
        // A null destination is logged and ignored.
        if (dstChoice == null) {
            TVCommonLog.w(TAG, "appendTraceFromLocal: appending null");
            return;
        }
        appendTraceInternal(dstChoice.getChapterId(), dstChoice.choiceId, fromChoiceId);
    }

    /**
     * Empty chapter or choice id leaves the trace untouched.
     */
    private void appendTraceInternal(String dstChapter, String dstChoiceId, String fromChoiceId) {
        if (TextUtils.isEmpty(dstChapter) || TextUtils.isEmpty(dstChoiceId)) {
            TVCommonLog.w(TAG, "appendTraceFromLocal: missing trg_chp_id");
            return;
        }

        // Taken before the tree lookup; targetIndex is where the destination already sits in the
        // trace, or -1.
        List<String> selected = getTraceOf(dstChapter);
        int targetIndex = selected.indexOf(dstChoiceId);

        boolean notify = false;
        try {
            // May start a story tree request. While the tree is missing, the trace becomes just
            // the destination unless the destination is already on it.
            StoryTree tree = getStoryTreeOrRequest(dstChapter);
            if (tree == null) {
                TVCommonLog.w(TAG, "appendTraceFromLocal: missing story tree for chapter[" + dstChapter + "]");
                if (targetIndex >= 0) { // 目标选项已选中过
                    return;
                }
                TVCommonLog.w(TAG, "appendTraceFromLocal: unable to locate dest node");
                selected.clear();
                selected.add(dstChoiceId);
                notify = true;
                return;
            }
            // A null or unknown fromChoiceId gives null here and triggers the fallback search
            // below.
            StoryChoice src = tree.findChoiceById(fromChoiceId);
            // Walks the trace from newest to oldest and takes the first choice in this chapter
            // that can reach the destination.
            if (src == null) { // 源头不存在，从记录末尾向前寻找能到达目标的选项
                for (int i = selected.size() - 1; i >= 0; i--) {
                    StoryChoice prefer = tree.findChoiceById(selected.get(i));
                    if (prefer != null && TextUtils.equals(prefer.getChapterId(), dstChapter) &&
                            prefer.canReach(dstChoiceId)) {
                        TVCommonLog.w(TAG, "appendTraceFromLocal: assume the src is " + prefer.choiceId);
                        src = prefer;
                        break;
                    }
                }
            }
            // 在同一章节必须已包含源头
            if (src == null || !TextUtils.equals(src.getChapterId(), dstChapter)) { // 源头不一致
                TVCommonLog.i(TAG, "appendTraceFromLocal: different chapter! user clicking?");
                if (targetIndex >= 0) {
                    return;
                }
                TVCommonLog.w(TAG, "appendTraceFromLocal: unable to locate dest node");
                selected.clear();
                selected.add(dstChoiceId);
                notify = true;
                return;
            }
            // The same reset applies when the source cannot reach the destination.
            if (!src.canReach(dstChoiceId)) {// 不可达目标
                TVCommonLog.i(TAG, "appendTraceFromLocal: invalid connect! user clicking?");
                if (targetIndex >= 0) { // 目标选项已选中过
                    return;
                }
                TVCommonLog.w(TAG, "appendTraceFromLocal: unable to locate dest node");
                selected.clear();
                selected.add(dstChoiceId);
                notify = true;
                return;
            }
            // 源头必须在选择记录中
            int srcIndex = selected.indexOf(src.choiceId);
            // When the source is not on the trace, the trace restarts at the destination only when
            // the destination is also absent; otherwise nothing changes.
            if (srcIndex < 0) {
                TVCommonLog.w(TAG, "appendTraceFromLocal: unable to locate source node");
                // 目标未在记录中时，记录重置为目标
                if (targetIndex < 0) {
                    TVCommonLog.w(TAG, "appendTraceFromLocal: unable to locate dest node");
                    selected.clear();
                    selected.add(dstChoiceId);
                    notify = true;
                    return;
                }
                return;
            }
            // The destination belongs right after the source; if it is already there, nothing
            // changes.
            int targetPos = srcIndex + 1;
            if (targetIndex == targetPos) {// 目标已选中过
                return;
            }

            // 从正确的源头开始更新
            if (targetIndex >= 0 && targetIndex <= srcIndex) {// 目标在源头之前，清除目标之后全部
                // Going back to an earlier choice keeps the trace up to it. With trace [a,b,c],
                // source c and destination a, the trace becomes [a].
                while (selected.size() > targetIndex + 1) {
                    selected.remove(targetIndex + 1);
                    notify = true;
                }
                return;
            }
            // Drops everything after the source, then appends. With trace [a,b,c], source b and
            // destination d, this gives [a,b,d].
            while (selected.size() > targetPos) {// 清除源头后全部，追加目标
                selected.remove(targetPos);
            }
            selected.add(dstChoiceId);
            notify = true;
        } finally {
            // The finally block runs on every return in the try, so each path that set notify logs
            // the new size and fires onTraceChanged once.
            if (notify) {
                TVCommonLog.i(TAG, "setTraceFromRemote: current trace size of chapter[" + dstChapter +
                        "] is " + selected.size());
                notifyListener();
            }
        }
    }

    /**
     * Callbacks come from the response handlers and trace updates; onDataChanged follows a chapter
     * tree merge, and onTraceChanged follows story tree or trace changes.
     */
    public interface InteractListener {
        void onDataChanged();

        void onTraceChanged();
    }

    /**
     * Only REQUESTING and ERROR are ever stored in chapterData; NONE and SUCCESS are reported by
     * getChapterStatus for a missing entry or a loaded tree.
     */
    public enum InteractChapterDataStatus {
        NONE,
        REQUESTING,
        ERROR,
        SUCCESS
    }
}
