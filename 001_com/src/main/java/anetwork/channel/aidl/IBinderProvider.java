/*
 * Defines a binder interface with one remote call that takes an int index and hands back an
 * IAidlService, together with the stub that receives the call and the proxy that makes it. A
 * caller turns a raw IBinder into an IBinderProvider through asInterface. Inside the same process
 * it gets the stub object itself; otherwise it gets a proxy that writes the descriptor token and
 * the index into a parcel and sends them with transact. The stub's onTransact checks the token,
 * calls getConnectionHandle and writes the result back as a binder, which the proxy wraps again
 * through IAidlService.AidlServiceStub.asInterface.
 */
package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBinderProvider extends IInterface
{
	public abstract IAidlService getConnectionHandle(int index) throws RemoteException;

	static abstract class BinderProviderStub extends Binder implements IBinderProvider
	{
		private static final String DESCRIPTOR = "anetwork.channel.aidl.b";
		static final int TRANSACTION_getConnectionHandle = IBinder.FIRST_CALL_TRANSACTION;
		
		public BinderProviderStub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}
		
		public static IBinderProvider asInterface(IBinder binder)
		{
			if (binder == null)
			{
				return null;
			}
			
			IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
			if(iface != null && (iface instanceof IBinderProvider))
			{
				return (IBinderProvider)iface;
			}
			
			return new BinderProviderProxy(binder);
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch(code)
			{
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_getConnectionHandle:
				{
					data.enforceInterface(DESCRIPTOR);
					int index = data.readInt();
					IAidlService service = getConnectionHandle(index);
					reply.writeNoException();
					// A null service is sent as a null binder, and the proxy then returns null
					// without calling asInterface.
					reply.writeStrongBinder(service == null ? null : service.asBinder());
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}
		
		private static class BinderProviderProxy implements IBinderProvider
		{
			private IBinder mRemote;
			
			BinderProviderProxy(IBinder remote)
			{
				this.mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}
			
			@Override
			public IAidlService getConnectionHandle(int index) throws RemoteException
			{
				IAidlService result = null;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(index);
					mRemote.transact(TRANSACTION_getConnectionHandle, data, reply, 0);
					reply.readException();
					IBinder binder = reply.readStrongBinder();
					if(binder != null)
					{
						result = IAidlService.AidlServiceStub.asInterface(binder);
					}
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				
				return result;
				
			}
		}
	}
}
