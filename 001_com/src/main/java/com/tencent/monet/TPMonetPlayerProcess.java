/*
 * Puts a GPU post-processing pipeline between a video player and its display surface. The player
 * draws into a SurfaceTexture backed by an OES texture. Each available frame is copied into an
 * input texture, run through a protocol-defined network when one is set, and rendered to the
 * target Surface. The constructor initialises the engine, prepare builds the models, the plugin
 * and the OES texture, and the frame listener then calls handleFirstFrame once and renderFrame on
 * every frame. stateLock serialises frame rendering against protocol changes, definition-switch
 * events and stop, which releases everything.
 */
package com.tencent.monet;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.tencent.monet.engine.EventCallback;
import com.tencent.monet.engine.MonetCropParams;
import com.tencent.monet.engine.MonetEngine;
import com.tencent.monet.engine.MonetEngineFactory;
import com.tencent.monet.engine.MonetPlugin;
import com.tencent.monet.engine.MonetProcessModel;
import com.tencent.monet.engine.MonetRenderModel;
import com.tencent.monet.engine.MonetSupportChecker;
import com.tencent.monet.core.TPMonetData;
import com.tencent.monet.core.TPMonetTexture;
import com.tencent.monet.utils.Log;
import com.tencent.monet.utils.MonetStringUtils;
import com.tencent.monet.protocol.TPMonetProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The process model, render model and plugin are created by setupPipeline and released and nulled
 * by stop, so most methods check them for null before use.
 */
public class TPMonetPlayerProcess  implements PlayerProcessApi
{
    private static final String TAG = "[Monet]TPMonetPlayerProcess";
    /**
     * Step 1: define and init variables
     */
    private Context mContext = null;
    //engine
    public MonetEngine engine = null;
    private MonetRenderModel mRenderModel = null;
    //pipeline
    private MonetProcessModel mProcessModel = null;

    /**
     * only contains one inputTexture, outputTexture and playerTexture
     */
    private TPMonetTexture mInputTexture = null;
    private TPMonetTexture mOutputTexture = null;
    private TPMonetTexture mPlayerTexture = null;
    /**
     * Maps each data name to its engine data, and mInputTexture and mOutputTexture are re-read
     * from its "_input" and "_output" entries after every build.
     */
    private HashMap<String, TPMonetData> mDataMap = new HashMap<String, TPMonetData>();

    /**
     * only contains one plugin, the OES input plugin
     */
    private MonetPlugin mMonetPlugin = null;
    /**
     * Handed to the player through getRenderObject, and it exists only after a successful prepare,
     * until stop.
     */
    public SurfaceTexture surfaceTexture = null;
    /**
     * Set by prepare once the whole pipeline is built and cleared first thing in stop, and frames
     * arriving while it is false are dropped.
     */
    public boolean inited = false;
    private Surface mRenderSurface = null;
    /**
     * Set only through setFixSize, these sizes are used for the SurfaceTexture buffer and every
     * data texture; while either is zero, frames are consumed but not rendered.
     */
    public int width = 0;
    public int height = 0;
    private TPMonetProtocol.NetDef mNetDef = null;
    /**
     * Accumulates every argument passed to setArguments until stop clears it.
     */
    private HashMap<String, TPMonetProtocol.Argument> mArgumentMap = new HashMap<>();
    private MonetCropParams.CropInfo mCropInfo = null;
    /**
     * Stays true until the first frame that arrives with a known size, and also keeps
     * setRenderSurface and setProtocol from touching the models before that frame.
     */
    public boolean firstFrame = true;
    /**
     * Guards playerState and firstFrame, and keeps a frame render from overlapping a protocol
     * change, a player event or stop.
     */
    private Object stateLock = new Object();
    private PlayerState playerState = PlayerState.Ready;
    private static int FRAME_RESET_INTERVAL = 50;
    /**
     * Static, so all instances share this counter; renderFrame keeps it cycling through 1 to 50.
     */
    private static int frameCount = 0;
    /**
     * In SwitchDefintion, renderFrame bypasses the network and shows the input texture directly.
     */
    private enum PlayerState {
        Ready,
        SwitchDefintion
    }

    public TPMonetPlayerProcess(Context context) {
        this.mContext = context;
        this.engine = MonetEngineFactory.create(mContext);
        // A failed init leaves engine null, so a later prepare fails in setupPipeline and returns
        // 12000002.
        if (this.engine.init(null) == null) {//初始化失败时返回null
            Log.e(TAG, "Process model init error!");
            this.engine.deinit();
            this.engine = null;
        }
    }

    /**
     * Step 2: setup the pipeline
     */
    private synchronized boolean setupPipeline() {
        /**
         * 2.1 create ProcessModel
         */
        if (engine == null){
            return false;
        }
        // Each creation step returns false on failure, which leaves any earlier objects assigned;
        // stop still releases them because it checks each one for null.
        mProcessModel = engine.createProcessModel();//创建处理对象Processmodel
        if (mProcessModel == null) {
            Log.e(TAG, "Monet: MonetProcessModel init failed");
            return false;
        }

        if (processEventCallback != null){
            mProcessModel.setEventCallback(processEventCallback);
        }
        /**
         * 2.2 create RenderModel
         * Set VideoView Surface to MonetRender model
         */
        mRenderModel = engine.createRenderModel();//创建渲染对象RenderModel
        if (mRenderModel == null) {
            Log.e(TAG, "Monet: MonetRenderModel init failed");
            return false;
        }
        // A surface that arrives later, or is not valid yet, is applied by handleFirstFrame or
        // setRenderSurface instead.
        if (mRenderSurface != null  && mRenderSurface.isValid()){//设置Surface
            mRenderModel.setSurface(mRenderSurface);
        }
        /**
         * 2.3 create OES plugin, connect with the pipeline
         
         */
        mMonetPlugin = engine.createMonetPlugin(10201);//创建OES输入和裁剪的Plugin
        if (mMonetPlugin == null) {
            Log.e(TAG, "Monet: MonetOESPlugin init failed");
            return false;
        }
        //插件事件回调中更新SurfaceTexture
        mMonetPlugin.setEventCallback(eventListener);
        // prepare therefore also fails when the OES texture comes back without a positive id.
        return createOesTexture();
    }

    /**
     * 2.4 check support and set up the pipeline
     */
    @Override
    public synchronized int prepare() 
    {
        // Unsupported devices fail before anything is built, and a second prepare after a
        // successful one returns success without rebuilding.
        if(! MonetSupportChecker.isSupported((Context) null))
        {
            return 12000002;
        }

        // Only logged here, because setupPipeline then returns false and prepare returns 12000002.
        if(engine == null)
        {
            Log.i(TAG, "Monet prepare failed");
        }
        if( inited )
        {
            Log.i(TAG, "Monet has already inited!");
            return 12000000;
        }
        if(!setupPipeline())
        {
            Log.i(TAG, "Monet prepare core failed");
            return 12000002;
        }
        inited = true;
        Log.i(TAG, "init success!");
        return 12000000;
    }

    private EventCallback processEventCallback;

    /**
     * Creates the "_input" texture lazily at the current size and registers it in mDataMap; it
     * does nothing if the texture exists or there is no process model.
     */
    private void ensureInputTexture() {
        if (mInputTexture == null) {
            if (mProcessModel != null) {
                mInputTexture = mProcessModel.createTexture("_input", 0,
                        3, width, height);//创建输入纹理
                TPMonetData inputData = new TPMonetData();
                inputData.mTexture = mInputTexture;
                mDataMap.put("_input", inputData);
            }
        }
    }

    /**
     * Step 3: create the OES texture and its SurfaceTexture
     */
    private boolean createOesTexture() {//创建OES纹理
        mPlayerTexture = mMonetPlugin.createTexture("player", 10101, 0, 0);
        // A positive id means the plugin created the OES texture, and the SurfaceTexture wraps
        // that id so player frames land in it.
        if (mPlayerTexture.mTextureId > 0) {
            surfaceTexture = new SurfaceTexture(mPlayerTexture.mTextureId);//监听是否有新的一帧图像到来
            surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture texture) {
                    try {
                        if (!inited) {
                            Log.e(TAG, "Monet: no inited!");
                            return;
                        }
                        // With no size known yet, the frame is still latched on the engine's EGL
                        // context so the queued buffer is consumed, and nothing is rendered.
                        if (height <= 0 || width <= 0) {
                            engine.runOnEglContext(new Runnable() {
                                @Override
                                public void run() {
                                    surfaceTexture.updateTexImage();
                                }
                            }, true);
                            return;
                        }
                        // The first sized frame sets up the surface, the buffer size and the data
                        // textures exactly once before any rendering.
                        synchronized (stateLock) {
                            if (firstFrame){
                                handleFirstFrame();//处理第一次播放的时候
                                firstFrame = false;
                            }
                        }
                        renderFrame();//当监听到有一帧完成后，渲染帧
                    } catch (Throwable e) {
                        Log.e(TAG, "Monet: on new frame available failed");
                    }
                }
            });
        } else {
            Log.i(TAG, "prepareOesTexture surfaceTexture create Failed!");
            return false;
        }
        return true;
    }

    /**
     * The stored surface is applied even when it is null, but an invalid one is skipped. The input
     * texture is then registered or built and handed to the plugin so that copyTexture has a
     * target.
     */
    public void handleFirstFrame(){
        if (mRenderModel != null){
            if (mRenderSurface == null || mRenderSurface != null  && mRenderSurface.isValid()){//设置渲染surface
                mRenderModel.setSurface(mRenderSurface);
            }
        }
        surfaceTexture.setDefaultBufferSize(width, height);
        Log.e("Monet", "Dealfirstframe: w" + width + "h:" + height);
        ensureInputTexture();
        if (width > 0 && height > 0) {
            if (playerState == PlayerState.Ready) {//可以播放
                buildDataTextures();//建立数据纹理
            }
        }
        // An output texture exists only when the network defines a data named "_output".
        if (mDataMap.containsKey("_output")) {//获取output纹理
            mOutputTexture = mDataMap.get("_output").mTexture;
        }
        if (mMonetPlugin != null) {
            mMonetPlugin.setInputTexture(mInputTexture);
        }

    }
    /**
     * Step 4: render method
     */
    public void renderFrame() {

        synchronized (stateLock) {//拷贝每一帧的数据渲染后，进行相应的算法渲染
            // The counter is reset whenever it reaches a multiple of 50 and then incremented, so
            // it runs 1, 2, … 50, 1, …
            if (frameCount % FRAME_RESET_INTERVAL == 0){
                frameCount = 0;
            }
            frameCount += 1;
            if (mMonetPlugin == null){
                Log.e(TAG, "mMonetOESPlugin is null, early return");
                return;
            }
            // The OES player frame must be copied into the input texture before either render path
            // reads it.
            mMonetPlugin.copyTexture(mPlayerTexture);//把OES数据拷贝到Monet纹理中
            // During a definition switch, the input is shown unprocessed until handlePlayerEvent
            // receives event 1 or 2.
            if ( playerState == PlayerState.SwitchDefintion){
                mRenderModel.render(mInputTexture);//渲染输入纹理到Surface中
            } else {
                // The network runs only when both a protocol and an "_output" texture exist;
                // otherwise the input passes straight through.
                if (mNetDef != null && mOutputTexture != null) {
                    mProcessModel.run(mNetDef.getName());//运行处理网络
                    mRenderModel.render(mOutputTexture);//再把处理过的图片重新渲染。
                    // Because frameCount only runs 1 to 50, this is true when it is 1, so the
                    // timing is logged once every 50 frames.
                    if (frameCount % 100 == 1) {
                        Log.i(TAG, " PlayerPostProcess time(frame) = " + (mRenderModel.getRenderTime() + mProcessModel.getRunTime()) + "ms");	// 耗时日志
                    }
                } else {
                    mRenderModel.render(mInputTexture);
                }
            }
        }
    }
    /**
     * Walks every op in order, creating engine data for each input name and then each output name
     * not yet seen in this call, and replaces any same-named entry in mDataMap. Data named
     * "yassemble", and every output of an op named "Assemble" or "YUV2RGB", is doubled in size: a
     * 640x360 frame gives 1280x720.
     */
    private void buildDataTextures() {
        ArrayList<String> dumpList = new ArrayList<String>();
        if (mNetDef != null) {
            for (int i = 0; i < mNetDef.getOpCount(); i++) {
                for (int j = 0; j < mNetDef.getOp(i).getInputCount(); j++) {
                    int currentWidth = width;
                    int currentHeight = height;
                    TPMonetProtocol.DataDef currentData = mNetDef.getOp(i).getInputDatas(j);
                    String name = currentData.getName();
                    if ("yassemble".equals(name)) {
                        currentWidth = width * 2;
                        currentHeight = height * 2;
                    }
                    // A name shared between ops is sized by its first appearance. For example, an
                    // output of "Assemble" that is later an input of the next op keeps the doubled
                    // size.
                    if (!dumpList.contains(name)) {
                        TPMonetData data = mProcessModel.createMonetData(name, currentData, currentWidth, currentHeight, 0);
                        dumpList.add(name);
                        mDataMap.put(name, data);
                    }
                }
                for (int k = 0; k < mNetDef.getOp(i).getOutputCount(); k++) {
                    int currentWidth = width;
                    int currentHeight = height;
                    TPMonetProtocol.DataDef currentData = mNetDef.getOp(i).getOutputDatas(k);
                    String name = currentData.getName();
                    String opName  = mNetDef.getOp(i).getName();
                    if ("Assemble".equals(opName) || "YUV2RGB".equals(opName)) {
                                currentWidth = width * 2;
                                currentHeight = height * 2;
                     }
                    if (!dumpList.contains(name)) {
                        TPMonetData data = mProcessModel.createMonetData(name, currentData, currentWidth, currentHeight, 0);
                        dumpList.add(name);
                        mDataMap.put(name, data);
                    }
                }
            }
        }else {
            // With no network, a single RGBA8888 "_input" at frame size replaces whatever
            // ensureInputTexture registered.
            TPMonetProtocol.DataDef.Builder dataBuilder = TPMonetProtocol.DataDef.newBuilder();
            dataBuilder.setFormat(TPMonetProtocol.DataDef.DataFormat.RGBA8888);
            dataBuilder.setIndex(0L);
            dataBuilder.setName("_input");
            TPMonetProtocol.DataDef data = dataBuilder.build();
            TPMonetData monetData = mProcessModel.createMonetData(
                    "_input", data, width, height, 0);
            mDataMap.put("_input", monetData);
        }
        // Both textures are refreshed from the map so that renderFrame and the plugin use the data
        // that was just built.
        if (mDataMap.containsKey("_input")) {
            mInputTexture = mDataMap.get("_input").mTexture;
        }
        if (mDataMap.containsKey("_output")) {
            mOutputTexture = mDataMap.get("_output").mTexture;
        }
    }

    // Updates the player's SurfaceTexture when the plugin reports an event.
    private EventCallback eventListener = new EventCallback() {
        @Override
        public void onEvent(int eventIndex, long arg1, long arg2, Object env) {
            try {
                if (surfaceTexture != null) {
                    surfaceTexture.updateTexImage();
                }
            }
            catch (RuntimeException e) {
                Log.e(TAG, "Monet: on Event callback failed");
            }
        }
    };

    // eventID: 0 = switching definition start, 1 = switching definition end, 2 = refresh player
    public void handlePlayerEvent(int eventID, int arg1, int arg2) {
        synchronized (stateLock) {
            // Any event id other than 0, 1 or 2 is ignored.
            if (eventID == 0) {
                Log.i(TAG, "Switching definition start");
                playerState = PlayerState.SwitchDefintion;
            }
            if (eventID == 1 || eventID == 2) {
                Log.i(TAG, "Switching definition end or need refresh player : eventID " + eventID);
                playerState = PlayerState.Ready;
                // Event 1 rebuilds the data textures at the current width and height, while event
                // 2 only returns to Ready. Both then re-attach the input texture to the plugin.
                if (mProcessModel != null && eventID == 1){
                    buildDataTextures();
                }
                if (mMonetPlugin != null){
                    mMonetPlugin.setInputTexture(mInputTexture);
                }

            }
        }
    }

    /**
     * Returns null before a successful prepare and after stop.
     */
    public synchronized Object getRenderObject() {

        Log.i(TAG, "getRenderObject " + surfaceTexture );
        return surfaceTexture;
    }

    public void setRenderSurface(Surface surface) {
        Log.i(TAG, "setRenderSurface " + surface);
        // Before the first frame, the surface is only stored, and handleFirstFrame applies it.
        // After that, it is applied at once when null or valid; an invalid surface is stored but
        // not applied.
        if (!firstFrame){
            if (mRenderModel != null) {
                if (surface == null || surface != null  && surface.isValid()) {
                    mRenderModel.setSurface(surface);
                }
            }
        }
        mRenderSurface = surface;
    }

    /**
     * The buffer size changes immediately, but data textures pick up the new size only when they
     * are next built: on the first frame, a protocol change with a size set, or event 1.
     */
    public void setFixSize(int width, int height) {
        Log.i(TAG, "setFixSize width=" + width + "height = " + height + " current width and height" + this.width + ", " + this.height);
        if (surfaceTexture != null){
            surfaceTexture.setDefaultBufferSize(width, height);
        }
        int realWidth = this.width;
        int realHeight = this.height;
        this.width = width;
        this.height = height;
    }

    public void setExtraInfo(int videoWidth, int videoHeight, int left, int right, int top, int bottom, Object extraInfo) {
        Log.i(TAG, "setExtraInfo width="+videoWidth + "height="+videoHeight+"cropLeft="+left+"cropRight="+right+"cropTop="+top+"cropBottom="+bottom);
        // A string extraInfo that MonetStringUtils judges portrait skips cropping entirely.
        if (extraInfo != null && extraInfo instanceof String){
            boolean isPortrait = MonetStringUtils.isPortrait((String)extraInfo);
            if (isPortrait){
                return;
            }
        }
        if (mMonetPlugin == null){
            return;
        }
        // One CropInfo object is reused and overwritten on each call before being passed to the
        // plugin.
        if (mCropInfo == null){
            mCropInfo = new MonetCropParams.CropInfo();
        }
        mCropInfo.width = videoWidth;
        mCropInfo.height = videoHeight;
        mCropInfo.cropLeft = left;
        mCropInfo.cropRight = right;
        mCropInfo.cropBottom = bottom;
        mCropInfo.cropTop = top;
        mMonetPlugin.setCropInfo(mCropInfo);

    }

    /**
     * Clearing inited and removing the frame listener first stops new frames from reaching the
     * models while they are being released. The engine is deinitialized after the objects that
     * came from it, and the SurfaceTexture is released last.
     */
    public synchronized void stop() {
        synchronized (stateLock) {//处理完毕回收统计对象等
            Log.i(TAG, "stop start");

            inited = false;
            if (surfaceTexture != null) {
                surfaceTexture.setOnFrameAvailableListener(null);//注销帧可用监听
            }
            if (mProcessModel != null) {
                mProcessModel.release();
                mProcessModel = null;
            }
            if (mRenderModel != null) {
                mRenderModel.release();
                mRenderModel = null;
            }
            if (mMonetPlugin != null) {
                mMonetPlugin.release();
                mMonetPlugin = null;
            }
            mDataMap.clear();
            mArgumentMap.clear();
            if (engine != null) {
                engine.deinit();
                engine = null;
            }
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
            Log.i(TAG, "stop end");
        }
    }

    @Override
    public void setProtocol(TPMonetProtocol.NetDef prot) {//设置Protocol文件
        // Setting a null protocol clears mNetDef, which makes renderFrame pass the input through.
        synchronized (stateLock) {

            Log.i(TAG, "setProtocol");
            this.mNetDef = prot;
            if (mNetDef == null) {
                return;
            }
            if (mProcessModel != null) {
                // The network is registered under its own name, which is the same name renderFrame
                // passes to run.
                mProcessModel.addNet(mNetDef.getName(), mNetDef);
            }
            // Before the first frame, the build is left to handleFirstFrame; after it, data
            // textures are rebuilt for the new network and the plugin is re-pointed at the new
            // input.
            if (width > 0 && height > 0 && !firstFrame) {
                if (mProcessModel != null) {
                    buildDataTextures();//建立对象纹理
                }
                if (mMonetPlugin != null) {
                    mMonetPlugin.setInputTexture(mInputTexture);//更新插件的输入纹理
                }
            }

        }
    }

    @Override
    public void setArguments(Map<String, TPMonetProtocol.Argument> arguments) {
        // arguments must not be null, because putAll dereferences it. Entries are always stored,
        // but they reach the process model only if it exists at this moment.
        mArgumentMap.putAll(arguments);
        if (mProcessModel != null) {
            for (Map.Entry<String, TPMonetProtocol.Argument> entry : arguments.entrySet()) {
                mProcessModel.setParams(entry.getKey(), entry.getValue());
            }
        }
    }
}
