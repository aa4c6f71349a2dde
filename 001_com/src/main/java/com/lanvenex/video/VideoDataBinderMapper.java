package com.lanvenex.video;

import android.databinding.DataBinderMapper;

/**
 * The video module's mapper for the old (android.databinding) runtime. The module's bindings are
 * built on androidx.databinding and mapped by {@link LayoutBinderMapper} (the one old-runtime
 * binding, the charge toast's, is mapped by the shell's DataBinderMapperImpl), so this one maps no
 * layout: every lookup answers null or 0 and the merged root asks the next mapper.
 */
public class VideoDataBinderMapper extends DataBinderMapper {
}
