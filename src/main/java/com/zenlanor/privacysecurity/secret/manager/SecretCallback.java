package com.zenlanor.privacysecurity.secret.manager;

import com.zenlanor.privacysecurity.secret.SecretInfo;

/** Progress of a SecretManager job, delivered on the main thread. */
public abstract class SecretCallback {
	/** An item was hidden; successCount counts the hidden ones so far. */
	protected abstract void onItemSuccess(int successCount, SecretInfo secretInfo);

	/** An item was handled, hidden or not; allCount counts the handled ones so far. */
	protected abstract void onItemComplete(int allCount, SecretInfo secretInfo);

	/** The job ended and some items were not hidden; allCount is the job's size. */
	protected abstract void onFailure(int allCount);

	/** The job ended and every item was hidden. */
	protected abstract void onSuccess();
}
