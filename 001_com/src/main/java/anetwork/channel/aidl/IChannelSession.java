/*
 * Exposes a session over binder: the remote side can hand out an IStreamChannel, report an error
 * code, a trace id, a statistics map and a StatisticData object, and be closed. Each proxy method
 * writes the interface token, sends one transaction code with no arguments, rethrows any exception
 * the stub recorded, and then decodes the single reply value. Every call is synchronous because
 * transact is called with flags 0. The stub dispatches on the same codes and writes each result in
 * the form the proxy reads. Parcels are obtained per call and recycled in finally blocks, so they
 * return to the pool even when transact or readException throws.
 */
package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import anetwork.channel.statist.StatisticData;

import java.util.HashMap;
import java.util.Map;

public interface IChannelSession extends IInterface
{
	public abstract IStreamChannel getStreamChannel() throws RemoteException;
	public abstract int getErrorCode() throws RemoteException;
	public abstract String getTraceId() throws RemoteException;
	public abstract Map getStatistics() throws RemoteException;
	public abstract StatisticData getStatisticData() throws RemoteException;
	public abstract void close() throws RemoteException;
	
	static abstract class ChannelSessionStub extends Binder implements IChannelSession
	{
		private static final String DESCRIPTOR = "anetwork.channel.aidl.a";
		/**
		 * The six codes follow FIRST_CALL_TRANSACTION in order, and the proxy and the stub share
		 * them, so any change must be made to both ends together.
		 */
		static final int TRANSACTION_getStreamChannel = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_getErrorCode = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getTraceId = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_getStatistics = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_getStatisticData = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_close = IBinder.FIRST_CALL_TRANSACTION + 5;
		
		public ChannelSessionStub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}
		
		/**
		 * Returns the local stub when the binder lives in this process, so calls skip parceling
		 * entirely; a null binder gives null, and any other binder gets a fresh proxy.
		 */
		public static IChannelSession asInterface(IBinder binder)
		{
			if (binder == null)
			{
				return null;
			}
			
			IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
			if(iface != null && (iface instanceof IChannelSession))
			{
				return (IChannelSession)iface;
			}
			
			return new ChannelSessionProxy(binder);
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
				case TRANSACTION_getStreamChannel:
				{
					// enforceInterface checks the token the proxy wrote with writeInterfaceToken
					// and throws if the caller used another descriptor.
					data.enforceInterface(DESCRIPTOR);
					IStreamChannel streamChannel = this.getStreamChannel();
					reply.writeNoException();
					// A null stream channel goes out as a null binder, and the proxy then returns
					// null rather than wrapping it.
					reply.writeStrongBinder(streamChannel != null ? streamChannel.asBinder() : null);
					return true;
				}
				case TRANSACTION_getErrorCode:
				{
					data.enforceInterface(DESCRIPTOR);
					int errorCode = this.getErrorCode();
					reply.writeNoException();
					reply.writeInt(errorCode);
					return true;
				}
				case TRANSACTION_getTraceId:
				{
					data.enforceInterface(DESCRIPTOR);
					String traceId = this.getTraceId();
					reply.writeNoException();
					reply.writeString(traceId);
					return true;
				}
				case TRANSACTION_getStatistics:
				{
					data.enforceInterface(DESCRIPTOR);
					Map infoMap = this.getStatistics();
					reply.writeNoException();
					// writeMap here and the proxy's readHashMap must pair up; the entries arrive
					// in a new HashMap on the caller's side.
					reply.writeMap(infoMap);
					return true;
				}
				case TRANSACTION_getStatisticData:
				{
					data.enforceInterface(DESCRIPTOR);
					StatisticData statisticData = this.getStatisticData();
					reply.writeNoException();
					// A leading int marks whether an object follows: 1 means a serialized
					// StatisticData comes next and 0 means null. The proxy reads the object only
					// when it sees exactly 1.
					if (statisticData != null)
					{
						reply.writeInt(1);
						reply.writeSerializable(statisticData);
					}
					else
					{
						reply.writeInt(0);
					}
					return true;
				}
				case TRANSACTION_close:
				{
					data.enforceInterface(DESCRIPTOR);
					this.close();
					reply.writeNoException();
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}
		
		private static class ChannelSessionProxy implements IChannelSession
		{
			private IBinder mRemote;

			ChannelSessionProxy(IBinder remote)
			{
				this.mRemote = remote;
			}
			
			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			@Override
			public IStreamChannel getStreamChannel() throws RemoteException {
				IStreamChannel result = null;
				Parcel data  = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getStreamChannel, data, reply, 0);
					reply.readException();
					IBinder binder = reply.readStrongBinder();
					if(binder != null)
					{
						result = IStreamChannel.StreamChannelStub.asInterface(binder);
					}
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				
				return result;
			}

			@Override
			public int getErrorCode() throws RemoteException {
				int result = 0;
				Parcel data  = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getErrorCode, data, reply, 0);
					reply.readException();
					result = reply.readInt();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				
				return result;
			}

			@Override
			public String getTraceId() throws RemoteException {
				// The initial value is replaced by readString on every normal return, so a null
				// trace id from the stub reaches the caller as null.
				String result = "";
				Parcel data  = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getTraceId, data, reply, 0);
					reply.readException();
					result = reply.readString();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				
				return result;
			}

			@Override
			public Map getStatistics() throws RemoteException {
				HashMap<String, String> result = null;
				Parcel data  = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getStatistics, data, reply, 0);
					reply.readException();
					// The proxy's own class loader is passed so that map values of application
					// classes can be unparceled.
					result = reply.readHashMap(this.getClass().getClassLoader());
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				
				return result;
			}

			@Override
			public StatisticData getStatisticData() throws RemoteException {
				StatisticData statisticData = null;
				Parcel data  = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getStatisticData, data, reply, 0);
					reply.readException();
					if(reply.readInt() == 1)
					{
						statisticData = (StatisticData)reply.readSerializable();
					}
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				
				return statisticData;
			}

			@Override
			public void close() throws RemoteException {
				Parcel data  = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_close, data, reply, 0);
					reply.readException();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}
			
		}
	}
}
