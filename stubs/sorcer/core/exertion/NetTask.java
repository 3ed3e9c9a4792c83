// Stand-in for the service framework's task: exert calls a provider that SorcerTester started,
// in place of the lookup service and remote call.
package sorcer.core.exertion;

import java.util.Map;

import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;

import sorcer.core.requestor.SorcerTester;
import sorcer.core.signature.NetSignature;
import sorcer.service.Context;
import sorcer.service.ExertionException;

public class NetTask {

	private String name;
	private NetSignature signature;
	private Context context;

	/**
	 * This stub drops the description argument, whereas the framework's task keeps it as its
	 * description.
	 */
	public NetTask(String name, String description, NetSignature signature) {
		this.name = name;
		this.signature = signature;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public NetTask exert(Transaction txn) throws TransactionException, ExertionException {
		for (Map.Entry<String, Object> provider : SorcerTester.providers.entrySet()) {
			if (!signature.serviceType.isInstance(provider.getValue())
					|| signature.providerName != null && !signature.providerName.equals(provider.getKey())) continue;
			try {
				context = (Context) signature.serviceType.getMethod(signature.selector, Context.class)
						.invoke(provider.getValue(), context);
				return this;
			} catch (Exception e) {
				throw new ExertionException(name + " failed on " + provider.getKey(), e);
			}
		}
		throw new ExertionException(name + ": no provider " + signature.providerName, null);
	}
}
