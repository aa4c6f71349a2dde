/*
 * Shows one line of text in a title layout that cannot take focus. onCreateView inflates the
 * layout once, parseData turns any bound value into its string form, and each update caps the text
 * width in ems by its length before setting the text. setTitle sends a title through the same
 * applyData path as list data.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.databinding.TitleLayoutBinding;

import com.lanvenex.video.ResourceIds2;

import java.util.Arrays;
import java.util.List;

public class CharSequenceViewModel extends TvViewModel<CharSequence> {
    /**
     * Text lengths that get the narrower cap of 2 ems.
     */
    private static final List<Integer> COMPACT_LENGTHS = Arrays.asList(2, 4);
    private TitleLayoutBinding binding;

    @Override
    public void onCreateView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ViewDataBinding dataBinding = DataBindingUtil.inflate(inflater, ResourceIds2.titleLayout, parent, false);
        binding = (TitleLayoutBinding) dataBinding;
        binding.layout.setFocusable(false);
        binding.layout.setFocusableInTouchMode(false);
        attachView(binding.getRoot());
    }

    @Override
    protected boolean onUpdateUI(CharSequence data) {
        // A null value skips the width change, so the cap from the previous text stays while the
        // text is cleared.
        if (data != null) {
            int maxEms = maxEmsFor(data);
            binding.titleText.setMaxEms(maxEms);
        }
        binding.titleText.setText(data);
        return true;
    }

    /**
     * Length 2 or 4 gives 2 ems and any other length, including 0, gives 3. For example, a
     * 3-character title gets 3 ems and a 4-character one gets 2.
     */
    private int maxEmsFor(CharSequence text) {
        int len = text.length();
        final int maxEms;
        if (!COMPACT_LENGTHS.contains(len)) {
            maxEms = 3;
        } else {
            maxEms = 2;
        }
        return maxEms;
    }

    @Override
    public <T> CharSequence parseData(T value) {
        return value == null ? null : value.toString();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        this.applyData(title);
    }
}
