// Stand-in for the voice agent app's AIDL interface IVoiceWindowAidl: a client's voice window passed
// to the recogniser service as a binder. No transaction codes are known, so asInterface resolves only
// a binder of this process and gives null for a remote one.
package com.lanvenex.aiagent.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IVoiceWindowAidl extends IInterface {

    abstract class Stub extends Binder implements IVoiceWindowAidl {
        private static final String DESCRIPTOR = "com.lanvenex.aiagent.core.IVoiceWindowAidl";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVoiceWindowAidl asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IVoiceWindowAidl ? (IVoiceWindowAidl) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
