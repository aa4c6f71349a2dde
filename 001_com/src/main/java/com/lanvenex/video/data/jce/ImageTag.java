package com.lanvenex.video.data.jce;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageTag implements Parcelable {
	public static final Creator<ImageTag> CREATOR = new Creator<ImageTag>() {
		@Override
		public ImageTag createFromParcel(Parcel in) {
			return new ImageTag(in);
		}

		@Override
		public ImageTag[] newArray(int size) {
			return new ImageTag[size];
		}
	};

	private String imageUrl;
	private String text;

	public ImageTag() {
	}

	public static ArrayList<ImageTag> parseTags(JSONObject dataJsonObj)
		throws JSONException {
		ArrayList<ImageTag> tags = new ArrayList<ImageTag>();
		if (dataJsonObj.has("tag_1")) {
			ImageTag tag = new ImageTag();
			boolean ret = tag.parseTag(dataJsonObj, "tag_1");
			if (ret) {
				tags.add(tag);
			}
		}

		if (dataJsonObj.has("tag_2")) {
			ImageTag tag = new ImageTag();
			boolean ret = tag.parseTag(dataJsonObj, "tag_2");
			if (ret) {
				tags.add(tag);
			}
		}

		if (dataJsonObj.has("tag_3")) {
			ImageTag tag = new ImageTag();
			boolean ret = tag.parseTag(dataJsonObj, "tag_3");
			if (ret) {
				tags.add(tag);
			}
		}

		if (dataJsonObj.has("tag_4")) {
			ImageTag tag = new ImageTag();
			boolean ret = tag.parseTag(dataJsonObj, "tag_4");
			if (ret) {
				tags.add(tag);
			}
		}
		return tags;
	}

	/**
	 * Returns false only when the object is null or lacks the key. A present key whose object has
	 * no text field throws JSONException from getString, and parseTags passes it on.
	 */
	private boolean parseTag(JSONObject dataJsonObj, String tag)
		throws JSONException {
		if ((dataJsonObj != null) && dataJsonObj.has(tag)) {
			JSONObject tagObj = dataJsonObj.getJSONObject(tag);
			String param = tagObj.optString("param2", null);
			if (TextUtils.isEmpty(param)) {
				param = tagObj.optString("param", null);
			}
			if ((!TextUtils.isEmpty(param)) && param.contains("http://")) {
				String[] pairs = param.split(";");
				for (String pair : pairs) {
					if (pair.contains("=")) {
						String toat[] = pair.split("=");
						setImageUrl(toat[1]);
						if (toat[0].equalsIgnoreCase("2X")) {
							break;
						}
					} else {
						// 没有分辨率
						setImageUrl(pair);
					}
				}
			} else {
				setImageUrl(param);
			}
			setText(tagObj.getString("text"));
			return true;
		}
		return false;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getText() {
		return text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageUrl);
		dest.writeString(text);
	}

	protected ImageTag(Parcel in) {
		imageUrl = in.readString();
		text = in.readString();
	}
}
