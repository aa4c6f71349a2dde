/*
 * Carries an IBinder inside a cursor so it can travel wherever a cursor and its extras travel. The
 * constructor wraps the binder in a BinderParcelable stored under the key "ave_binder" in a
 * Bundle, and getExtras returns that Bundle. getBinder reads the binder back from the receiving
 * cursor, and createCursor builds a cursor with the plugin query columns and no rows for this
 * purpose.
 */
package com.evvira.rogers.helper;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.evvira.rogers.vplugin.fwk.PluginInfo;

/**
 * 用来跨进程传输IBinder对象
 */
public class BinderCursor extends MatrixCursor {
	Bundle extras = new Bundle();

	public BinderCursor(String[] columnNames, IBinder iManager) {
		super(columnNames);
		if (iManager != null) {
			BinderParcelable bp = new BinderParcelable(iManager);
			extras.putParcelable("ave_binder", bp);
		}
	}

	public static final IBinder getBinder(Cursor c) {
		Bundle extras = c.getExtras();
		// Setting this class's loader lets the Bundle rebuild BinderParcelable; callers need
		// extras that hold the key, or bp is null and the log line throws.
		extras.setClassLoader(BinderCursor.class.getClassLoader());
		BinderParcelable bp = (BinderParcelable)extras.getParcelable("ave_binder");
		BaseDataModel.log("VPlugin", "get binder = " + bp.binder);
		return bp.binder;
	}

	public static final Cursor createCursor(IBinder iManager) {
		return new BinderCursor(PluginInfo.QUERY_COLUMNS, iManager);
	}

	@Override
	public Bundle getExtras() {
		return extras;
	}

	public static class BinderParcelable implements Parcelable {
		IBinder binder;

		BinderParcelable(IBinder binder) {
			this.binder = binder;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			// It is written as a strong binder so the receiving side gets it back through
			// readStrongBinder in the Parcel constructor.
			out.writeStrongBinder(binder);
		}

		BinderParcelable() {
		}

		@Override
		public int describeContents() {
			return 0;
		}

		BinderParcelable(Parcel in) {
			binder = in.readStrongBinder();
		}

		@SuppressWarnings( { "hiding" })
        public static final Parcelable.Creator<BinderParcelable> CREATOR = new Parcelable.Creator<BinderParcelable>() {
			@Override
			public BinderParcelable createFromParcel(Parcel source) {
				return new BinderParcelable(source);
			}

			@Override
			public BinderParcelable[] newArray(int size) {
				return new BinderParcelable[size];
			}
		};
	}
}
