// Stand-in for the voice agent app's AIDL interface IVoiceProtocolAidl: a client's voice protocol passed
// to the recogniser service as a binder. No transaction codes are known, so asInterface resolves only
// a binder of this process and gives null for a remote one.
package com.lanvenex.aiagent.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IVoiceProtocolAidl extends IInterface {

    abstract class Stub extends Binder implements IVoiceProtocolAidl {
        private static final String DESCRIPTOR = "com.lanvenex.aiagent.core.IVoiceProtocolAidl";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVoiceProtocolAidl asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IVoiceProtocolAidl ? (IVoiceProtocolAidl) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
