/*
 * Holds ten status values as a data-binding observable, with equality and hashing over all ten.
 * Only title, content and enabled have getters, and only title and enabled have setters.
 */
package com.lanvenex.msg.lib.item;

import android.text.TextUtils;

import java.util.Arrays;

public class PushMsgStatusModel extends androidx.databinding.BaseObservable {

	private int type;
	private int code;
	private int index;
	private int position;
	private String title;
	private String content;
	private int level;
	private int size;
	private int mode;
	private boolean enabled;
	
	public PushMsgStatusModel(){
		super();
	}
	
	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * The setters only assign and never call notifyPropertyChanged, so bound views get no notice
	 * through them.
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public int hashCode() {
		// Boxes every field, matching equals field for field; a null string hashes as 0, as
		// TextUtils.equals treats two nulls as equal.
		return Arrays.hashCode(new Object[]{type, code, index, position, title, content, level, size, mode, enabled});
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass rather than instanceof, so a subclass instance never equals a base instance.
		if (getClass() != obj.getClass())
			return false;
		PushMsgStatusModel other = (PushMsgStatusModel) obj;
		return type == other.type
				&& code == other.code
				&& index == other.index
				&& position == other.position
				&& TextUtils.equals(title, other.title)
				&& TextUtils.equals(content, other.content)
				&& level == other.level
				&& size == other.size
				&& mode == other.mode
				&& enabled == other.enabled;
	}
}
