/*
 * Presents a readable byte stream held in another process as a set of binder calls: available,
 * read, readRange, skip, reset, getPosition and size. Only the length of a caller's buffer crosses
 * to the remote side. The stub allocates a fresh array of that length, lets the implementation
 * fill it, and returns both the count and the array, which the proxy then copies into the caller's
 * buffer. Each proxy method is synchronous, recycles its two parcels in a finally block, and
 * rethrows through readException any exception the stub reported.
 */
package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IStreamChannel extends IInterface
{
	public abstract int available() throws RemoteException;
	public abstract int read(byte[] buffer) throws RemoteException;
	public abstract int readRange(byte[] buffer, int offset, int length) throws RemoteException;
	public abstract long skip(int n) throws RemoteException;
	public abstract void reset() throws RemoteException;
	public abstract int getPosition() throws RemoteException;
	public abstract int size() throws RemoteException;
	
	static abstract class StreamChannelStub extends Binder implements IStreamChannel 
	{
		private static final String DESCRIPTOR = "anetwork.channel.aidl.f";
		static final int TRANSACTION_available = IBinder.FIRST_CALL_TRANSACTION + 0;
		/**
		 * The codes are numbered in a different order from the interface's method list. Only the
		 * shared constant names matter, and proxy and stub must use the same values.
		 */
		static final int TRANSACTION_reset = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getPosition = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_readRange = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_read = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_skip = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_size = IBinder.FIRST_CALL_TRANSACTION + 6;
		
		public StreamChannelStub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}
		
		public static IStreamChannel asInterface(IBinder binder)
		{
			if (binder == null)
			{
				return null;
			}
			
			IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
			if(iface != null && (iface instanceof IStreamChannel))
			{
				return (IStreamChannel)iface;
			}
			
			return new StreamChannelProxy(binder);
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
				
				case TRANSACTION_available:
				{
					data.enforceInterface(DESCRIPTOR);
					int available = this.available();
					reply.writeNoException();
					reply.writeInt(available);
					return true;
				}
				
				case TRANSACTION_reset:
				{
					data.enforceInterface(DESCRIPTOR);
					this.reset();
					reply.writeNoException();
					return true;
				}
				
				case TRANSACTION_getPosition:
				{
					data.enforceInterface(DESCRIPTOR);
					int position = this.getPosition();
					reply.writeNoException();
					reply.writeInt(position);
					return true;
				}
				
				case TRANSACTION_readRange:
				{
					data.enforceInterface(DESCRIPTOR);
					// The proxy sends the caller's buffer length here, or -1 for a null buffer,
					// which the stub turns back into a null argument. For example, a 4096-byte
					// buffer makes the stub allocate new byte[4096], whose contents start at zero.
					int lengeth = data.readInt();
					byte[] buffer = lengeth >= 0 ? new byte[ lengeth ] : null;
					// The offset and then the requested count follow the length, in the same order
					// the proxy writes them; reordering either side would swap their meanings.
					int offset = data.readInt();
					int readBytes = data.readInt();
					int ret = this.readRange(buffer, offset, readBytes);
					reply.writeNoException();
					reply.writeInt(ret);
					// The filled array goes back after the count, so the proxy reads the int first
					// and then the bytes.
					reply.writeByteArray(buffer);
					return true;
				}
				
				case TRANSACTION_read:
				{
					data.enforceInterface(DESCRIPTOR);
					int lengeth = data.readInt();
					byte[] buffer = lengeth >= 0 ? new byte[ lengeth ] : null;
					int ret = this.read(buffer);
					reply.writeNoException();
					reply.writeInt(ret);
					reply.writeByteArray(buffer);
					return true;
				}
				
				case TRANSACTION_skip:
				{
					data.enforceInterface(DESCRIPTOR);
					// The count to skip arrives as an int, but the skipped total is returned as a
					// long.
					long skippedBytes = this.skip(data.readInt());
					reply.writeNoException();
					reply.writeLong(skippedBytes);
					return true;
				}
				
				case TRANSACTION_size:
				{
					data.enforceInterface(DESCRIPTOR);
					int size = this.size();
					reply.writeNoException();
					reply.writeInt(size);
					return true;
				}
			}
			
			// Codes not listed here go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
		
		@Override
		public IBinder asBinder()
		{
			return this;
		}
		
		private static class StreamChannelProxy implements IStreamChannel
		{
			private IBinder mRemote;

			StreamChannelProxy(IBinder remote)
			{
				this.mRemote = remote;
			}
			
			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			@Override
			public int available() throws RemoteException
			{
				int result = 0;
				Parcel data  = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_available, data, reply, 0);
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
			public void reset() throws RemoteException
			{
				Parcel data  = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_reset, data, reply, 0);
					reply.readException();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getPosition() throws RemoteException {
				int position = 0;
				Parcel data  = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getPosition, data, reply, 0);
					reply.readException();
					position = reply.readInt();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				
				return position;
			}

			@Override
			public int readRange(byte[] buffer, int offset, int length) throws RemoteException {
				Parcel data  = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int readBytes = 0;
				
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					// Only the length of the buffer is sent, never its contents, so bytes already
					// in the caller's array before the call do not reach the remote side.
					if(buffer == null)
					{
						data.writeInt(-1);
					}
					else
					{
						data.writeInt(buffer.length);
					}
					data.writeInt(offset);
					data.writeInt(length);
					mRemote.transact(TRANSACTION_readRange, data, reply, 0);
					reply.readException();
					readBytes = reply.readInt();
					// readByteArray copies the returned bytes into the caller's own array. With a
					// 4096-byte buffer and readBytes of 100, all 4096 positions are overwritten
					// from the stub's array, so bytes outside the range read come back as whatever
					// the stub's array held there.
					reply.readByteArray(buffer);
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				
				return readBytes;
			}

			@Override
			public int read(byte[] buffer) throws RemoteException {
				Parcel data  = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int readBytes = 0;
				
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					if(buffer == null)
					{
						data.writeInt(-1);
					}
					else
					{
						data.writeInt(buffer.length);
					}
					mRemote.transact(TRANSACTION_read, data, reply, 0);
					reply.readException();
					readBytes = reply.readInt();
					// As in readRange, the whole returned array replaces the caller's buffer
					// contents, and the int result carries the count.
					reply.readByteArray(buffer);
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				
				return readBytes;
			}
			
			@Override
			public long skip(int n) throws RemoteException {
				long skippedBytes = 0;
				Parcel data  = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(n);
					mRemote.transact(TRANSACTION_skip, data, reply, 0);
					reply.readException();
					// This long pairs with writeLong in the stub's skip case.
					skippedBytes = reply.readLong();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				return skippedBytes;
			}

			@Override
			public int size() throws RemoteException 
			{
				int size = 0;
				Parcel data  = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_size, data, reply, 0);
					reply.readException();
					size = reply.readInt();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				return size;
			}
			
		}
	}
}
