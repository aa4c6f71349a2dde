/*
 * Maps an integer filter type to an ordered list of VideoFilter instances for GPU post-processing
 * of video frames, each built with the given config chooser. createFilter converts the int to a
 * FilterType, and one switch then picks the filters, which run in the order they are added. The
 * list object is kept in a field and cleared on every call, so the next call empties any earlier
 * result. Some types return null instead of a list.
 */
package com.tencent.qqlive.mediaplayer.gpupostprocessor.filters;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.IVEConfigChooser;
import com.tencent.qqlive.mediaplayer.gpupostprocessor.tools.ImageUtils;
import com.tencent.qqlive.mediaplayer.view.PostProcessorParameters;

import java.util.ArrayList;
import java.util.List;

public class FilterStrategy {
	/**
	 * Reused across calls; when a branch sets it to null, the next call allocates a fresh list.
	 */
	private List<VideoFilter> mFilters = null;
	public List<VideoFilter> createFilter(int type, IVEConfigChooser mConfigChooser){
		if(mFilters == null){
			mFilters = new ArrayList<VideoFilter>();
		}
		// The same instance is returned each time, so clearing here also empties a list a caller
		// still holds from the previous call.
		mFilters.clear();
		PostProcessorParameters.FilterType mType = PostProcessorParameters.transforInt2FilterType(type);
		int colorBlindness = 0;
		// Read for every type although only COLOR_BLINDNESS uses it, so mConfigChooser and its
		// getVRConfig() result must be non-null whatever the type.
		String daltonizerType = mConfigChooser.getVRConfig().getColorBlindnessType();
		switch(mType){
		case ADDBLEND:
			AddBlendFilter mFilter = new AddBlendFilter(mConfigChooser);
			mFilter.setBitmap(ImageUtils.decodeFromAssets("lookup_amatorka.png"));
			mFilters.add(mFilter);
			break;
		case BEAUTIFY:
			// With the beautify-face switch off, the result is null rather than an empty list.
			if(MediaPlayerConfigBak.PlayerConfig.use_beautifyface.getValue()){
				mFilters.add((VideoFilter)new SimpleBeautifyFilterGroup(mConfigChooser));
			}else
				mFilters = null;
			break;
			
		case BEAUTIFY_2:
			mFilters.add((VideoFilter)new BeautifyMeanVarFilterGroup(mConfigChooser));
			break;
		case BEAUTIFY_3:
			mFilters.add((VideoFilter)new BeautifyHighPassFilterGroup(mConfigChooser));
			break;
		case BLEND_TWO_TEXTURE:
			mFilters.add((VideoFilter)new GrayScaleFilter(mConfigChooser));
			mFilters.add((VideoFilter)new Image3x3TextureSamplingFilter(mConfigChooser));
			mFilters.add((VideoFilter)new BlendTwoTextureFilter(mConfigChooser));
			break;
		case CONTRAST:
			mFilters.add((VideoFilter)new AutoExposureFilter(mConfigChooser));
			break;
		case DALTONIZE:
			mFilters.add((VideoFilter)new DaltonizeFilter(mConfigChooser));
			break;
		case DCPDEHAZE:
			mFilters.add((VideoFilter)new DCPMinSingleChannelFilter(mConfigChooser));
			mFilters.add((VideoFilter)new MedianBlurFilter(mConfigChooser));
			mFilters.add((VideoFilter)new DCPestimateTmatrixFilter(mConfigChooser));
			mFilters.add((VideoFilter)new DCPDeHazeFilter(mConfigChooser));
			break;
		case DICHROMAT_LUT:
			mFilters = null;
			break;
		case GRAYSCALE:
			// Two passes of the same blur, direction 0 and then 1 (horizontal then vertical in
			// GaussianBlurFilter), which together blur in both axes.
			mFilters.add((VideoFilter)new GaussianBlurFilter(mConfigChooser,0));
			mFilters.add((VideoFilter)new GaussianBlurFilter(mConfigChooser,1));
			break;
		case HAZE:
			mFilters.add((VideoFilter)new HazeFilter(mConfigChooser));
			break;
		case INVERT:
			mFilters.add((VideoFilter)new InvertColorFilter(mConfigChooser));
			break;
		case LOOKUP_AMATORKA:
			mFilters = null;
			break;
		case MIXCANVAS:
		{
			mFilters.add((VideoFilter)new CanavasWarpperFilter(mConfigChooser));
			AddBlendFilter filter = new AddBlendFilter(mConfigChooser);
			
			mFilters.add(filter);
		}
			
			break;
		case SINGLECANVAS:
			mFilters.add((VideoFilter)new CanavasWarpperFilter(mConfigChooser));
			break;
		case PBORECORDER:
			mFilters.add((VideoFilter)new PixelsRecorderFilter(mConfigChooser));
			break;
		case PIXELATION:
			mFilters.add((VideoFilter)new PixelationFilter(mConfigChooser));
			mFilters.add((VideoFilter)new SaturationFilter(mConfigChooser));
			mFilters.add((VideoFilter)new ContrastFilter(mConfigChooser));
			break;
		case SATURATION:
			mFilters.add((VideoFilter)new VibranceFilter(mConfigChooser));
			
			break;
		case SHARPENESS:
			mFilters.add((VideoFilter)new SharpenFilter(mConfigChooser));
			break;
		case SOBEL_EDGE_DETECTION:
			mFilters.add((VideoFilter)new SobelEdgeDetectionFilter(mConfigChooser));
			break;
		case WHITE_BALANCE:
			mFilters.add((VideoFilter)new WhiteBalanceFilterTest(mConfigChooser));
			break;
		case COLOR_BLINDNESS:
			// The comparison is case-sensitive; a null or unknown name gives -1, which adds
			// nothing, so the result is an empty but non-null list.
			if("PROTANOPIA".equals(daltonizerType)){
				colorBlindness = 0;
			}else if("DEUTERANOPIA".equals(daltonizerType)){
				colorBlindness = 1;
			}else if("TRITANOPIA".equals(daltonizerType)){
				colorBlindness = 2;
			}else{
				colorBlindness = -1;
			}
			switch(colorBlindness){
			case 0:	
				mFilters.add((VideoFilter)new NativeDaltonizerFilter("PROTANOPIA"));
				
				break;
			case 1:
				mFilters.add((VideoFilter)new ColorBlindnessFilter("DEUTERANOPIA"));
				break;
			case 2:
				// For tritanopia, the colour correction comes from a lookup-table image loaded
				// from assets instead of a computed filter.
				LookupFilter mLookUpFilter = new LookupFilter(mConfigChooser);
				mLookUpFilter.setBitmap(ImageUtils.decodeFromAssets("dichromat_lut_tritan.png"));
				
				mFilters.add((VideoFilter)mLookUpFilter);
				break;
			default:
				break;
			}
			break;
		case NATIVE_DALTONIZER:
			mFilters.add((VideoFilter)new NativeDaltonizerFilter(mConfigChooser));
			break;
		default:
			
			// Unhandled types, like DICHROMAT_LUT and LOOKUP_AMATORKA above, also yield null, so
			// callers must check for null as well as for an empty list.
			mFilters = null;
			break;
		}
		
		return mFilters;
	}
}
