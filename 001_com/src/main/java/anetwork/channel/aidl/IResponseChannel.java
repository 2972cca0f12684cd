/*
 * Lets a caller in another process watch and control a pending network response: cancel it, ask
 * whether it was cancelled or finished, and fetch the NetworkResponse with a timeout. The proxy
 * marshals each call into a parcel keyed by a transaction code and blocks on transact. The stub
 * reads the same fields in the same order, runs the local implementation and writes the result
 * back. Booleans travel as ints, 1 for true and 0 for false, and are read back as true for any
 * nonzero value.
 */
package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResponseChannel extends IInterface
{
	public abstract boolean setCancelled(boolean mayInterruptIfRunning) throws RemoteException;
	public abstract boolean isCancelled() throws RemoteException;
	public abstract boolean isFinished() throws RemoteException;
	public abstract NetworkResponse getResponse(long timeout) throws RemoteException;
	
	static abstract class ResponseChannelStub extends Binder implements IResponseChannel
	{
		private static final String DESCRIPTOR = "anetwork.channel.aidl.e";
		/**
		 * Proxy and stub share these four codes, so any renumbering must be done on both ends
		 * together.
		 */
		static final int TRANSACTION_setCancelled = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_isCancelled = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_isFinished = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_getResponse = IBinder.FIRST_CALL_TRANSACTION + 3;
		
		public ResponseChannelStub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}
		
		public static IResponseChannel asInterface(IBinder binder)
		{
			if(binder == null)
			{
				return null;
			}
			
			IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
			if(iface != null && (iface instanceof IResponseChannel))
			{
				return (IResponseChannel)iface;
			}
			
			return new ResponseChannelProxy(binder);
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
				
				case TRANSACTION_setCancelled:
				{
					data.enforceInterface(DESCRIPTOR);
					// Any nonzero int counts as true, matching the 1 or 0 the proxy writes.
					boolean mayInterruptIfRunning = (data.readInt() != 0);
					boolean result = this.setCancelled(mayInterruptIfRunning);
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				
				case TRANSACTION_isCancelled:
				{
					data.enforceInterface(DESCRIPTOR);
					boolean result = this.isCancelled();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				
				case TRANSACTION_isFinished:
				{
					data.enforceInterface(DESCRIPTOR);
					boolean result = this.isFinished();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				
				case TRANSACTION_getResponse:
				{
					data.enforceInterface(DESCRIPTOR);
					// The timeout is passed through unchanged as a long; its unit and meaning are
					// left to the getResponse implementation.
					long timeout = data.readLong();
					NetworkResponse response = this.getResponse(timeout);
					reply.writeNoException();
					// A presence int precedes the response: 1 followed by the parcelled
					// NetworkResponse, or 0 alone when the implementation returned null.
					if(response != null)
					{
						reply.writeInt(1);
						// Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the
						// object as a return value being written into a reply.
						response.writeToParcel(reply, 1);
					}
					else
					{
						reply.writeInt(0);
					}
					return true;
				}
			}
			
			return super.onTransact(code, data, reply, flags);
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}
		
		private static class ResponseChannelProxy implements IResponseChannel
		{
			private IBinder mRemote;
			
			ResponseChannelProxy(IBinder remote)
			{
				this.mRemote = remote;
			}
			
			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			@Override
			public boolean setCancelled(boolean mayInterruptIfRunning) throws RemoteException
			{
				boolean result = false;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(mayInterruptIfRunning ? 1 : 0);
					mRemote.transact(TRANSACTION_setCancelled, data, reply, 0);
					// readException rethrows on this thread any exception the stub reported in
					// place of writeNoException, before any result is read.
					reply.readException();
					result = (reply.readInt() != 0);
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				
				return result;
			}

			@Override
			public boolean isCancelled() throws RemoteException 
			{
				boolean result = false;
				Parcel data  = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_isCancelled, data, reply, 0);
					reply.readException();
					result = (reply.readInt() != 0);
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				
				return result;
			}

			@Override
			public boolean isFinished() throws RemoteException 
			{
				boolean result = false;
				Parcel data  = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_isFinished, data, reply, 0);
					reply.readException();
					result = (reply.readInt() != 0);
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				
				return result;
			}

			@Override
			public NetworkResponse getResponse(long timeout) throws RemoteException 
			{
				NetworkResponse response = null;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeLong(timeout);
					mRemote.transact(TRANSACTION_getResponse, data, reply, 0);
					reply.readException();
					// Any nonzero presence int triggers decoding through NetworkResponse.CREATOR,
					// which reads the fields writeToParcel wrote on the stub side; 0 leaves the
					// result null.
					if(reply.readInt() != 0)
					{
						response = NetworkResponse.CREATOR.createFromParcel(reply);
					}
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				
				return response;
			}
			
		}
	}
}
