/*
 * Cross-fades two inputs: the shader outputs mix(second, first, mixturePercent), so 0 shows only
 * the second input and 1 only the first. The blend factor either comes from a fixed value given at
 * construction or, with a chooser, is seeded to 0.5 in the config and reread from it before every
 * draw. Both constructors apply the same 180-degree rotation setting.
 */
package com.tencent.qqlive.mediaplayer.gpupostprocessor.filters;

import android.opengl.GLES20;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.IVEConfigChooser;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

public class DissolveBlendFilter extends TwoInputFilter {
	private static final String TAG = "MediaPlayerMgr";
	private static final String FILE_NAME = "DissolveBlendFilter.java";
	/**
	 * Example: mixturePercent 0.25 with first 0.8 and second 0.4 gives 0.4*0.75 + 0.8*0.25 = 0.5.
	 */
	public static final String DISSOLVE_BLEND_FRAGMENT_SHADER ="varying vec2 textureCoordinate;\n" +
    			"varying vec2 textureCoordinate2;\n" +
    			"uniform sampler2D inputImageTexture;\n" +
    			"uniform sampler2D inputImageTexture2;\n" +
                "uniform float mixturePercent;\n"+
    			"void main()\n" +
    			"{\n" +
    			"    vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
    			"    vec4 textureColor2 = texture2D(inputImageTexture2, textureCoordinate2);\n" +

    			"    \n" +
    			"    gl_FragColor = mix(textureColor2, textureColor, mixturePercent);\n" +
    			"}"; 
    private int mMixtureLocation;
    private float mMixture;

    @Override
    protected void onPreDrawArray(){
    	super.onPreDrawArray();
    	// The config value is also stored into mMixture through setMixture.
    	if(mVRconfigChooser!=null){
    		setMixture(mVRconfigChooser.getVRConfig().getFloatParam());
    	}
        else{
            setMixture(mMixture);
        }
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        mMixtureLocation = GLES20.glGetUniformLocation(getProgram(), "mixturePercent");
    }

 
    public DissolveBlendFilter(IVEConfigChooser chooser) {    	
    	super(chooser,DISSOLVE_BLEND_FRAGMENT_SHADER);
        QLogUtil.printTag(FILE_NAME, 0, 50, TAG, "View type:"+chooser);
		mVRconfigChooser = chooser;
        mMixture = 0.5f;
        // Writes the 0.5 default into the config, whose float is what onPreDrawArray reads back.
        mVRconfigChooser.getVRConfig().setFloatParam(mMixture,0);
        setRotation(Rotation.ROTATION_180, true, false);
    }

	public DissolveBlendFilter(float mixture) {    	
    	super(null,DISSOLVE_BLEND_FRAGMENT_SHADER);
        QLogUtil.printTag(FILE_NAME, 0, 50, TAG, "Initialize:"+mixture);
		mVRconfigChooser = null;
		mMixture = mixture;
        setRotation(Rotation.ROTATION_180, true, false);
    }

    /**
     * Uploads at once through mMixtureLocation, which onInitialized sets, so calls made before
     * initialization target location 0.
     */
    public void setMixture(float mixture) {
        this.mMixture = mixture;
        setFloat(mMixtureLocation, this.mMixture);
    }
    @Override
	public void setWidthAndHeight(int screenWidth,int screenHeight){
    	mScreenWidth = screenWidth;
    	mScreenHeight = screenHeight;
	}
	@Override
	public void reset(){
		initied = false;
	}
}
