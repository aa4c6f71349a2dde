package com.lib.shared.binding.mapper;

import android.databinding.DataBinderMapper;

/**
 * The shared binding library's mapper for the old (android.databinding) runtime. The library has
 * no layouts of its own on that runtime, so every lookup answers null or 0 and the merged root
 * asks the next mapper.
 */
public class DataBinderDependency extends DataBinderMapper {
}
