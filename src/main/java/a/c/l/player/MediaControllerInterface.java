/*
 * Defines a binder interface with isPlaying and getCurrentSource, plus an abstract stub that a
 * local implementation extends to serve them over Binder transactions. The stub registers itself
 * under DESCRIPTOR, so a same-process queryLocalInterface returns it directly. onTransact checks
 * the caller's interface token, calls the matching method and writes a no-exception header before
 * the result; unknown codes go to Binder's default handling.
 */
package a.c.l.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MediaControllerInterface extends IInterface {
	public static abstract class MediaControllerStub extends Binder implements MediaControllerInterface{
		
        private static final String DESCRIPTOR = "com.elnoren.video.player.IMediaPlayerControler";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, isPlaying at +0 and getCurrentSource at
         * +1, and a calling proxy must use the same numbering.
         */
        static final int TRANSACTION_getCurrentSource = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isPlaying = IBinder.FIRST_CALL_TRANSACTION;
        
        public MediaControllerStub()
        {
            attachInterface(this, DESCRIPTOR);
        }
		@Override
		public IBinder asBinder() {
			return this;
		}
		
	    @Override
	    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
	            throws RemoteException
	    {
	        switch(code)
	        {
	        
	        default:
	            return super.onTransact(code, data, reply, flags);

	        case INTERFACE_TRANSACTION:{
	            reply.writeString(DESCRIPTOR);
	            return true;
	        }
	        case TRANSACTION_isPlaying:
	            data.enforceInterface(DESCRIPTOR);
	            boolean result = isPlaying();
	            reply.writeNoException();
	            // The boolean travels as an int, 1 for true and 0 for false, so the caller reads
	            // it back with readInt.
	            reply.writeInt(result ? 1 : 0);
	            return true;
	        case TRANSACTION_getCurrentSource:
	            data.enforceInterface(DESCRIPTOR);
	            String result1 = getCurrentSource();
	            reply.writeNoException();
	            reply.writeString(result1);
	            return true;
	        }
	    }
	}
    public abstract boolean isPlaying();

    public abstract String getCurrentSource();

}
