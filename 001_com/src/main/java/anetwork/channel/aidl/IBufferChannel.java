/*
 * Carries a byte buffer and a readiness flag across a binder connection. transfer sends the
 * caller's array to the remote side and copies the array the remote side returns back into that
 * same array, so the buffer serves as both input and output, with the int return value arriving
 * alongside it. isReady sends no arguments and gets back a boolean encoded as an int. A stub
 * dispatches incoming calls by transaction code, and a proxy builds the matching parcels.
 */
package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBufferChannel extends IInterface 
{
	public abstract int transfer(byte[] buffer) throws RemoteException;
	public abstract boolean isReady() throws RemoteException;
	
	static abstract class BufferChannelStub extends Binder implements IBufferChannel 
	{
		private static final String DESCRIPTOR = "anetwork.channel.aidl.d";
		/**
		 * Stub and proxy both use these codes, so the numbering on each end of a connection must
		 * be the same or calls reach the wrong case.
		 */
		static final int TRANSACTION_transfer = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_isReady = IBinder.FIRST_CALL_TRANSACTION + 1;
		
		public BufferChannelStub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}
		
		public static IBufferChannel asInterface(IBinder binder)
		{
			if(binder == null)
			{
				return null;
			}
			
			IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
			if(iface != null && (iface instanceof IBufferChannel))
			{
				return (IBufferChannel)iface;
			}
			
			return new BufferChannelProxy(binder);
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch(code)
			{
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					return true;
				}
				
				case TRANSACTION_transfer:
				{
					data.enforceInterface(DESCRIPTOR);
					byte[] dataBuffer = data.createByteArray();
					int ret = this.transfer(dataBuffer);
					reply.writeNoException();
					reply.writeInt(ret);
					// The array is written after the return value, and the proxy reads in the same
					// order: the int first, then the bytes.
					reply.writeByteArray(dataBuffer);
					return true;
				}
				
				case TRANSACTION_isReady:
				{
					data.enforceInterface(DESCRIPTOR);
					boolean isReady = this.isReady();
					reply.writeNoException();
					reply.writeInt(isReady ? 1 : 0);
					return true;
				}
			}
			
			return super.onTransact(code, data, reply, flags);
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}
		
		private static class BufferChannelProxy implements IBufferChannel
		{
			private IBinder mRemote;

			BufferChannelProxy(IBinder remote)
			{
				this.mRemote = remote;
			}
			
			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			@Override
			public int transfer(byte[] buffer) throws RemoteException 
			{
				int recv = 0;
				Parcel data  = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeByteArray(buffer);
					mRemote.transact(TRANSACTION_transfer, data, reply, 0);
					reply.readException();
					recv = reply.readInt();
					// readByteArray fills the caller's own array rather than returning a new one,
					// which is how the remote side's writes reach the caller.
					reply.readByteArray(buffer);
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				
				return recv;
			}

			@Override
			public boolean isReady() throws RemoteException 
			{
				boolean isReady = false;
				Parcel data  = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_isReady, data, reply, 0);
					reply.readException();
					isReady = (reply.readInt() != 0);
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				
				return isReady;
			}
			
		}
	}
}
